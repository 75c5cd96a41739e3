/*
 * Shows each stored sheet-lock setting as a row with a checkbox and uploads the edited list.
 * onCreateView binds the views and loads the list from SheetLockSettingSpUtils in initDate. Only
 * then does initLister build the adapter over whatever list the field holds at that moment, so the
 * two calls must keep this order. Checkbox clicks write "1" or "0" straight into the row's grants
 * field. Saving wraps every item's toJson in a setting_list array and sends it through
 * SheetActions.UpdateSheetLockSetting. On success the same array is written back to
 * SheetLockSettingSpUtils.
 */
package com.taltetro.sheet.LockManager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.commom.SheetLockSettingSpUtils;
import com.taltetro.data.t_ipad_pos_sheetlock_setting;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.SheetActions;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.ProgressFragmentUtils;
import com.taltetro.view.ApScannerKeyboard;
import com.taltetro.view.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstructionSheetLockSheetSettingsFrag extends BaseFragment {
    /**
     * This starts empty but is replaced, not filled, by initDate. saveSettings serialises whatever
     * this field holds at save time.
     */
    private ArrayList<t_ipad_pos_sheetlock_setting> sheetLockSettingList = new ArrayList<>();
    CommonRecyclerAdapter<t_ipad_pos_sheetlock_setting> commonRecyclerAdapter;

    @BindView(R.id.theBackImageButton)
    ImageButton theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.theTopLayout)
    RelativeLayout theTopLayout;
    @BindView(R.id.theRecyclerView)
    RecyclerView theRecyclerView;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.scannerKeyboard)
    ApScannerKeyboard scannerKeyboard;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    Unbinder unbinder;
    Context mContext;
    Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_instruction_sheetlock_settings,
                        container, false);
        unbinder = ButterKnife.bind(this, view);
        mContext = getContext();
        // This handler is created on the thread running onCreateView and is passed to SheetActions
        // when saving.
        mHandler = new Handler();
        initDate();
        initLister();
        return view;
    }

    private void initLister() {
        commonRecyclerAdapter = new CommonRecyclerAdapter<t_ipad_pos_sheetlock_setting>(mContext, R.layout.lv_instruct_sheetlock_setting_item, sheetLockSettingList) {
            @Override
            protected void convert(ViewHolder holder, t_ipad_pos_sheetlock_setting model, int position) {
                holder.setText(R.id.tv_memu_name, model.menu_name);
                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_select);
                // A row is checked only when grants is exactly "1"; any other value shows as
                // unchecked.
                checkBox.setChecked(model.grants.equals("1"));
                // The model is stored in the checkbox tag, and convert resets both tag and
                // listener on every bind. A click therefore updates the item the recycled view
                // currently shows.
                checkBox.setTag(model);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        t_ipad_pos_sheetlock_setting tag = ((t_ipad_pos_sheetlock_setting) checkBox.getTag());
                        // Only the in-memory grants field changes here; nothing is sent until
                        // btn_save is pressed.
                        tag.grants = (checkBox.isChecked() ? "1" : "0");
                    }
                });
            }

        };
        theRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        theRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        theRecyclerView.setAdapter(commonRecyclerAdapter);
    }

    private void initDate() {
        sheetLockSettingList = SheetLockSettingSpUtils.getSheetLockSettingList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mContext makes a save callback that arrives after the view is gone skip its
        // toast.
        unbinder.unbind();
        mHandler = null;
        mContext = null;
    }

    @OnClick({R.id.theBackImageButton,
            R.id.btn_cancel, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back and cancel both close the fragment without saving, so checkbox edits are lost.
            case R.id.theBackImageButton:
            case R.id.btn_cancel:
                mBaseFragmentListener.remove(this);
                break;
            case R.id.btn_save:
                saveSettings();
                break;
            default:
                break;
        }
    }

    private void saveSettings() {
        // A null or empty list sends nothing and shows no message.
        if (sheetLockSettingList == null || sheetLockSettingList.size() == 0) {

            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (t_ipad_pos_sheetlock_setting item : sheetLockSettingList) {
            jsonArray.put(item.toJson());
        }

        // A JSONException is only printed, and the request is still sent.
        try {
            jsonObject.put("setting_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProgressFragmentUtils.show(getActivity(), "请稍后...");
        SheetActions.shareInstance(getActivity(), mHandler).UpdateSheetLockSetting(jsonObject, new SheetActions.GeneralQueryListenerNew() {
            @Override
            public void onComplete(boolean successful, Object object, URLSessionResultCode urlSessionResultCode) {
                ProgressFragmentUtils.dismiss();
                if (successful) {
                    if (mContext != null) {
                        Toast.makeText(mContext, "设置保存成功", Toast.LENGTH_SHORT).show();
                    }
                    // The local copy is updated only after the server reports success, and from
                    // the same array that was sent.
                    SheetLockSettingSpUtils.saveSheetLockListJSon(jsonArray.toString());
                } else {
                    // The failure alert shows the callback object's text on a new line.
                    alertShow("设置保存失败" + "\n" + object);
                }
            }
        });

    }
}
