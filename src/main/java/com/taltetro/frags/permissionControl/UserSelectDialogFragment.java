/*
 * Shows a bottom-anchored dialog that lists users in a RecyclerView and hands the tapped user back
 * through an ActionBlock callback. newInstance packs the callback, the use-type mode and the user
 * list into the fragment arguments. onCreateView binds the views, unpacks those arguments and
 * wires the adapter's item clicks to dismiss the dialog and then call onSelectedUser. onResume
 * sizes the window to full width and part of the screen height, and onDestroyView releases the
 * view bindings made in onCreateView.
 */
package com.taltetro.frags.permissionControl;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.frags.permissionControl.adapter.UserSelectAdapter;
import com.taltetro.frags.permissionControl.bean.t_base_userInfo;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;

import java.util.ArrayList;

public class UserSelectDialogFragment extends DialogFragment {
    @BindView(R.id.close_btn)
    ImageView closeBtn;
    @BindView(R.id.sure_btn)
    TextView sureBtn;
    @BindView(R.id.userlist_recyclerview)
    RecyclerView userlistRecyclerview;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; it is null until the
     * view has been created.
     */
    Unbinder unbinder;

    ActionBlock actionBlock;
    MianPermissionFragment.UseTypeMode mUseTypeMode;
    /**
     * Starts empty but is replaced by the argument list in onCreateView, and item positions from
     * the adapter index into it.
     */
    ArrayList<t_base_userInfo> userInfoArrayList=new ArrayList<> ();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.close_btn, R.id.sure_btn})
    public void onViewClicked(View view) {
        // The close button dismisses the dialog; the confirm button has no action here, so a user
        // is returned only by tapping a list row.
        switch (view.getId()) {
            case R.id.close_btn:
                dismiss ();
                break;
            case R.id.sure_btn:
                break;
        }
    }

    /**
     * The mode is stored as an int: Operator becomes 0 and any other value 1, and onCreateView
     * reads 0 back as Operator and anything else as Cashier. The ActionBlock must be Parcelable to
     * go into the Bundle.
     */
    public static UserSelectDialogFragment newInstance(ActionBlock actionBlock, MianPermissionFragment.UseTypeMode useTypeMode, ArrayList<t_base_userInfo> users) {
        Bundle bundle = new Bundle ();
        bundle.putParcelable ("mActionBlock", actionBlock);
        bundle.putInt ("useTypeMode", useTypeMode == MianPermissionFragment.UseTypeMode.Operator ? 0 : 1);
        bundle.putParcelableArrayList ("userInfoArrayList", users);
        UserSelectDialogFragment fragment = new UserSelectDialogFragment ();
        fragment.setArguments (bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Applies the bottom_dialog style in onCreate, before the dialog is built, which is when
        // setStyle has to run to take effect.
        setStyle (STYLE_NORMAL, R.style.bottom_dialog);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background and drops the title bar; requestWindowFeature has to run
        // before the dialog's content is set, which is why it comes before the view is returned.
        this.getDialog ().getWindow ().setBackgroundDrawable (new ColorDrawable (android.graphics.Color.TRANSPARENT));
        this.getDialog ().requestWindowFeature (Window.FEATURE_NO_TITLE);
        View view = inflater.inflate (R.layout.dialog_user_select, container, false);
        Window win = getDialog ().getWindow ();
        if (win != null) {
            win.setGravity (Gravity.BOTTOM); //可设置dialog的位置
        }

        unbinder = ButterKnife.bind (this, view);
        Bundle bundle = getArguments ();
        // Arguments are read here, so a recreated view re-reads the same list and callback;
        // without arguments the fields keep their defaults and actionBlock stays null.
        if (bundle != null) {
            actionBlock = (ActionBlock) bundle.getParcelable ("mActionBlock");
            mUseTypeMode = (bundle.getInt ("useTypeMode") == 0 ? MianPermissionFragment.UseTypeMode.Operator : MianPermissionFragment.UseTypeMode.Cashier);
            userInfoArrayList = bundle.getParcelableArrayList ("userInfoArrayList");
        }
        userlistRecyclerview.setLayoutManager (new MyLinearLayoutManager (getContext ()));

        UserSelectAdapter userSelectAdapter = new UserSelectAdapter (getContext ());
        userSelectAdapter.setmDatas (userInfoArrayList);
        userSelectAdapter.setOnItemClickListener (new UserSelectAdapter.ItemClickListener () {
            @Override
            public void onItemClick(int position) {
                // Dismisses first, then passes on the user at the tapped position; with no
                // callback the tap does nothing and the dialog stays open.
                if (actionBlock != null) {
                    dismiss ();
                    actionBlock.onSelectedUser (userInfoArrayList.get (position));
                }
            }
        });
        userlistRecyclerview.setAdapter (userSelectAdapter);
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog ().getWindow();
        // Full width and 74.3% of the screen height, e.g. a 2000-pixel-high display gives (int)
        // 1486.0 = 1486 pixels.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.743));
        super.onResume();
    }

    /**
     * The close button's listener calls this right after onViewClicked(View), so it runs after
     * dismiss has been requested.
     */
    @OnClick(R.id.close_btn)
    public void onViewClicked() {
    }

    /**
     * Callback for the picked user; it extends Parcelable so an instance can travel in the
     * fragment arguments.
     */
    interface ActionBlock extends android.os.Parcelable {
        void onSelectedUser(t_base_userInfo selectedUser);
    }
}
