/*
 * Lets the user mark which colors or sizes are selected in a list passed in by the caller, then
 * hands the list back. The "type" extra picks the element class: "00" reads ColorType items from
 * the "color" extra, "01" reads SizeData items from the "size" extra. onCreate records the indices
 * of items that arrive selected in positions and gives the list to the adapter. The select-all
 * button flips every item's flag. Back, cancel and the hardware back key restore the recorded
 * selection before returning, while save returns the flags as they stand. The list is returned
 * under "result" with result code 2.
 */
package com.taltetro.mobilepos;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltetro.adapter.TypeChoosenAdapter;
import com.taltetro.data.ColorType;
import com.taltetro.data.SizeData;
import com.taltetro.view.BaseActivity;

import java.util.ArrayList;

public class TypeChoosenActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView rlType;

    private ImageButton imageButton;
    private TextView tvChooseAll;
    private TextView tvSave;
    private TextView tvCancel;

    // 判断 颜色 or 尺码
    private String type;
    private LinearLayoutManager linManager;
    private TypeChoosenAdapter adapter;
    /**
     * Holds the received list; its elements are ColorType when type is "00", and every other type
     * is cast to SizeData. The same list object goes to the adapter, the select-all loop and the
     * result.
     */
    private ArrayList<? extends Object> datas;

    // 被选中的data的position
    private ArrayList<Integer> positions = new ArrayList<>();

    // 全选按钮标志
    private boolean isAllChoosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_choosen);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        // initView must run before any setData call, because setData uses the adapter created
        // there.
        initView();
        if (type.equalsIgnoreCase("00")) {
            if (intent != null) {
                datas = (ArrayList<ColorType>)intent.getSerializableExtra("color");
                // Snapshot of the entry selection. For example, if items 0 and 2 arrive selected,
                // positions becomes [0, 2], and changeSwitchData later restores exactly that.
                positions.clear();
                for (int i = 0; i < datas.size(); i++) {
                    if (((ColorType)datas.get(i)).isSelected()) {
                        positions.add(i);
                    }
                }
                setData(datas);
            }
        } else if (type.equalsIgnoreCase("01")){
            if (intent != null) {
                datas = (ArrayList<SizeData>)intent.getSerializableExtra("size");
                positions.clear();
                for (int i = 0; i < datas.size(); i++) {
                    if (((SizeData)datas.get(i)).isSelected()) {
                        positions.add(i);
                    }
                }
                setData(datas);
            }
        }
    }

    /**
     * Passes the type along with the list so the adapter can tell which element class it is
     * drawing.
     */
    private void setData(ArrayList<? extends Object> datas) {
       adapter.setTypeData(datas, type);
    }

    private void initView() {
        rlType = (RecyclerView) findViewById(R.id.rl_type);

        tvChooseAll = (TextView) findViewById(R.id.tv_chooseAll);
        tvChooseAll.setOnClickListener(this);

        imageButton = (ImageButton) findViewById(R.id.ib_back);
        imageButton.setOnClickListener(this);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        linManager = new LinearLayoutManager(this);
        linManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlType.setLayoutManager(linManager);
        // The adapter is created empty here and only gets data through setData.
        adapter = new TypeChoosenAdapter(this, R.layout.item_type_choosen);
        rlType.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chooseAll:
                // The flag only flips on each tap and is not recomputed from the items. After the
                // user changes single items, the next tap still sets all of them to the opposite
                // of the last tap.
                if (isAllChoosed) {
                    isAllChoosed = false;
                    tvChooseAll.setText("全选");
                } else {
                    isAllChoosed = true;
                    tvChooseAll.setText("取消全选");
                }
                // Writes the new flag into every item in place.
                for (int i = 0; i < datas.size(); i++) {
                    if (type.equalsIgnoreCase("00")) {
                        ((ColorType)datas.get(i)).setSelected(isAllChoosed);
                    } else {
                        ((SizeData)datas.get(i)).setSelected(isAllChoosed);
                    }
                }
                // Hands the same list to the adapter again so it redraws with the changed flags.
                setData(datas);

                break;
            // Back and cancel discard edits: the entry selection is put back before the list is
            // returned.
            case R.id.ib_back:
                changeSwitchData();
                backToNewItem(datas);
                break;
            case R.id.tv_cancel:
                changeSwitchData();
                backToNewItem(datas);
                break;
            // Save returns the list with whatever flags it currently holds.
            case R.id.tv_save:
                backToNewItem(datas);
                break;

        }
    }

    /**
     * Sets each item's flag to positions.contains(i). For example, with positions [0, 2] and four
     * items, items 0 and 2 become selected and items 1 and 3 become unselected. Does nothing on a
     * null or empty list.
     */
    private void changeSwitchData() {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++){
                if (positions.contains(i)){
                    if (type.equalsIgnoreCase("00")) {
                        ((ColorType)datas.get(i)).setSelected(true);
                    } else {
                        ((SizeData)datas.get(i)).setSelected(true);
                    }
                } else {
                    if (type.equalsIgnoreCase("00")) {
                        ((ColorType)datas.get(i)).setSelected(false);
                    } else {
                        ((SizeData)datas.get(i)).setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the list object itself under "result" with result code 2, then closes the screen.
     */
    private void backToNewItem(ArrayList<? extends Object> result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(2, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key acts like cancel. Returning true consumes the key, so the default
        // back handling, which would finish without this result, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changeSwitchData();
            backToNewItem(datas);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
