/*
 * This fragment edits a list of codes for one item, where each code may carry a memo. It hands the
 * list back as a single string when the user leaves. initData parses the item_barcode argument,
 * shaped like "code|memo,code|memo,", into FjmData rows in list. It then builds an adapter whose
 * convert method binds each row to two text fields, and the watchers on those fields write edits
 * back into list. onBackClick turns list back into the same format, passes it to the listener set
 * through setSelectClassListern, and removes the fragment. initData relies on the views that
 * initialize binds through ButterKnife.
 */
package com.taltetro.frags.newManage;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.data.FjmData;
import com.taltetro.mobilepos.R;
import com.taltetro.sheet.PD.MyLinearLayoutManager;
import com.taltetro.sheet.adapter.CommonRecyclerAdapter;
import com.taltetro.util.LimitClickUtils;
import com.taltetro.view.BaseToolBarFragment;
import com.taltetro.view.SwipeMenuView1;

import java.util.ArrayList;
import java.util.List;

public class FjmFragment extends BaseToolBarFragment {

    @BindView(R.id.theTop)
    LinearLayout theTop;
    @BindView(R.id.theFjmList)
    RecyclerView theFjmList;
    @BindView(R.id.theAdd)
    Button theAdd;
    @BindView(R.id.theDelete)
    Button theDelete;
    @BindView(R.id.theSave)
    Button theSave;
    @BindView(R.id.theButton)
    LinearLayout theButton;
    /**
     * unbinder holds the binding created in initialize.
     */
    Unbinder unbinder;
    /**
     * itemNo and itemSubNo come from the arguments. Neither value may be entered as a code, and a
     * null or empty value turns off that check.
     */
    private String itemNo = "";
    private String itemSubNo = "";
    //初始化附加码
    private String item_barcode;
    /**
     * list is shared by the adapter, the per-row watchers, the delete handler and onBackClick. Row
     * positions in the adapter are indexes into this list.
     */
    private List<FjmData> list = new ArrayList<>();
    private CommonRecyclerAdapter<FjmData> adapter;

    SelectFjmListern mListern;

    public void setSelectClassListern(SelectFjmListern listern) {
        this.mListern = listern;
    }

