// Stand-in for cn.pedant.SweetAlert.SweetAlertDialogWithTimer: a SweetAlertDialog that counts down on its confirm button and closes itself when the count ends.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.os.CountDownTimer;

public class SweetAlertDialogWithTimer extends SweetAlertDialog {
    private static final int SECONDS = 3;
    private CountDownTimer timer;

    public SweetAlertDialogWithTimer(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final String confirmText = getConfirmText();
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setConfirmText(confirmText + "(" + ((millisUntilFinished + 999) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                setConfirmText(confirmText);
                if (isShowing()) {
                    dismissWithAnimation();
                }
            }
        }.start();
    }

    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }
}
