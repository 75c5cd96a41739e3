/*
 * Bottom sheet dialog that lists users with checkboxes, for picking the accounts that the selected
 * permissions will be copied to. The caller passes a parcelable callback and the user list as
 * newInstance arguments. onCreateView reads them back, binds the views and feeds the list to a
 * UserCopyAdapter. Confirming collects the checked users, asks again in a SweetAlertDialog, then
 * dismisses and hands the chosen users to the callback. Closing clears every check flag on the
 * held users before dismissing.
 */
package com.taltetro.frags.permissionControl;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.frags.permissionControl.adapter.UserCopyAdapter;
import com.taltetro.frags.permissionControl.bean.t_base_userInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class UserCopyDialogFragment extends DialogFragment {

    @BindView(R.id.close_btn)
    ImageView closeBtn;
    @BindView(R.id.sure_btn)
    TextView sureBtn;
    @BindView(R.id.userlist_recyclerview)
    RecyclerView userlistRecyclerview;
    @BindView(R.id.all_select_cb)
    CheckBox allSelectCb;
    /**
     * Created in onCreateView; the all-select box reads its data list.
     */
    private UserCopyAdapter userCopyAdapter;
    /**
     * Restored from the arguments; if it is null, confirming only closes the dialogs.
     */
    ActionBlock actionBlock;
    Unbinder unbinder;
    /**
     * Replaced by the list stored in the arguments when the view is created.
     */
    ArrayList<t_base_userInfo> userInfoArrayList = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onCreateView, which the fragment lifecycle runs before this.
        unbinder.unbind();
    }

    @OnClick({R.id.close_btn, R.id.sure_btn, R.id.all_select_cb})
    public void onViewClicked(View view) {
        // all_select_cb is bound to this method but has no case here, so its click does nothing;
        // selection is toggled by the checked-change listener set in onCreateView.
        switch (view.getId()) {
            case R.id.close_btn:
                for (t_base_userInfo user : userInfoArrayList) {
                    user.isChecked = false;
                }

                dismiss();
                break;
            case R.id.sure_btn: {
                // A missing or empty user list stops here with a prompt to choose users.
                if (userInfoArrayList == null || userInfoArrayList.size() <= 0) {
                    Toast.makeText(getContext(), "请选择复制的用户！", Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<t_base_userInfo> list = new ArrayList<>();
                StringBuilder builder = new StringBuilder();

                // Builds both the list passed on and the oper_id text for the prompt; if users
                // "1001" and "1002" are checked, the text is "1001  1002  ".
                for (int i = 0; i < userInfoArrayList.size(); i++) {
                    if (userInfoArrayList.get(i).isChecked) {
                        builder.append(userInfoArrayList.get(i).oper_id + "  ");
                        list.add(userInfoArrayList.get(i));

                    }
                }
                // Users exist but none is checked: the same prompt appears and no confirmation
                // dialog opens.
                if (list.size() <= 0) {
                    Toast.makeText(getContext(), "请选择复制的用户！", Toast.LENGTH_SHORT).show();
                    return;
                }

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE).setTitleText("温馨提示")
                        .setContentText("确定把选中的权限复制到账号[" + builder.toString() + "]?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                            dismiss();
                            // The bottom dialog is dismissed before the callback runs, so the
                            // callback cannot rely on it still being shown.
                            if (actionBlock != null) actionBlock.onSelectedUsers(list);
                        });
                sweetAlertDialog.show();
            }
            break;
        }
    }

    public static UserCopyDialogFragment newInstance(ActionBlock mActionBlock, MianPermissionFragment.UseTypeMode useTypeMode, ArrayList<t_base_userInfo> userInfoArrayList) {
        Bundle args = new Bundle();
        // The callback and users go into the Bundle, so both must be parcelable for the fragment
        // to be rebuilt from its arguments.
        args.putParcelable("mActionBlock", mActionBlock);
        args.putParcelableArrayList("userInfoArrayList", userInfoArrayList);
        UserCopyDialogFragment fragment = new UserCopyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applies the bottom_dialog theme to this dialog's window.
        setStyle(STYLE_NORMAL, R.style.bottom_dialog);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        View rootView = inflater.inflate(R.layout.dialog_user_copy, container, false);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        unbinder = ButterKnife.bind(this, rootView);

        // Arguments are read after binding, so the default empty list is replaced before the
        // adapter sees it; without arguments the adapter gets that empty list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            actionBlock = bundle.getParcelable("mActionBlock");
            userInfoArrayList = bundle.getParcelableArrayList("userInfoArrayList");
        }

        userlistRecyclerview.setLayoutManager(new MyLinearLayoutManager(getContext()));
        userCopyAdapter = new UserCopyAdapter(getContext());
        userCopyAdapter.setmDatas(userInfoArrayList);
        userlistRecyclerview.setAdapter(userCopyAdapter);


        // Sets every row's flag to the box state, so all rows become checked or all become
        // cleared, and refreshes the rows.
        allSelectCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            List<t_base_userInfo> userInfoList = userCopyAdapter.getmDatas();

            for (int i = 0; i < userInfoList.size(); i++) {
                userInfoList.get(i).isChecked = isChecked;
                userCopyAdapter.notifyDataSetChanged();
            }
        });


        return rootView;
    }

    //回调选中的用户
    interface ActionBlock extends Parcelable {
        /**
         * Receives only the checked users, in list order.
         */
        void onSelectedUsers(ArrayList<t_base_userInfo> selectedUserIDs);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        // Full width and 74.3% of the screen height; a 1920-pixel-high screen gives 1426.56, which
        // the int cast truncates to 1426 pixels.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.743));
        super.onResume();
    }
}