    /**
     * 过滤备注中的分隔符 "," 和 "|"
     */
    private InputFilter[] filter = new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Any "," or "|" in inserted text is dropped, because those
                    // characters separate entries and fields in the returned string.
                    boolean removed = false;
                    // The filter returns null when no character was dropped, which makes the
                    // framework accept the input unchanged. Otherwise it returns the kept
                    // characters, so typing "a,b|c" inserts "abc".
                    StringBuilder sb = new StringBuilder(end - start);
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (c == ',' || c == '|') {
                            removed = true;
                        } else {
                            sb.append(c);
                        }
                    }
                    return removed ? sb : null;
                }
            },
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.fragment_fjm);
        setTitle("附加码");
        // The back icon goes through onBackClick so that the result is delivered before the
        // fragment is removed.
        setIvBack(v -> {
            onBackClick();
        });
    }

    @Override
    public void initialize() {
        unbinder = ButterKnife.bind(this, view);
    }

    private void initEvent() {
        theAdd.setOnClickListener(v -> {
            // A new row starts with an empty code. notifyItemInserted gets the last index, so with
            // three rows the new one is index 3. onBackClick skips the row if it is still empty.
            list.add(new FjmData());
            adapter.notifyItemInserted(list.size() - 1);
        });
    }

    /**
     * 返回时，将序列化的数据返回
     */
    private void onBackClick() {
        // Rows with an empty code are skipped, and a null memo becomes "". For example, rows
        // ("A","x"), ("B",null) and ("","y") produce "A|x,B|,", including the trailing comma.
        StringBuffer buffer = new StringBuffer();
        // When no listener is set, nothing is serialized, but the fragment is still removed.
        if (mListern != null) {
            for (int i = 0; i < list.size(); i++) {
                FjmData data = list.get(i);
                if (!TextUtils.isEmpty(data.itemNo)) {
                    buffer.append(data.itemNo + "|");
                    buffer.append(TextUtils.isEmpty(data.memo) ? "" : data.memo);
                    buffer.append(",");
                }
            }
            mListern.select(buffer.toString());
        }
        mBaseFragmentListener.remove(this);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            itemNo = getArguments().getString("itemNo");
            itemSubNo = getArguments().getString("itemSubNo");
            item_barcode = getArguments().getString("item_barcode");
            if (!TextUtils.isEmpty(item_barcode)) {
                // String.split drops trailing empty strings, so the trailing comma adds no row. A
                // string of only commas yields an empty array, which is why the length check
                // exists. Parsing "A|x,B|" gives ("A","x") and ("B") with no memo.
                String[] fjm = item_barcode.split(",");
                if (fjm.length > 0) {
                    for (int i = 0; i < fjm.length; i++) {
                        // The pipe is escaped because split takes a regular expression, in which
                        // "|" means alternation. An entry such as "|x" gives a row with an empty
                        // code and memo "x".
                        String[] second = fjm[i].split("\\|");
                        if (second.length > 0) {
                            FjmData data = new FjmData();
                            data.itemNo = second[0];
                            if (second.length > 1)
                                data.memo = second[1];
                            list.add(data);
                        }
                    }
                }
            }
        }
        (adapter = new CommonRecyclerAdapter<FjmData>(getActivity(), R.layout.item_fjm) {
            @Override
            public void convert(final ViewHolder holder, final FjmData item, final int position) {
                final TextView etTheItemNo = holder.getView(R.id.etTheItemNo);
                final TextView etTheItemMemo = holder.getView(R.id.etTheItemMemo);
                final TextView delete = holder.getView(R.id.delete);
                final SwipeMenuView1 swipe_menu = holder.getView(R.id.swipe_menu);
                //限制进行过滤
                etTheItemMemo.setFilters(filter);
                // Delete first closes the row's swipe menu, then removes the entry at the position
                // given to this convert call, and passes list to the adapter again.
                delete.setOnClickListener(v -> {
                    if (swipe_menu != null) {
                        swipe_menu.quickClose();
                    }
                    list.remove(position);
                    adapter.addData(list);
                });
                // 移除上次绑定时添加的监听，避免复用的视图写入旧位置
                Object oldNo = etTheItemNo.getTag(R.id.etTheItemNo);
                if (oldNo instanceof TextWatcher) {
                    etTheItemNo.removeTextChangedListener((TextWatcher) oldNo);
                }
                Object oldMemo = etTheItemMemo.getTag(R.id.etTheItemMemo);
                if (oldMemo instanceof TextWatcher) {
                    etTheItemMemo.removeTextChangedListener((TextWatcher) oldMemo);
                }
                // The fields are filled before the new watchers are attached, so filling them does
                // not write back into list.
                etTheItemNo.setText(TextUtils.isEmpty(item.itemNo) ? "" : item.itemNo.trim());
                etTheItemMemo.setText(!TextUtils.isEmpty(item.memo) ? item.memo.trim() : "");
                TextWatcher twNo = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // && binds tighter than ||, so the test reads as (itemNo set and equal) or
                        // (itemSubNo set and equal). For example, with itemNo "123", typing "123"
                        // triggers the alert.
                        if (!TextUtils.isEmpty(itemNo) && TextUtils.equals(editable.toString(), itemNo) || !TextUtils.isEmpty(itemSubNo) && TextUtils.equals(editable.toString(), itemSubNo)) {
                            // When LimitClickUtils.isFastClick(100) reports true, the alert and
                            // the clearing are both skipped for this change.
                            if (LimitClickUtils.isFastClick(100))
                                return;
                            alertShow("该编码已是商品货号或者自编码，不能作为附加码！");
                            // Clearing the field fires this watcher again with empty text. That
                            // call takes the else branch and stores "" as the row's code.
                            etTheItemNo.setText("");
                        } else {
                            // The size check keeps a watcher for a position that no longer exists
                            // from throwing IndexOutOfBoundsException.
                            if (list.size() > position) {
                                list.get(position).itemNo = editable.toString();
                            }
                        }
                    }
                };
                etTheItemNo.addTextChangedListener(twNo);
                TextWatcher twMemo = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (list.size() > position) {
                            list.get(position).memo = editable.toString();
                        }
                    }
                };
                etTheItemMemo.addTextChangedListener(twMemo);
                etTheItemNo.setTag(R.id.etTheItemNo, twNo);
                etTheItemMemo.setTag(R.id.etTheItemMemo, twMemo);
            }
        }).addData(list);
        theFjmList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        theFjmList.setAdapter(adapter);
        // initEvent runs after the adapter exists, because the add handler notifies it.
        initEvent();
    }

    /**
     * The listener receives the serialized "code|memo," string built in onBackClick.
     */
    interface SelectFjmListern {
        void select(String fjmList);
    }
}
