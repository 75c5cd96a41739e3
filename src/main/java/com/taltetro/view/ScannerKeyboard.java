/*
 * A numeric keypad view for a scanning screen that runs in one of four scan modes. The mode
 * decides which of two text fields is shown, what the +/- and confirm buttons do, and whether the
 * keypad is visible. setMode applies a mode and saves its display name through DbDao, and
 * OnScanner reads that name back on each scan to forward the code to the listener. Digit keys
 * build either a quantity (at most 8 characters and 4 decimals) or a barcode (at most 20
 * characters) in whichever field is visible. The confirm buttons parse that quantity, check the
 * integer rule, apply the chosen unit factor and pass the result to the listener's enterComplete.
 */
package com.taltetro.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.adapter.DataTypeAdapter;
import com.taltetro.dao.DbDao;
import com.taltetro.data.DbBaseCode;
import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the mode, the goods type, the selected row and the unit list as mutable state that the
 * click handlers read. The host passes that state in through the setters before the user acts.
 */
public class ScannerKeyboard extends LinearLayout {
    private static final String TAG = "ScannerKeyboard";
    //扫码模式  1 自动累加   2 手动计数     3 扫描定位     4 手输条码
    public static final int AutoFlag = 1;
    public static final int ManualFlag = 2;
    public static final int SearchedFlag = 3;
    public static final int HandBarcodeFlag = 4;
    /**
     * Index is flag - 1. OnScanner and getMode compare against these exact strings, so renaming an
     * entry means changing those comparisons too.
     */
    private static final String[] modeNames = new String[]{"自动累加", "手动计数", "扫描定位", "手输条码"};
    //当前扫码模式
    private int functionFlag;
    /**
     * Set through setOnScannerAddSubListener. The barcode paths in mode 4 and the search-mode
     * confirms call it without checking first, so the host must set it before those modes are
     * used.
     */
    private OnScannerAddSubListener onScannerAddSubListener;
    @BindView(R.id.scannerKeyboard_number)
    LinearLayout scannerKeyboardNumber;
    @BindView(R.id.theEditTx)
    EditText theEditTx;
    @BindView(R.id.theEditTwoTx)
    EditText theEditTwoTx;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.theAddButton)
    Button theAddButton;
    @BindView(R.id.theDecButton)
    Button theDecButton;
    @BindView(R.id.theUpdateNum)
    Button theUpdateNum;
    @BindView(R.id.theDelete)
    ImageView theDelete;
    @BindView(R.id.scannerKeyboard)
    LinearLayout scannerKeyboard;
    @BindView(R.id.btn_count1)
    Button btnCount1;
    @BindView(R.id.btn_count2)
    Button btnCount2;
    @BindView(R.id.btn_count3)
    Button btnCount3;
    @BindView(R.id.btn_count4)
    Button btnCount4;
    @BindView(R.id.btn_count5)
    Button btnCount5;
    @BindView(R.id.btn_count6)
    Button btnCount6;
    @BindView(R.id.btn_count7)
    Button btnCount7;
    @BindView(R.id.btn_count8)
    Button btnCount8;
    @BindView(R.id.btn_count9)
    Button btnCount9;
    @BindView(R.id.btn_count0)
    Button btnCount0;
    @BindView(R.id.btn_point)
    Button btnPoint;
    /**
     * Length cap checked by onNumKeyClick before a key is appended. changeStyle switches it
     * between 8 for quantities and 20 for barcodes.
     */
    private int maxLength = 8;
    /**
     * True right after setItemQnty loads a row's quantity. The first digit key then clears the
     * field, so typing replaces the shown value instead of appending to it. The +/- buttons reset
     * this flag so later digits append to the adjusted value.
     */
    private boolean bFirstInput = true;
    Context mContext;
    Unbinder unbinder;
    @BindView(R.id.rb_multunit_spec)
    Spinner rbMultunitSpec;
    @BindView(R.id.tv_mode)
    TextView tv_mode;
    @BindView(R.id.tv_mode_tag)
    TextView tv_mode_tag;
    /**
     * Stays -1 until setItemPriceType is called. While it is -1, the confirm paths skip
     * enterComplete but still clear the field and hide the keypad. The value 2 marks goods that
     * accept only whole counts.
     */
    private int goodsType = -1;
    @BindView(R.id.ll_spinner)
    LinearLayout ll_spinner;
    /**
     * Each entry pairs a multiplier (code_id) with a label. When the list is non-empty, entry 0
     * always has factor "1". The spinner's selected position is used directly as the index into
     * this list.
     */
    private List<DbBaseCode> multunitSpec = new ArrayList<>();

    /**
     * This constructor does not inflate the layout, so the bound views stay null until initIalize
     * is called.
     */
    public ScannerKeyboard(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The XML inflation constructor builds and binds the layout straight away.
     */
    public ScannerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initIalize();
    }

    public int getFunctionFlag() {
        return functionFlag;
    }

    /*
    初始化界面
     */
    public void initIalize() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.scanner_keyboard, this, true);
        // Binds the annotated fields and the @OnClick handler against the inflated layout, which
        // is attached to this view. The returned Unbinder is kept in a field.
        unbinder = ButterKnife.bind(this, view);
        theEditTwoTx.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME action on the second field only submits in barcode mode. In every other
                // mode it returns false and leaves the default handling in place.
                if (functionFlag != ScannerKeyboard.HandBarcodeFlag) {
                    return false;
                }
                // Because && binds tighter than ||, this is true for a Send or Done action, or for
                // an Enter key-down event. Enter-up is not matched, so one key press submits the
                // barcode once.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) { //回车键按下和抬起各触发一次，这里只处理按下
                    String barcode = theEditTwoTx.getText().toString().trim();
                    if (TextUtils.isEmpty(barcode)) {
                        Toast.makeText(getContext(), "条形码不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    onScannerAddSubListener.function(barcode, HandBarcodeFlag);
                }
                // Returns false even after submitting, so the default editor-action handling also
                // runs.
                return false;
            }
        });
    }

    /*
  切换模式
   */
    public void setMode(int pos) {
        // pos must be 1 to 4. Any other value throws ArrayIndexOutOfBoundsException before any
        // state or view has changed.
        String modeName = modeNames[pos - 1];
        tv_mode.setText(modeName);
        functionFlag = pos;
        if (functionFlag == AutoFlag) {
            Toast.makeText(getContext(), "扫描后定位且加1个单位数量", Toast.LENGTH_SHORT).show();
            // Auto and search modes show the row quantity last stored by setCurrentRowQty in the
            // first field.
            theEditTx.setText(ExtFunc.formatDoubleValue4(currentRowQty));
            rbMultunitSpec.setVisibility(View.GONE);
        } else if (functionFlag == ManualFlag) {
            Toast.makeText(getContext(), "扫描后定位且不加数量(自动加入商品)", Toast.LENGTH_SHORT).show();
            // Manual mode preloads the second field with 1, so a confirm without typing commits
            // one unit. The unit spinner is shown only if setMultunitSpec has already filled the
            // list.
            theEditTwoTx.setText("1");
            btnSure.setText("累加");
            theUpdateNum.setVisibility(View.VISIBLE);
            theDecButton.setVisibility(View.GONE);
            rbMultunitSpec.setVisibility(multunitSpec.size() > 0 ? View.VISIBLE : View.GONE);
        } else if (functionFlag == HandBarcodeFlag) {
            rbMultunitSpec.setVisibility(View.GONE);
            Toast.makeText(getContext(), "手动输入条形码", Toast.LENGTH_SHORT).show();

            theEditTwoTx.setText("");
            btnSure.setText("确定");
            functionFlag = HandBarcodeFlag;
            theUpdateNum.setVisibility(View.GONE);
            theDecButton.setVisibility(View.VISIBLE);
            // Barcode mode hides the keypad here. The autoStyle calls below skip this mode, so the
            // keypad stays hidden.
            scannerKeyboardNumber.setVisibility(View.GONE);
            changeStyle(true);
        } else if (functionFlag == SearchedFlag) {
            rbMultunitSpec.setVisibility(View.GONE);
            Toast.makeText(getContext(), "扫描条形码后定位", Toast.LENGTH_SHORT).show();
            theEditTx.setText(ExtFunc.formatDoubleValue4(currentRowQty));
            btnSure.setText("确定");
            functionFlag = SearchedFlag;
            theUpdateNum.setVisibility(View.GONE);
            theDecButton.setVisibility(View.VISIBLE);

        }
        Log.i(TAG, "--onItemSelected--functionFlag：" + functionFlag);

        // autoStyle(true) hides both the keypad and the confirm button in auto mode. Manual and
        // search modes show them and restore the +/- labels and the 8-character limit.
        if (functionFlag == AutoFlag) {
            autoStyle(true);
        }
        if (functionFlag == ManualFlag || functionFlag == SearchedFlag) {
            autoStyle(false);
            changeStyle(false);
        }

        // The display name is stored rather than the numeric flag. OnScanner converts it back to a
        // flag on the next scan.
        DbDao.setSysParms("FunctionFlag", tv_mode.getText().toString());
        // Which field ends up visible decides the target of every key, +/- and backspace handler.
        // Barcode mode uses the second field with the system keyboard. Manual mode uses the second
        // field but suppresses soft input so the on-screen keypad drives it. The other modes use
        // the first field.
        if (functionFlag == ScannerKeyboard.HandBarcodeFlag) {
            theEditTwoTx.setVisibility(View.VISIBLE);
            theEditTx.setVisibility(View.GONE);
            ExtFunc.showKeyboard(theEditTwoTx);
        } else {
            if (functionFlag == ScannerKeyboard.ManualFlag) {
                theEditTwoTx.setVisibility(View.VISIBLE);
                theEditTx.setVisibility(View.GONE);
                theEditTwoTx.setSelection(theEditTwoTx.getText().length());
                ExtFunc.disableShowSoftInput(theEditTwoTx);
            } else {
                theEditTwoTx.setVisibility(View.GONE);
                theEditTx.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 触摸区域相应的事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused EditText, the soft keyboard is hidden. The event
        // is then dispatched as usual, so the child views still get the touch. mContext must be an
        // Activity, or the cast throws.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = ((Activity) mContext).getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                //关闭软键盘的代码
                InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the point is outside its rectangle. The
     * comparisons are strict, so a point exactly on an edge counts as outside. For example, with
     * left at 10 and width 100, x = 10 returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);        //获取输入框当前的location位置
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int left = leftTop[0];
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public void setOnScannerAddSubListener(OnScannerAddSubListener onScannerAddSubListener) {
        this.onScannerAddSubListener = onScannerAddSubListener;
    }

    /**
     * Does nothing if no listener is set. Each scan re-reads the saved mode name, updates the
     * label and functionFlag, then forwards the code with that flag. An empty or unknown name maps
     * to search mode here, while getMode maps it to auto.
     */
    public void OnScanner(String code) {
        if (onScannerAddSubListener != null) {
            int functionFlag;
            //查询缓存
            String initMode = DbDao.getSysParms("FunctionFlag", "");
            tv_mode.setText(initMode);
            if (initMode.equals("自动累加")) {
                functionFlag = AutoFlag;
            } else if (initMode.equals("手动计数")) {
                functionFlag = ManualFlag;
            } else if (initMode.equals("手输条码")) {
                functionFlag = HandBarcodeFlag;
            } else {
                functionFlag = SearchedFlag;
            }
            this.functionFlag = functionFlag;
            onScannerAddSubListener.function(code, functionFlag);
        }
    }

    //true 为手输条码样式，false 为正常加减样式
    public void changeStyle(boolean b) {
        if (b) {
            //手动条形码输入
            btnPoint.setEnabled(false);
            maxLength = 20;
            theEditTx.setText("");
            btnSure.setVisibility(View.GONE);
            theAddButton.setText("计数");
            theAddButton.setTextSize(20);
            theDecButton.setText("定位");
            theDecButton.setTextSize(20);

        } else {
            //正常加减模式
            btnPoint.setEnabled(true);
            maxLength = 8;
            btnSure.setVisibility(View.VISIBLE);
            theAddButton.setText("+");
            theDecButton.setText("-");
            theAddButton.setTextSize(30);
            theDecButton.setTextSize(30);

        }
    }

    //  当模式改变时,清空 输入框
    public void isChangeSpinner(boolean isChange) {
        // Clears only the second field, whatever the argument is.
        theEditTwoTx.setText("");
    }

    public void onTheDecButtonClicked() {
        // 4 is HandBarcodeFlag. In that mode the minus button submits the trimmed barcode to the
        // listener instead of changing a quantity.
        if (functionFlag == 4) {
            String barCode = theEditTwoTx.getText().toString().trim();
            if (TextUtils.isEmpty(barCode)) {
                Toast.makeText(getContext(), "条形码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            onScannerAddSubListener.function(barCode, 4);
            return;

        } else {
            bFirstInput = false;
            // Always reads the first field, lowers it by one and floors the result at zero. For
            // example, 3.5 becomes 2.5, and both 1 and 0.5 become 0.
            double qty = ExtFunc.parseDouble2(theEditTx.getText().toString());
            if (qty > 1) {
                qty = qty - 1;
            } else {
                qty = 0;
            }
            String tmpStr = ExtFunc.formatDoubleValue4(qty);
            // Shortens the formatted text. A trailing ".00" is cut, and otherwise one trailing
            // zero after a point is dropped. For example, "2.00" becomes "2" and "2.50" becomes
            // "2.5".
            if (tmpStr.endsWith(".00")) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 3);
            } else if (tmpStr.contains(".") && tmpStr.endsWith("0")) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
            }
            theEditTx.setText(tmpStr);

        }

    }

    public void setTheAddButtonClicked() {
        // In barcode mode the plus button submits the barcode exactly as the minus button does.
        if (functionFlag == 4) {
            String barCode = theEditTwoTx.getText().toString().trim();
            if (TextUtils.isEmpty(barCode)) {
                Toast.makeText(getContext(), "条形码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            onScannerAddSubListener.function(barCode, 4);
            return;
        } else {
            bFirstInput = false;
            // Reads whichever field is visible, so in manual mode it increments the second field.
            double qty = ExtFunc.parseDouble2((this.theEditTx.getVisibility() == View.VISIBLE ? this.theEditTx : this.theEditTwoTx).getText().toString());

            qty = qty + 1;
            // The cap is checked after adding. For example, 99998.99 plus 1 gives 99999.99, which
            // is rejected with a message and leaves the field unchanged.
            if (qty >= 99999.99) {
                Toast.makeText(getContext(), "数量不能超过99999.00", Toast.LENGTH_SHORT).show();
                return;
            }
            String tmpStr = ExtFunc.formatDoubleValue4(qty);
            if (tmpStr.endsWith(".00")) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 3);
            } else if (tmpStr.contains(".") && tmpStr.endsWith("0")) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
            }
            if (this.theEditTx.getVisibility() == View.VISIBLE) {
                this.theEditTx.setText(tmpStr);
            } else {
                this.theEditTwoTx.setText(tmpStr);
                // Moves the cursor to the end so later digits append after the new value.
                this.theEditTwoTx.setSelection(theEditTwoTx.getText().length());
            }
        }

    }

    @OnClick({R.id.btn_back, R.id.btn_sure, R.id.theDecButton, R.id.theUpdateNum, R.id.tv_mode, R.id.tv_mode_tag, R.id.ll_spinner, R.id.theAddButton, R.id.btn_count0, R.id.btn_count1, R.id.btn_count2, R.id.btn_count3, R.id.btn_count4, R.id.btn_count5, R.id.btn_count6, R.id.btn_count7, R.id.btn_count8, R.id.btn_count9, R.id.btn_point, R.id.theEditTx, R.id.theEditTwoTx, R.id.theDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.theDecButton: {
                onTheDecButtonClicked();
                break;
            }
            case R.id.ll_spinner:
            case R.id.tv_mode:
            // Tapping the mode label, its tag or the spinner area only asks the listener to change
            // the mode. This view does not switch modes here.
            case R.id.tv_mode_tag: {
                if (onScannerAddSubListener != null) {
                    onScannerAddSubListener.changeMode();
                }
                break;
            }
            case R.id.theAddButton: {
                setTheAddButtonClicked();
                break;
            }
            case R.id.btn_count1:
            case R.id.btn_count2:
            case R.id.btn_count3:
            case R.id.btn_count4:
            case R.id.btn_count5:
            case R.id.btn_count6:
            case R.id.btn_count7:
            case R.id.btn_count8:
            case R.id.btn_count9:
            case R.id.btn_count0:
            case R.id.btn_point: {
                // The key value comes from the button's label. onNumKeyClick compares it with "."
                // and "0", so the labels must be exactly those characters and digits.
                Button v = (Button) view;
                String value = v.getText().toString();

                onNumKeyClick(value);
                break;
            }
            case R.id.btn_back: {
                onBackClick();
                break;
            }
            case R.id.btn_sure: {
                onSureClick();
                break;
            }
            case R.id.theUpdateNum: {
                onUpdtaeNumClick();
                break;
            }
            case R.id.theEditTx:
            case R.id.theEditTwoTx: {
                /*
                点击两个输入框时，手动计数或扫描定位模式下显示数字键盘
                 */
                if (functionFlag == ManualFlag || functionFlag == SearchedFlag) {
                    if (scannerKeyboardNumber.getVisibility() == View.GONE) {
                        scannerKeyboardNumber.setVisibility(View.VISIBLE);
                    }
                }

                break;
            }
            case R.id.theDelete: {
                // A row is deleted only after setOnPosition has supplied a row index. The value -1
                // means no row is selected.
                if (onScannerAddSubListener != null && currentPositon != -1) {
                    onScannerAddSubListener.deleteRow(currentPositon);
                }
                break;
            }
        }
    }

    /**
     * When the keypad is hidden, the first press only reveals it and a second press commits. Auto
     * mode does nothing. Barcode and search modes stop after revealing the keypad. The commit
     * always passes append = false.
     */
    public void onUpdtaeNumClick() {
        if (functionFlag == ScannerKeyboard.AutoFlag) return;
        if (scannerKeyboardNumber.getVisibility() == View.GONE) {
            scannerKeyboardNumber.setVisibility(View.VISIBLE);
            return;
        }
        if (functionFlag == HandBarcodeFlag || functionFlag == SearchedFlag) {
            return;
        }
        EditText theEditXt;
        if (theEditTwoTx.getVisibility() == View.VISIBLE) {
            theEditXt = theEditTwoTx;
        } else {
            theEditXt = theEditTx;
        }
        Log.e(TAG, "获取确定数据是： " + theEditXt.getText().toString());
        if (TextUtils.isEmpty(theEditXt.getText())) {
            Toast.makeText(getContext(), "请输入....", Toast.LENGTH_SHORT).show();
        } else {
            String text = theEditXt.getText().toString();


            if (goodsType != -1) {
                double count = ExtFunc.parseDouble4(text);
                // The integer check looks at the first two decimals. For example, 2.5 gives 250 %
                // 100 = 50 and is rejected, while 3 gives 300 and passes.
                if (goodsType == 2 && ((int) (count * 100)) % 100 != 0) {
                    //计数商品只能输入整数
                    Toast.makeText(getContext(), "计数商品,请输入整数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rbMultunitSpec.getVisibility() == View.VISIBLE && functionFlag == ScannerKeyboard.ManualFlag
                        && multunitSpec.size() > 0 && rbMultunitSpec.getSelectedItemPosition() >= 0 && rbMultunitSpec.getSelectedItemPosition() < multunitSpec.size()) {
                    // Multiplies by the selected unit's factor. For example, typing 2 with a 24.0
                    // box factor passes 48.0 to the listener.
                    count *= Double.parseDouble(multunitSpec.get(rbMultunitSpec.getSelectedItemPosition()).code_id);
                }
                if (onScannerAddSubListener != null) {
                    onScannerAddSubListener.enterComplete(count, false);
                }
            }
            // The field is cleared and the keypad hidden even when goodsType is -1 and nothing was
            // sent.
            theEditXt.setText("");
            scannerKeyboardNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same reveal-then-commit sequence as onUpdtaeNumClick. Search and barcode modes send
     * the raw text to function with the current flag. Manual mode commits with append = true, and
     * other modes commit with false.
     */
    public void onSureClick() {
        if (functionFlag == ScannerKeyboard.AutoFlag) return;
        if (scannerKeyboardNumber.getVisibility() == View.GONE) {
            scannerKeyboardNumber.setVisibility(View.VISIBLE);
            return;
        }
        EditText theEditXt;
        if (theEditTwoTx.getVisibility() == View.VISIBLE) {
            theEditXt = theEditTwoTx;
        } else {
            theEditXt = theEditTx;
        }
        Log.e(TAG, "获取确定数据是： " + theEditXt.getText().toString());
        if (TextUtils.isEmpty(theEditXt.getText())) {
            Toast.makeText(getContext(), "请输入....", Toast.LENGTH_SHORT).show();
        } else {
            String text = theEditXt.getText().toString();

            if (functionFlag == HandBarcodeFlag || functionFlag == SearchedFlag) {
                ScannerKeyboard.this.onScannerAddSubListener.function(text, this.functionFlag);
                return;
            }

            if (goodsType != -1) {
                double count = ExtFunc.parseDouble4(text);
                if (goodsType == 2 && ((int) (count * 100)) % 100 != 0) {
                    //计数商品只能输入整数
                    Toast.makeText(getContext(), "计数商品,请输入整数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rbMultunitSpec.getVisibility() == View.VISIBLE && functionFlag == ScannerKeyboard.ManualFlag
                        && multunitSpec.size() > 0 && rbMultunitSpec.getSelectedItemPosition() >= 0 && rbMultunitSpec.getSelectedItemPosition() < multunitSpec.size()) {
                    count *= Double.parseDouble(multunitSpec.get(rbMultunitSpec.getSelectedItemPosition()).code_id);
                }
                if (onScannerAddSubListener != null) {
                    if (functionFlag == ManualFlag) {
                        //追加
                        onScannerAddSubListener.enterComplete(count, true);
                    } else {
                        //setCount
                        onScannerAddSubListener.enterComplete(count, false);
                    }
                }
            }

            theEditXt.setText("");
            scannerKeyboardNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Same commit logic as onSureClick, but without the auto-mode guard or the reveal-keypad step.
     * It acts on the visible field straight away.
     */
    public void onEnterClick() {

        EditText theEditXt;
        if (theEditTwoTx.getVisibility() == View.VISIBLE) {
            theEditXt = theEditTwoTx;
        } else {
            theEditXt = theEditTx;
        }
        Log.e(TAG, "获取确定数据是： " + theEditXt.getText().toString());
        if (TextUtils.isEmpty(theEditXt.getText())) {
            Toast.makeText(getContext(), "请输入....", Toast.LENGTH_SHORT).show();
        } else {
            String text = theEditXt.getText().toString();

            if (functionFlag == SearchedFlag || functionFlag == HandBarcodeFlag) {
                ScannerKeyboard.this.onScannerAddSubListener.function(text, this.functionFlag);
                return;
            }

            if (goodsType != -1) {
                double count = ExtFunc.parseDouble4(text);
                if (goodsType == 2 && ((int) (count * 100)) % 100 != 0) {
                    //计数商品只能输入整数
                    Toast.makeText(getContext(), "计数商品,请输入整数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rbMultunitSpec.getVisibility() == View.VISIBLE
                        && functionFlag == ScannerKeyboard.ManualFlag
                        && multunitSpec.size() > 0 && rbMultunitSpec.getSelectedItemPosition() >= 0
                        && rbMultunitSpec.getSelectedItemPosition() < multunitSpec.size()) {
                    count *= Double.parseDouble(multunitSpec.get(rbMultunitSpec.getSelectedItemPosition()).code_id);
                }
                if (onScannerAddSubListener != null) {
                    if (functionFlag == ManualFlag) {
                        //追加
                        onScannerAddSubListener.enterComplete(count, true);
                    } else {
                        //setCount
                        onScannerAddSubListener.enterComplete(count, false);
                    }
                }
            }

            theEditXt.setText("");
            scannerKeyboardNumber.setVisibility(View.GONE);
        }
    }

    public void onBackClick() {
        // Returns early only when both fields are empty. Otherwise it removes the last character
        // of the visible field.
        if ((TextUtils.isEmpty(this.theEditTx.getText())) && (TextUtils.isEmpty(theEditTwoTx.getText()))) {
            return;
        }
        if (this.theEditTx.getVisibility() == View.VISIBLE) {
            String tmp = this.theEditTx.getText().toString();
            if (tmp.length() > 0) {
                tmp = tmp.substring(0, tmp.length() - 1);
                this.theEditTx.setText(tmp);
            }
        } else {
            String tmp = this.theEditTwoTx.getText().toString();
            if (tmp.length() > 0) {
                tmp = tmp.substring(0, tmp.length() - 1);
                this.theEditTwoTx.setText(tmp);
                theEditTwoTx.setSelection(theEditTwoTx.getText().length());
            }
        }
    }

    /**
     * Builds the visible field's text one key at a time. For a barcode it appends any key up to 20
     * characters. For a quantity it turns a leading "." into "0.", allows only one point, ignores
     * "0" after a lone "0", replaces a lone "0" with the next digit, and allows at most 4
     * decimals. For example, "0" then "5" gives "5", and "1.2345" then "6" is ignored.
     */
    public void onNumKeyClick(String value) {
        String oldText;
        if (bFirstInput) {
            bFirstInput = false;
            if (this.theEditTx.getVisibility() == View.VISIBLE) {
                this.theEditTx.setText("");
            } else {
                this.theEditTwoTx.setText("");
            }
        }
        if (this.theEditTx.getVisibility() == View.VISIBLE) {
            oldText = this.theEditTx.getText().toString();
        } else {
            oldText = this.theEditTwoTx.getText().toString();
        }
        String tmpStr;
        // The length check runs before the key is added, so text can reach exactly maxLength
        // characters.
        if (oldText.length() >= maxLength) {
            return;
        }
        if (functionFlag == ScannerKeyboard.HandBarcodeFlag) {
            tmpStr = oldText + value;
        } else {
            if (oldText.length() == 0) {
                if (value.equals(".")) {
                    tmpStr = "0.";
                } else {
                    tmpStr = value;
                }
            } else {
                if (value.equals(".")) {
                    if (oldText.contains(".")) {
                        return;
                    } else {
                        tmpStr = oldText + value;
                    }
                } else if (value.equals("0")) {
                    if ((oldText.length() == 1) && (oldText.equals("0"))) {
                        return;
                    }
                    int pointPos = oldText.indexOf(".");
                    if (pointPos >= 0) {
                        String str = oldText.substring(pointPos + 1);
                        //小数最多4位
                        if (str.length() >= 4) {
                            return;
                        }
                        tmpStr = oldText + value;
                    } else {
                        tmpStr = oldText + value;
                    }
                } else {
                    if ((oldText.length() == 1) && (oldText.equals("0"))) {
                        oldText = "";
                    }
                    int pointPos = oldText.indexOf(".");
                    if (pointPos >= 0) {
                        String str = oldText.substring(pointPos + 1);
                        if (str.length() >= 4) {
                            return;
                        } else {
                            tmpStr = oldText + value;
                        }
                    } else {
                        tmpStr = oldText + value;
                    }
                }
            }
        }
        if (this.theEditTx.getVisibility() == View.VISIBLE) {
            this.theEditTx.setText(tmpStr);
        } else {
            this.theEditTwoTx.setText(tmpStr);
            theEditTwoTx.setSelection(theEditTwoTx.getText().length());
        }
    }


    /**
     * function receives a scanned or typed barcode with the mode flag. enterComplete receives a
     * quantity already multiplied by the unit factor; append is true only for manual-mode confirms
     * and false otherwise. deleteRow receives the index set by setOnPosition.
     */
    public interface OnScannerAddSubListener {
        void function(String code, int flag);

        void changeMode();

        void enterComplete(double count, boolean append);

        /*
        删除指定行商品
         */
        void deleteRow(int currentPositon);
    }

    private int currentPositon = -1;

    public void setOnPosition(int position) {
        currentPositon = position;
    }


    /**
     * Shown in the first field when setMode enters auto or search mode. It is set only by
     * setCurrentRowQty.
     */
    public double currentRowQty = 0f;

    /**
     * Writes the quantity into whichever field is visible and sets bFirstInput, so the next digit
     * key replaces the value instead of extending it.
     */
    public void setItemQnty(double qty) {

        bFirstInput = true;

        if (this.theEditTwoTx.getVisibility() == View.VISIBLE) {
            this.theEditTwoTx.setText(ExtFunc.formatDoubleValue4(qty));
            this.theEditTwoTx.setSelection(theEditTwoTx.getText().length());
        } else {
            this.theEditTx.setText(ExtFunc.formatDoubleValue4(qty));
            this.theEditTx.setSelection(this.theEditTx.getText().length());
        }
    }

    public void setCurrentRowQty(double qty1) {
        this.currentRowQty = qty1;
    }

    /**
     * 2 turns on the integer-only check in the confirm paths, and -1 makes them skip
     * enterComplete.
     */
    public void setItemPriceType(int row_id_int) {
        goodsType = row_id_int;
    }

    /**
     * The unit list is built only in manual mode. qty2 adds a box row only when above 1, and qty1
     * adds a unit row only when above 0.
     */
    public void setMultunitSpec(double qty1, double qty2) {
        multunitSpec.clear();
        // Reads functionFlag, so it must run after setMode for the spinner to appear in manual
        // mode.
        if (functionFlag == ManualFlag) {
            if (qty2 > 1) {
                // "" + qty2 gives text such as "24.0", which the confirm paths parse back with
                // Double.parseDouble.
                multunitSpec.add(new DbBaseCode("" + qty2, "箱数"));
            }
            if (qty1 > 0) {
                multunitSpec.add(new DbBaseCode("" + qty1, "单位"));
            }
            if (multunitSpec.size() > 0) {
                // Puts factor 1 at position 0, giving the order 1, box factor, then unit factor.
                // For example, qty1 = 6 and qty2 = 24 give the factors 1, 24.0 and 6.0.
                multunitSpec.add(0, new DbBaseCode("1", "个数"));
                DataTypeAdapter multunit_adapter = new DataTypeAdapter(mContext);
                multunit_adapter.setShowName(true);
                multunit_adapter.setDatas(multunitSpec);
                rbMultunitSpec.setAdapter(multunit_adapter);
                rbMultunitSpec.setVisibility(View.VISIBLE);
            } else {
                rbMultunitSpec.setVisibility(View.GONE);
            }
        } else {
            rbMultunitSpec.setVisibility(View.GONE);
        }
    }

    /**
     * true hides the keypad and confirm button for auto mode, and false shows both.
     */
    public void autoStyle(boolean b) {
        scannerKeyboardNumber.setVisibility(b ? View.GONE : View.VISIBLE);
        btnSure.setVisibility(!b ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a saved mode name to its flag. An empty or unknown name maps to AutoFlag.
     */
    public int getMode(String initMode) {
        switch (initMode) {
            case "手动计数":
                return ManualFlag;
            case "扫描定位":
                return SearchedFlag;
            case "手输条码":
                return HandBarcodeFlag;
            case "自动累加":
            default:
                return AutoFlag;
        }
    }
}
