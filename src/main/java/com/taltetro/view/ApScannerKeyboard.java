/*
 * Implements a numeric keypad view for entering a quantity. The two-argument constructor inflates
 * R.layout.ap_scanner_keyboard into this layout and binds its children through ButterKnife, whose
 * binding sends each bound click to onViewClicked. Digit, point and theDecButton keys go to
 * onNumKeyClick, which edits theEditTx under length, sign and decimal rules, and btn_back removes
 * the last character. The add and alert buttons call onAlertCountClick, which checks the text
 * against goodsType and passes the parsed value to the listener. setItemQnty shows a starting
 * value and sets bFirstInput, so the next key press replaces that value.
 */
package com.taltetro.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.taltetro.mobilepos.R;
import com.taltetro.util.ExtFunc;
import com.taltetro.util.Loger;

public class ApScannerKeyboard extends LinearLayout {

    /**
     * Log tag used by onAlertCountClick.
     */
    private static final String TAG= ApScannerKeyboard.class.getSimpleName();

    @BindView(R.id.theEditTx)
    EditText theEditTx;
    @BindView(R.id.btn_count7)
    Button btnCount7;
    @BindView(R.id.btn_count8)
    Button btnCount8;
    @BindView(R.id.btn_count9)
    Button btnCount9;
    @BindView(R.id.btn_count0)
    Button btnCount0;
    @BindView(R.id.btn_count4)
    Button btnCount4;
    @BindView(R.id.btn_count5)
    Button btnCount5;
    @BindView(R.id.btn_count6)
    Button btnCount6;
    @BindView(R.id.btn_point)
    Button btnPoint;
    @BindView(R.id.btn_count1)
    Button btnCount1;
    @BindView(R.id.btn_count2)
    Button btnCount2;
    @BindView(R.id.btn_count3)
    Button btnCount3;
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.theDecButton)
    Button theDecButton;
    @BindView(R.id.theAlertCountButton)
    Button theAlertCountButton;
    @BindView(R.id.theAddCountButton)
    Button theAddCountButton;
    @BindView(R.id.scannerKeyboard_number)
    LinearLayout scannerKeyboardNumber;
    /**
     * While this is null, onAlertCountClick still validates and shows its toasts but reports
     * nothing.
     */
    private OnScannerAddSubListener onScannerAddSubListener;
    /**
     * dispatchTouchEvent casts this to Activity, so the view must be created with an Activity
     * context or a ClassCastException is thrown on the first touch-down.
     */
    Context mContext;

    /**
     * 最大输入长度
     */
    private int maxLength=8;

    /**
     * 是否是第一次输入，如果是，则清空当前商品数量值
     */
    private boolean bFirstInput=true;

    /**
     * 商品计量方式
     */
    private int goodsType=-1;

    /**
     * 增加或减少的回调函数
     */
    public interface OnScannerAddSubListener{
        /**
         * itemQnty is the parsed text of theEditTx; bAdd is true from theAddCountButton and false
         * from theAlertCountButton.
         */
        void enterComplete(double itemQnty, boolean bAdd);
    }

    public void setOnScannerAddSubListener(OnScannerAddSubListener onScannerAddSubListener){
        this.onScannerAddSubListener=onScannerAddSubListener;
    }

    private Unbinder unbinder;

    /**
     * Unlike the XML constructor, this one does not call initIalize, so every bound field stays
     * null until initIalize is called, and the key handlers would throw NullPointerException
     * before that.
     */
    public ApScannerKeyboard(Context context){
        super(context);
        mContext=context;
    }

    public ApScannerKeyboard(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        mContext=context;
        initIalize();
    }

    public void initIalize(){
        LayoutInflater mflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // ButterKnife looks up ids beneath it.
        View view=mflater.inflate(R.layout.ap_scanner_keyboard,this,true);
        unbinder= ButterKnife.bind(this,view);
    }

    /**
     * 点击当前获得焦点的输入框以外的地方时，隐藏软键盘
     * @param event 事件函数
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch-down is examined, and the event is always passed to super
        // afterwards, so hiding the keyboard never swallows the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = ((Activity) mContext).getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside the
     * rectangle from getLocationInWindow plus the view's size. The comparisons are strict, so edge
     * pixels count as outside: for left 10 and width 100, x = 10 or x = 110 returns true.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)
            {
                //点击的是输入框区域，保留点击EditText的事件
                return false;
            }
            return true;
        }
        return false;
    }

    @OnClick({R.id.btn_count0, R.id.btn_point, R.id.btn_count1, R.id.btn_count2,
            R.id.btn_count3, R.id.btn_count4, R.id.btn_count5, R.id.btn_count6,
            R.id.btn_count7, R.id.btn_count8, R.id.btn_count9, R.id.btn_back,R.id.theAddCountButton,
    R.id.theAlertCountButton,R.id.theDecButton,R.id.theEditTx})
    public void onViewClicked(View view) {
        // theEditTx is registered for clicks but has no case, so tapping the field does nothing
        // here.
        switch (view.getId()) {
            case R.id.btn_count0:
            case R.id.btn_count1:
            case R.id.btn_count2:
            case R.id.btn_count3:
            case R.id.btn_count4:
            case R.id.btn_count5:
            case R.id.btn_count6:
            case R.id.btn_count7:
            case R.id.btn_count8:
            case R.id.btn_count9:
            case R.id.btn_point:
            case R.id.theDecButton:
                // The button's label is the inserted text, so changing a label in the layout
                // changes what the key types.
                onNumKeyClick(((Button)view).getText().toString());
                break;
            case R.id.btn_back:
                onBackClick();
                break;
            case R.id.theAddCountButton:
                onAlertCountClick(true);
                break;
            case R.id.theAlertCountButton:
                onAlertCountClick(false);
                break;
        }
    }

    /**
     * 点击加或减的触发事件
     * @param bAdd 是增加还是减少
     */
    public void onAlertCountClick(boolean bAdd){
        Loger.e(TAG,"获取确定数据是： "+theEditTx.getText().toString());
        if(TextUtils.isEmpty(theEditTx.getText()))
        {
            Toast.makeText(getContext(),"请输入....",Toast.LENGTH_SHORT).show();
        }else{
            // goodsType is still -1 until setItemPriceType is called, and this returns without a
            // toast or a callback.
            if(goodsType==-1){
                return;
            }
            double edValue=ExtFunc.parseDouble4(theEditTx.getText().toString());
            // 计数商品只允许整数
            if(goodsType==2){
                // Scaling by 100 and truncating checks for a fractional part: 2.5 gives 250, and
                // 250 % 100 = 50 is rejected. 3 gives 300 and is accepted. Digits past the second
                // decimal place are ignored, so 2.009 gives 200 and passes.
                int amount=(int) (edValue*100);
                if(amount%100!=0){
                    Toast.makeText(getContext(),"计数商品,请输入整数",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if(null!=onScannerAddSubListener){
                onScannerAddSubListener.enterComplete(edValue,bAdd);
            }
        }
    }

    /**
     * 回退事件触发
     */
    public void onBackClick(){
        // Returning on empty text prevents substring(0, -1) from throwing. bFirstInput is left
        // unchanged, so after setItemQnty shows "12", one back press leaves "1" but the next digit
        // still clears the field.
        if(TextUtils.isEmpty(theEditTx.getText())){
            return;
        }
        String currenValue=theEditTx.getText().toString();
        String deletedValue=currenValue.substring(0,currenValue.length()-1);
        theEditTx.setText(deletedValue);
    }

    /**
     * 数字键盘
     * @param keysValue 键盘的内容
     */
    public void onNumKeyClick(String keysValue){
        String currentValue;
        // The first key after construction or setItemQnty wipes the shown quantity instead of
        // appending to it.
        if(bFirstInput){
            bFirstInput=false;
            theEditTx.setText("");
        }
        currentValue=theEditTx.getText().toString();
        // maxLength counts every character, sign and point included, so "1234567." blocks all
        // further keys.
        if(currentValue.length() >= maxLength) return;

        // On an empty field, "." becomes "0.", "-" stays alone, and any other key, "0" included,
        // becomes the whole text.
        if(currentValue.length()==0){
            if(keysValue.equals(".")){
                currentValue="0.";
                theEditTx.setText(currentValue);
                return;
            }else if(keysValue.equals("-")){
                currentValue="-";
                theEditTx.setText(currentValue);
                return;
            }
            theEditTx.setText(keysValue);
            return;
        }
        if(keysValue.equals(".")){
            if(!currentValue.contains(".")){
                currentValue+=keysValue;
            }else{
                return;
            }
        }else if(keysValue.equals("-")){
            return;
        }else{
            if(keysValue.equals("0")){
                // A lone "0" does not take another "0", so "00" cannot form.
                if(currentValue.length()==1){
                    if(currentValue.equals("0")){
                        return;
                    }
                }
                // At most four digits may follow the point: "1.2345" rejects another "0".
                int index=currentValue.indexOf(".");
                if(index>=0){
                    int moreLength=currentValue.substring(index+1).length();
                    if(moreLength>=4){
                        return;
                    }else{
                        currentValue+=keysValue;
                    }
                }else{
                    currentValue+=keysValue;
                }
            }else{
                // A lone "0" is replaced by a non-zero digit, so "0" followed by "5" gives "5",
                // not "05".
                if(currentValue.length()==1){
                    if(currentValue.equals("0")){
                        currentValue="";
                    }
                }
                int index=currentValue.indexOf(".");
                if(index>=0){
                    int moreLength=currentValue.substring(index+1).length();
                    if(moreLength>=4){
                        return;
                    }else{
                        currentValue+=keysValue;
                    }
                }else{
                    currentValue+=keysValue;
                }
            }
        }
        theEditTx.setText(currentValue);
        return;
    }

    /**
     * 设置商品数量 ，同时第一次输入置为真
     * @param itemQnty 商品数量
     */
    public void setItemQnty(double itemQnty){
        // Set before the text so the next key press replaces the value shown here.
        bFirstInput=true;
        theEditTx.setText(ExtFunc.formatDoubleValue4(itemQnty));
    }

    /**
     * 设置商品的计量方式
     * @param itemPriceType 商品计量方式
     */
    public void setItemPriceType(int itemPriceType){
        // 2 allows only whole numbers in onAlertCountClick, -1 blocks every report, and any other
        // value is reported without a further check.
        goodsType=itemPriceType;
    }
}
