/*
 * Saves a PI receipt with the server seed set to product version "27", then acts as the camera app
 * under Robolectric. It registers an activity for the image-capture intent and catches the intent
 * the photo screen starts. It stores a small JPEG at that intent's output Uri and returns
 * RESULT_OK. The upload toast and a grid of two items show the photo was sent and then read back
 * from the server. The camera is registered before the add cell is tapped, which is the tap that
 * starts the capture intent.
 */
package com.taltetro.sheet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.ImageLoadActivity;
import com.taltetro.mobilepos.MainPageActivity;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PI.PiSheetCreateFrag;
import com.taltetro.sheet.PI.PiSheetFrag;
import com.taltetro.testsupport.PosApp;
import com.taltetro.testsupport.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Photos of a saved goods receipt (PI, products 27/33): taken with the camera app, uploaded, listed again from the server. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPhotoJobTest {
    /**
     * This stays null if startWithProduct throws, hence the check in tearDown.
     */
    private PosApp app;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void photoOfASavedReceiptIsUploadedAndShownFromTheServer() throws Exception {
        app = SheetSteps.startWithProduct("27");
        // the photo calls sign in with the remembered password: 记住密码 ticked at login
        app.openLogin();
        app.bindQuick();
        Ui.click(app.login, R.id.cb_rember_ps);
        MainPageActivity main = app.login("1001", "1001").get();
        SheetSteps ui = new SheetSteps(main);
        ui.open("采购入库单");
        Ui.click(ui.frag(PiSheetFrag.class).getView().findViewById(R.id.tv_add_sheet));
        PiSheetCreateFrag pi = ui.frag(PiSheetCreateFrag.class);
        Ui.waitUntil("new PI header", () -> DbDao.queryPmSheetMaster(main, "PI") != null);
        View photoButton = pi.getView().findViewById(R.id.image_up);
        // The photo button stays hidden until saving gives the sheet a number.
        assertEquals("no photos before the sheet has a number", View.GONE, photoButton.getVisibility());
        ui.pickSupplier(pi, "S001");
        ui.addItemByCode(pi, "100001", "5");
        Ui.click(pi.getView().findViewById(R.id.btn_save));
        Ui.waitToast("保存成功");
        // It appears after the save toast, so the test waits for the visibility change.
        Ui.waitUntil("photo button", () -> photoButton.getVisibility() == View.VISIBLE);
        Ui.click(photoButton);
        ImageLoadActivity photos = Ui.startNext(ImageLoadActivity.class).get();

        // the device's camera app, which answers ACTION_IMAGE_CAPTURE
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);

        RecyclerView grid = photos.findViewById(R.id.rv);
        // Before any photo exists, the grid holds only the add cell.
        Ui.waitUntil("add cell", () -> grid.getChildCount() == 1 && grid.getChildAt(0).findViewById(R.id.iv_add) != null);
        Ui.click(grid.getChildAt(0).findViewById(R.id.iv_add));
        ShadowActivity.IntentForResult shot = shadowOf(photos).getNextStartedActivityForResult();
        assertNotNull("camera started", shot);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // This is where the photo screen expects the picture to be written.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // the camera stores its picture where it was asked to and returns
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 64×48 bitmap compressed as JPEG at quality 90. Only the fact that it is a valid
        // image matters.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Any read of the output Uri through the content resolver now yields these JPEG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
        // The data intent is null because the picture travels through EXTRA_OUTPUT, not the
        // result.
        shadowOf(photos).receiveResult(shot.intent, Activity.RESULT_OK, null);

        Ui.waitToast("上传成功...");
        // the list is read back from the server: the stored photo and the add cell
        Ui.waitUntil("photo listed", () -> grid.getAdapter().getItemCount() == 2);
    }
}
