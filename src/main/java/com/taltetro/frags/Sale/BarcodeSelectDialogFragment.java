/*
 * Shows a bottom dialog where the user picks one color and one size of a goods item, sets a
 * quantity and hands the matching ItemColorSize back through an ActionBlock callback. newInstance
 * puts the item and its variant list in static fields and the callback in the arguments.
 * onCreateView turns the list into distinct color and size chips and gives them to two
 * TagFlowLayouts. Picking a chip on one side greys out the chips on the other side that have no
 * variant with it, and clearing a pick restores them. Every change to the quantity or to a pick
 * rebuilds the summary line through changeSelectSpecAndName.
 */
package com.taltetro.frags.Sale;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltetro.commom.SysParmsCommons;
import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.GoodItemInfo;
import com.taltetro.data.ItemColorSize;
import com.taltetro.data.SelectBean;
import com.taltetro.frags.NumberInputFragment;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.view.SelectTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class BarcodeSelectDialogFragment extends DialogFragment implements
        View.OnClickListener {


    /**
     * Quantity to sell. It starts at 1, the minus button stops at 1, and the typed path accepts
     * any value above 0.
     */
    private double qty = 1;
    /**
     * Holds the instance most recently built by newInstance; each call replaces it.
     */
    private static BarcodeSelectDialogFragment fragment;

    /**
     * Only the callback goes into the Bundle. The item and its list go into static fields that
     * every instance shares, so a later call replaces them for every instance.
     */
    public static BarcodeSelectDialogFragment newInstance(
            GoodItemInfo itemInfo,
            ActionBlock mActionBlock) {
        Bundle args = new Bundle();
        args.putParcelable("mActionBlock", mActionBlock);
        mGoodItemInfo = itemInfo;
        // This is the same list object the item holds, not a copy. When it is null, onCreateView
        // closes the dialog.
        itemColorSizeList = mGoodItemInfo.colorsizes;
        fragment = new BarcodeSelectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setStyle runs here because it must be called before the dialog is created. The bottom_dialog
     * theme styles the window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.bottom_dialog;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restored in a new process: newInstance did not run, so the item is gone and the callback
        // in the arguments cannot be read back. The dialog cannot be rebuilt and is closed.
        if (itemColorSizeList == null) {
            dismissAllowingStateLoss();
            return null;
        }
        // The transparent window background lets the inflated layout's own background show. The
        // title feature is dropped before the content is attached.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_barcode_select, container,
                false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Anchors the window to the bottom edge; onResume then sizes it.
            window.setGravity(Gravity.BOTTOM);
        }
        theTextViewClearCart = (TextView) view
                .findViewById(R.id.theTextViewClearCart);
        selectionColorFlowlayout = view.findViewById(R.id.selectionColorFlowlayout);
        selectionSizeFlowlayout = view.findViewById(R.id.selectionSizeFlowlayout);
        theTextViewAddCart = (TextView) view
                .findViewById(R.id.theTextViewAddCart);
        theAddButton = (Button) view
                .findViewById(R.id.theAddButton);
        theDecButton = (Button) view
                .findViewById(R.id.theDecButton);
        theQtyButton = (TextView) view
                .findViewById(R.id.theQtyButton);
        selectSpecAndName = view
                .findViewById(R.id.selectSpecAndName);
        theTextViewAddCart.setOnClickListener(this);
        theAddButton.setOnClickListener(this);
        theDecButton.setOnClickListener(this);
        theQtyButton.setOnClickListener(this);
        // If the arguments are missing, mActionBlock stays null. Add-to-cart then only dismisses
        // the dialog without reporting anything.
        Bundle args = getArguments();
        if (args != null) {
            mActionBlock = args.getParcelable("mActionBlock");
        }
        // The order matters. The chip lists must be filled before the adapters are built, and
        // setData needs the qty and summary views found above. The two get methods skip codes they
        // already hold, so running them again on the same instance adds no duplicate chips.
        getColorByItemColorSizeList();
        getSizeByItemColorSizeList();
        setColorFlowlayout();
        setSizeFlowlayout();
        setData();
        return view;
    }


    /**
     * Runs on every resume and sizes the window to full width and half the display height. For
     * example, a 1920 px tall screen gives a 960 px dialog.
     */
    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        double height = getResources().getDisplayMetrics().heightPixels * 0.5;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
        super.onResume();
    }

    TagFlowLayout selectionColorFlowlayout;
    TagFlowLayout selectionSizeFlowlayout;
    /**
     * Starts as an empty GoodItemInfo; newInstance replaces it.
     */
    static GoodItemInfo mGoodItemInfo = new GoodItemInfo();
    /**
     * Stays null until newInstance runs. onCreateView uses this to detect a dialog restored
     * without it.
     */
    static ArrayList<ItemColorSize> itemColorSizeList;
    TextView selectSpecAndName;
    Button theAddButton;
    Button theDecButton;
    TextView theQtyButton;

    @Override
    public void onClick(View v) {
        // Dispatches by view id. theTextViewClearCart has no listener attached, so no case handles
        // it.
        switch (v.getId()) {
            case R.id.theAddButton:
                addSaleFlowQty();
                break;
            case R.id.theDecButton:
                decSaleFlowQty();
                break;
            case R.id.theQtyButton:
                selectSaleFlowQty();
                break;
            case R.id.theTextViewAddCart:
                onAddCartClicked();
                break;
        }
    }

    /**
     * Shows the starting quantity and builds the first summary line. It must run after the views
     * are bound.
     */
    public void setData() {
        theQtyButton.setText(ExtFunc.formatDoubleValue(qty));
        changeSelectSpecAndName();
    }

    /**
     * Read back from the arguments in onCreateView. Because it is Parcelable, it can be stored in
     * the Bundle.
     */
    ActionBlock mActionBlock;

    /**
     * Checks run in this order: color chosen, size chosen, a variant exists for the pair, quantity
     * above 0. Each failure shows an error dialog and leaves the dialog open.
     */
    public void onAddCartClicked() {
        if (selectColorPosition == -1) {
            Utils.showErrorDialog(
                    getActivity(), "请选择商品颜色",
                    null);
            return;
        }
        if (selectSizePosition == -1) {
            Utils.showErrorDialog(
                    getActivity(), "请选择商品尺寸",
                    null);
            return;
        }
        // The result can be null when the color and the size each exist but never together. For
        // example, color 001 and size 400 when no variant pairs them.
        ItemColorSize itemColorSize = searchBarNo();
        if (itemColorSize == null) {
            Utils.showErrorDialog(
                    getActivity(), "当前规格无，请重新选择",
                    null);
            return;
        }
        if (qty <= 0) {
            Utils.showErrorDialog(
                    getActivity(), "请重选择购买数量",
                    null);
            return;
        }

        if (null != mActionBlock) {
            // sale_qty is written onto the list element itself, which the item also holds, before
            // it is passed to the callback.
            itemColorSize.sale_qty = qty;
            mActionBlock.onSelectedSaleFlow(itemColorSize);
        }
        dismiss();

    }

    TextView theTextViewClearCart;
    TextView theTextViewAddCart;

    /**
     * Extends Parcelable so that newInstance can put the implementer into the arguments Bundle.
     */
    interface ActionBlock extends Parcelable {
        void onSelectedSaleFlow(ItemColorSize itemColorSize);
    }


    /**
     * Opens a number pad. It allows 6 digits when the isKzSheetNum parameter is "Y" in any letter
     * case, and 4 otherwise.
     */
    public void selectSaleFlowQty() {
        NumberInputFragment f = null;
        f = new NumberInputFragment();
        if (DbDao
                .getSysParms(SysParmsCommons.isKzSheetNum)
                .equalsIgnoreCase("Y")) {
            f.maxInputLen = 6;
        } else {
            f.maxInputLen = 4;
        }
        f.hint = "请输入数量";
        f.setActionBlock(qty2 -> {
            // Zero or a negative value shows a hint and keeps the previous quantity.
            if (qty2 <= 0) {
                Utils.showErrorDialog(getActivity(),
                        "温馨提示", "商品数量不能小于或等于0\n如果想要删除商品，请轻触删除按钮");
                return;
            }
            qty = qty2;
            theQtyButton.setText(ExtFunc.formatDoubleValue4(qty2));
            changeSelectSpecAndName();
        });
        f.show(getFragmentManager(), null);
    }

    /**
     * There is no upper limit; each press adds exactly 1.
     */
    public void addSaleFlowQty() {
        qty += 1;
        theQtyButton.setText(ExtFunc.formatDoubleValue(qty));
        changeSelectSpecAndName();
    }


    /**
     * Decrements only while qty is above 1. From 3, two presses give 1, and a third press does
     * nothing.
     */
    public void decSaleFlowQty() {
        if (qty <= 1) {
            return;
        }
        qty -= 1;
        theQtyButton.setText(ExtFunc.formatDoubleValue(qty));
        changeSelectSpecAndName();
    }

    /**
     * The distinct colors and sizes, in the order they first appear in the variant list. A chip's
     * position in a flow layout is its index in these lists. isCheck marks whether a chip can be
     * picked.
     */
    private ArrayList<SelectBean> colorBeans = new ArrayList<>();
    private ArrayList<SelectBean> sizeBeans = new ArrayList<>();

    private void setSelectList() {
        ItemColorSize itemColorSize = new ItemColorSize();
        itemColorSize.color_code = "001";
        itemColorSize.color_name = "白色";
        itemColorSize.item_barcode = "1000001";
        itemColorSize.size_code = "100";
        itemColorSize.size_name = "S";
        itemColorSizeList.add(itemColorSize);

        itemColorSize = new ItemColorSize();
        itemColorSize.color_name = "黑色";
        itemColorSize.color_code = "002";
        itemColorSize.item_barcode = "1000002";
        itemColorSize.size_code = "200";
        itemColorSize.size_name = "M";
        itemColorSizeList.add(itemColorSize);

        itemColorSize = new ItemColorSize();
        itemColorSize.color_code = "003";
        itemColorSize.color_name = "绿色";
        itemColorSize.item_barcode = "1000003";
        itemColorSize.size_code = "300";
        itemColorSize.size_name = "L";
        itemColorSizeList.add(itemColorSize);

        itemColorSize = new ItemColorSize();
        itemColorSize.color_code = "004";
        itemColorSize.color_name = "蓝色";
        itemColorSize.item_barcode = "1000004";
        itemColorSize.size_code = "400";
        itemColorSize.size_name = "XL";
        itemColorSizeList.add(itemColorSize);

        itemColorSize = new ItemColorSize();
        itemColorSize.color_code = "001";
        itemColorSize.color_name = "白色";
        itemColorSize.item_barcode = "1000005";
        itemColorSize.size_code = "500";
        itemColorSize.size_name = "XXL";
        itemColorSizeList.add(itemColorSize);


        itemColorSize = new ItemColorSize();
        itemColorSize.color_code = "001";
        itemColorSize.color_name = "白色";
        itemColorSize.item_barcode = "1000006";
        itemColorSize.size_code = "300";
        itemColorSize.size_name = "L";
        itemColorSizeList.add(itemColorSize);

        itemColorSize = new ItemColorSize();
        itemColorSize.color_code = "005";
        itemColorSize.color_name = "紫色";
        itemColorSize.item_barcode = "1000007";
        itemColorSize.size_code = "300";
        itemColorSize.size_name = "L";
        itemColorSizeList.add(itemColorSize);

        getColorByItemColorSizeList();
        getSizeByItemColorSizeList();
    }

    /**
     * 取颜色
     */
    public void getColorByItemColorSizeList() {
        // A nested linear scan removes duplicate color_code values, and the first name seen for a
        // code wins. For example, codes 001, 002, 001 give two chips, 001 and 002. Each new chip
        // starts pickable.
        Boolean isCheck = false;
        for (ItemColorSize itemColorSize : itemColorSizeList) {
            isCheck = false;
            for (SelectBean selectBean : colorBeans) {
                if (selectBean.code.equals(itemColorSize.color_code)) {
                    isCheck = true;
                    break;
                }
            }
            if (!isCheck) {
                SelectBean selectBean = new SelectBean(itemColorSize.color_code, itemColorSize.color_name, true);
                colorBeans.add(selectBean);
            }

        }
    }

    /**
     * 取型号
     */
    public void getSizeByItemColorSizeList() {
        // Mirrors the color method, keyed by size_code.
        Boolean isCheck = false;
        for (ItemColorSize itemColorSize : itemColorSizeList) {
            isCheck = false;
            for (SelectBean selectBean : sizeBeans) {
                if (selectBean.code.equals(itemColorSize.size_code)) {
                    isCheck = true;
                    break;
                }
            }
            if (!isCheck) {
                SelectBean selectBean = new SelectBean(itemColorSize.size_code, itemColorSize.size_name, true);
                sizeBeans.add(selectBean);
            }

        }
    }

    /**
     * 点击颜色找尺寸
     *
     * @param code
     */
    private void searchColorHaveSize(String code) {
        // First disables every size chip. Then it re-enables each size that appears in any variant
        // with the given color, and rebuilds the size chips. For example, color 001 with variants
        // of sizes 100 and 300 leaves only those two pickable.
        for (int i = 0; i < sizeBeans.size(); i++) {
            SelectBean selectBean = sizeBeans.get(i);
            selectBean.isCheck = false;
            sizeBeans.set(i, selectBean);
        }
        for (ItemColorSize itemColorSize : itemColorSizeList) {
            if (code.equals(itemColorSize.color_code)) {
                for (int i = 0; i < sizeBeans.size(); i++) {
                    if (itemColorSize.size_code.equals(sizeBeans.get(i).code)) {
                        SelectBean selectBean = sizeBeans.get(i);
                        selectBean.isCheck = true;
                        sizeBeans.set(i, selectBean);
                    }
                }
            }
        }
        notifySizeFlowlayoutDataChange();
    }

    /**
     * 点击尺寸找颜色
     *
     * @param code
     */
    private void searchSizeHaveColor(String code) {
        // Mirror of searchColorHaveSize: disables every color and re-enables those that have a
        // variant in the given size.
        for (int i = 0; i < colorBeans.size(); i++) {
            SelectBean selectBean = colorBeans.get(i);
            selectBean.isCheck = false;
            colorBeans.set(i, selectBean);
        }
        for (ItemColorSize itemColorSize : itemColorSizeList) {
            if (code.equals(itemColorSize.size_code)) {
                for (int i = 0; i < colorBeans.size(); i++) {
                    if (itemColorSize.color_code.equals(colorBeans.get(i).code)) {
                        SelectBean selectBean = colorBeans.get(i);
                        selectBean.isCheck = true;
                        colorBeans.set(i, selectBean);
                    }
                }
            }
        }
        notifyColorFlowlayoutDataChange();
    }

    public void notifyColorFlowlayoutDataChange() {
        // A fresh adapter is built over colorBeans on each call, and setAdapter redraws the chips.
        // Each chip's pickable state comes from its bean's isCheck.
        TagAdapter adapter = new TagAdapter<SelectBean>(colorBeans) {
            private final LayoutInflater mInflater = LayoutInflater.from(getActivity());

            @Override
            public View getView(FlowLayout parent, int position, SelectBean selectBean) {
                //这里设置的不是FrameLayout类型，而是我们自定义的SelectTextView类型
                SelectTextView view = (SelectTextView) mInflater.inflate(R.layout.cell_selection, selectionColorFlowlayout, false);
                view.setText(selectBean.name);
                view.setIsCanCheck(selectBean.isCheck);


                return view;
            }


        };
        //必要的语句，表示在adapter中设置了
        selectionColorFlowlayout.setAdapter(adapter);
    }

    public void notifySizeFlowlayoutDataChange() {

        // Same as the color version, built over sizeBeans.
        TagAdapter adapter = new TagAdapter<SelectBean>(sizeBeans) {
            private final LayoutInflater mInflater = LayoutInflater.from(getActivity());

            @Override
            public View getView(FlowLayout parent, int position, SelectBean selectBean) {
                //这里设置的不是FrameLayout类型，而是我们自定义的SelectTextView类型
                SelectTextView view = (SelectTextView) mInflater.inflate(R.layout.cell_selection, selectionColorFlowlayout, false);
                view.setText(selectBean.name);
                view.setIsCanCheck(selectBean.isCheck);


                return view;
            }


        };
        //必要的语句，表示在adapter中设置了
        selectionSizeFlowlayout.setAdapter(adapter);
    }

    /**
     * Returns the first variant whose size code and color code both match the chosen chips. Both
     * positions must already be set, which onAddCartClicked checks before calling.
     */
    private ItemColorSize searchBarNo() {
        for (ItemColorSize itemColorSize : itemColorSizeList) {
            String colorCode = colorBeans.get(selectColorPosition).code;
            if (sizeBeans.get(selectSizePosition).code.equals(itemColorSize.size_code) && colorCode.equals(itemColorSize.color_code)) {
                return itemColorSize;
            }
        }
        return null;
    }

    /**
     * -1 means nothing is picked on that side; otherwise the value is an index into colorBeans or
     * sizeBeans.
     */
    private int selectColorPosition = -1;
    private int selectSizePosition = -1;

    private void setColorFlowlayout() {
        notifyColorFlowlayoutDataChange();
        // The listener gets the set of picked positions, and only its first element is used.
        selectionColorFlowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Iterator it = selectPosSet.iterator();
                if (it.hasNext()) {
                    int position = (int) it.next();
                    selectColorPosition = position;
                    changeSelectSpecAndName();
                    // If no size is picked, only sizes that exist in this color stay pickable. If
                    // a size is already picked, the size chips are left as they are.
                    if (selectSizePosition == -1) {
                        searchColorHaveSize(colorBeans.get(position).code);
                    }
                } else {
                    //恢复初始化
                    for (int i = 0; i < sizeBeans.size(); i++) {
                        SelectBean selectBean = sizeBeans.get(i);
                        selectBean.isCheck = true;
                        sizeBeans.set(i, selectBean);
                    }
                    notifySizeFlowlayoutDataChange();

                    // With no size picked, every color chip is restored. Otherwise the picked size
                    // chip is clicked again and the colors are limited to those available in that
                    // size.
                    if (selectSizePosition == -1) {
                        for (int i = 0; i < colorBeans.size(); i++) {
                            SelectBean selectBean = colorBeans.get(i);
                            selectBean.isCheck = true;
                            colorBeans.set(i, selectBean);
                        }
                        notifyColorFlowlayoutDataChange();
                    } else {
                        selectionSizeFlowlayout.getChildAt(selectSizePosition).performClick();
                        searchSizeHaveColor(sizeBeans.get(selectSizePosition).code);
                    }
                    // The position is cleared only after the branches above. Then the summary
                    // drops the color name.
                    selectColorPosition = -1;
                    changeSelectSpecAndName();
                }
            }
        });
    }

    private void setSizeFlowlayout() {
        notifySizeFlowlayoutDataChange();
        // Mirror of the color listener, with the roles of color and size swapped.
        selectionSizeFlowlayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Iterator it = selectPosSet.iterator();
                if (it.hasNext()) {
                    int position = (int) it.next();
                    selectSizePosition = position;
                    changeSelectSpecAndName();
                    if (selectColorPosition == -1) {
                        searchSizeHaveColor(sizeBeans.get(position).code);
                    }
                } else {
                    //恢复初始化
                    for (int i = 0; i < colorBeans.size(); i++) {
                        SelectBean selectBean = colorBeans.get(i);
                        selectBean.isCheck = true;
                        colorBeans.set(i, selectBean);
                    }
                    notifyColorFlowlayoutDataChange();
                    if (selectColorPosition == -1) {
                        for (int i = 0; i < sizeBeans.size(); i++) {
                            SelectBean selectBean = sizeBeans.get(i);
                            selectBean.isCheck = true;
                            sizeBeans.set(i, selectBean);
                        }
                        notifySizeFlowlayoutDataChange();

                    } else {
                        selectionColorFlowlayout.getChildAt(selectColorPosition).performClick();
                        searchColorHaveSize(colorBeans.get(selectColorPosition).code);
                    }
                    selectSizePosition = -1;
                    changeSelectSpecAndName();

                }
            }
        });
    }

    /**
     * Builds the item name, then the picked color name, then the picked size name, then " *" and
     * the quantity text. For example, item A, color Black, size M and quantity 2 give "A Black M
     * *2". The quantity comes from theQtyButton's text, so that text must be set before this is
     * called.
     */
    public void changeSelectSpecAndName() {
        StringBuilder stringBuilder = new StringBuilder(mGoodItemInfo.item_name);
        if (selectColorPosition != -1) {
            stringBuilder.append(" ").append(colorBeans.get(selectColorPosition).name);
        }
        if (selectSizePosition != -1) {
            stringBuilder.append(" ").append(sizeBeans.get(selectSizePosition).name);
        }
        if (!theQtyButton.getText().toString().trim().isEmpty()) {
            stringBuilder.append(" *").append(theQtyButton.getText().toString().trim());

        }
        selectSpecAndName.setText(stringBuilder.toString());
    }
}
