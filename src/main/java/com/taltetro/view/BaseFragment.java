/*
 * Provides a base fragment with four concerns: visibility flags for one-time lazy loading, role
 * and menu-grant checks that warn the user, camera and storage permission requests, and a
 * camera-preview barcode scanner. To scan, a subclass calls startScanner with its surface holder.
 * The surface callbacks then open the camera in surfaceCreated, restart the preview in
 * surfaceChanged and release it in surfaceDestroyed. Each preview frame passes through
 * previewCallback into the shared ImageScanner, and a decode hands each result to scannerResult
 * and then stops the camera. The preview size fields are static, so a size chosen by one instance
 * carries over to later instances.
 */
package com.taltetro.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.taltetro.commom.Utils;
import com.taltetro.dao.DbDao;
import com.taltetro.data.FunctionItem;
import com.taltetro.interfaces.BaseFragmentListener;
import com.taltetro.util.SoundPoolPlayer;
import com.taltetro.util.widget.AlertDialogUtils;
import com.sunmi.camerascan.Image;
import com.sunmi.camerascan.ImageScanner;
import com.sunmi.camerascan.Symbol;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements View.OnTouchListener, SurfaceHolder.Callback {
    public BaseFragmentListener mBaseFragmentListener;
    /**
     * Nothing in this class sets isInitView to true; a subclass must set it once its views exist.
     * isCanLoadData clears both flags after lazyLoad runs.
     */
    protected boolean         isInitView       = false;
    protected boolean         isVisible        = false;
    public    boolean         isOnBackPressed  = false;
    private   SurfaceHolder  mHolder;
    /**
     * The static 640x480 default may be raised to 1280x720 or 800x480 by openCamera. Because the
     * fields are static, that choice stays for every later instance.
     */
    public    static int     previewSize_width = 640;
    public    static int     previewSize_height= 480;
    public    boolean        use_auto_focus    = true;
    /**
     * True once imgae_data has been allocated. stopSunmiScan resets it so the next openCamera
     * allocates a fresh Image.
     */
    public    boolean        data_init         = false;
    private   Handler        autoFocusHandler;
    protected Camera mCamera;
    /**
     * This frame buffer is reused for every preview frame. Only openCamera creates it, so
     * previewCallback depends on openCamera having run first.
     */
    Image  imgae_data;
    protected ImageScanner scanner;
    private SoundPoolPlayer mMusicPlayer;
    public void setBaseFragmentListener(BaseFragmentListener baseFragmentListener)
    {
        mBaseFragmentListener = baseFragmentListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible in a pager triggers the lazy-load check. Hiding only clears the flag.
        if(isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        }else{
            isVisible = false;
        }
    }

    /**
     * Returning true consumes every touch that reaches the root view registered in onViewCreated.
     * Touches on empty areas therefore do not fall through to views beneath this fragment.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * lazyLoad runs only when both flags are true, and then both are cleared. A later visibility
     * change alone does not load again until the subclass sets isInitView again.
     */
    protected void isCanLoadData(){
        if(isInitView && isVisible){
            lazyLoad();
            isInitView = false;
            isVisible = false;
        }
    }

    /**
     * 数据懒加载
     */
    protected void lazyLoad() {
        //实际业务逻辑写在这里面
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i("title", getClass().getName() + "");
        view.setOnTouchListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    public void onBackPressed() {

    }

    /**
     * 防止误操作，判断是否是收银员登录
     */
    public boolean notCasher(String casher) {

        // Only role codes "1" and "2" count as cashiers. Any other value shows a dialog and
        // returns true, telling the caller to stop. A null casher throws NullPointerException.
        if (casher.equals("1") || casher.equals("2")) {
            return false;
        }
        Utils.showMessageDialog(getActivity(), "温馨提示", "您登录的账号非收银员");
        return true;
    }

    /**
     * Returns true when the menu code lacks grant level 1, after showing the given text.
     * noOpenGrant1 does the same through alertShow, which skips the dialog when the fragment is
     * detached.
     */
    public boolean noOpenGrant(String OpenParms, String text) {
        if (!Utils.hasMenuGrant(OpenParms, 1)) {
            Utils.showMessageDialog(getActivity(), "温馨提示", text);
            return true;
        }
        return false;
    }

    public boolean noOpenGrant1(String OpenParms, String text) {
        if (!Utils.hasMenuGrant(OpenParms, 1)) {
            alertShow(text);
            return true;
        }
        return false;
    }




    /**
     * Checks grant level 3 for the menu code. A true result means access is denied and the fixed
     * no-delete-permission dialog has already been shown.
     */
    public boolean deleteGrant(String parms) {
        if (!Utils.hasMenuGrant(parms, 3)) {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("您没有删除权限")
                    .show();
            return true;
        }
        return false;
    }

    /**
     * Maps a numeric type to its menu code; for example, 4 gives "G001". Type 9 and any unlisted
     * value leave parms empty, and that value still goes to the same level-3 check.
     */
    public boolean deleteGrant(int type) {
        String parms = "";

        switch (type) {

            case 1:
                parms = "E001";
                break;
            case 2:
                parms = "E002";
                break;
            case 3:
                parms = "E003";
                break;
            case 4:
                parms = "G001";
                break;
            case 5:
                parms = "G002";
                break;
            case 6:
                parms = "G003";
                break;
            case 7:
                parms = "B001";
                break;
            case 8:
                parms = "B002";
                break;
            case 10:
                parms = "D007";
                break;
            case 11:
                parms = "A002";
                break;
            case 12:
                parms = "D009";
                break;
            case 13:
                parms = "B003";
                break;
            case 22:
                parms = "D003";
                break;
            default:

                break;
        }

        if (!Utils.hasMenuGrant(parms, 3)) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("温馨提示")
                    .setContentText("您没有删除权限")
                    .show();
            return true;
        }

        return false;
    }

    public void alertShow(String text) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialogUtils.show(activity, text);
        }

    }

    public void toastMessage(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 给Textview 设置图标
     *
     * @param tv
     * @param drawId  android上的图标的ID，int型
     * @param gravity 图标存放的位置，[左|上|右|下]:[3|48|5|80]
     */
    public void setDrawables(TextView tv, int drawId, int gravity) {
        Drawable drawable = getResources().getDrawable(drawId);
        // /setBounds 这一步必须要做,否则不显示图片
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Any gravity other than LEFT, TOP or RIGHT, including BOTTOM, places the icon below the
        // text.
        if (gravity == Gravity.LEFT) {
            tv.setCompoundDrawables(drawable, null, null, null);
        } else if (gravity == Gravity.TOP) {
            tv.setCompoundDrawables(null, drawable, null, null);
        } else if (gravity == Gravity.RIGHT) {
            tv.setCompoundDrawables(null, null, drawable, null);
        } else {
            tv.setCompoundDrawables(null, null, null, drawable);
        }
    }

    /**
     * 申请相机权限
     */
    public void getCameraPermission() {
        Activity activity = getActivity();
        if(activity == null)return ;
        // On API 23 and above, CAMERA is requested from the activity with request code 0, so the
        // result arrives at the activity rather than this fragment. Below API 23, only a dialog
        // directs the user to system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (permissionList.size() > 0) {
                String[] requestPermissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    requestPermissions[i] = permissionList.get(i);
                }
                activity.requestPermissions(requestPermissions, 0);
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // 弹出提示框
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("应用权限被限制")
                        .setContentText("请进入设备应用权限管理界面进行授权")
                        .setConfirmText("确定")
                        .show();
            }
        }
    }

    /**
     * 授权
     */
    public void allFilesAccessPermission() {
        // 检查读写权限
        if (!checkPermission()) {
            // On Android 11 and later, storage access means all-files access, which can only be
            // granted in a settings screen. The app-specific screen is tried first, and the
            // general list is the fallback if it cannot start; both use request code 2296. Older
            // versions request WRITE_EXTERNAL_STORAGE with code 2298 instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// Android 11（R）或以上
                try {
                    // 尝试通过协议头跳转到指定的设置界面
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    //把设置界面的来源地址告诉系统，授权结束后，再返回原界面
                    intent.setData(Uri.parse(String.format("package:%s",
                            getActivity().getPackageName())));
                    startActivityForResult(intent, 2296);
                } catch (Exception ex) {
                    // 跳转失败时，改走标准设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 2296);
                }
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2298);
            }
        }
    }

    /*检查文件访问权限*/
    private boolean checkPermission() {
        // Below Android 11, both read and write permissions must be granted. A detached fragment
        // falls through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            FragmentActivity activity = getActivity();
            if(activity != null){
                int readPermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return (readPermission == PackageManager.PERMISSION_GRANTED) &&
                        (writePermission == PackageManager.PERMISSION_GRANTED);
            }
        }
        return false;
    }
public void onKeyResult(String barcode)
{

}
/**
 * Must run before the surface is created. It registers this fragment as the holder's callback and
 * stores the holder that openCamera later binds the preview to. It also builds the scanner used by
 * previewCallback and the player for the scan alert sound.
 */
protected void startScanner(SurfaceHolder holder)
{
  this.mHolder = holder;
  holder.addCallback(this);
  this.scanner = getScanner();
  if (this.use_auto_focus) {
    this.autoFocusHandler = new Handler();
  }
  this.mMusicPlayer = new SoundPoolPlayer(getActivity());
}

   private ImageScanner getScanner()
   {
// Each call builds a fresh scanner with a fixed list of configuration entries; startScanner stores
// the result in scanner.
ImageScanner imageScanner = new ImageScanner();
imageScanner.setConfig(0, 512, 0);
imageScanner.setConfig(52, 0, 1);
imageScanner.setConfig(50, 0, 1);
imageScanner.setConfig(55, 0, 1);
imageScanner.setConfig(54, 0, 1);
imageScanner.setConfig(8, 0, 1);
imageScanner.setConfig(9, 0, 1);
imageScanner.setConfig(10, 0, 1);
imageScanner.setConfig(11, 0, 0);
imageScanner.setConfig(12, 0, 1);
imageScanner.setConfig(13, 0, 1);
imageScanner.setConfig(14, 0, 1);
imageScanner.setConfig(15, 0, 0);
imageScanner.setConfig(16, 0, 1);
imageScanner.setConfig(18, 0, 1);
imageScanner.setConfig(19, 0, 1);
imageScanner.setConfig(20, 0, 1);
imageScanner.setConfig(34, 0, 1);
imageScanner.setConfig(35, 0, 1);
imageScanner.setConfig(51, 0, 1);
imageScanner.setConfig(53, 0, 1);
imageScanner.setConfig(56, 0, 1);
return imageScanner;
 }

   /**
    * Copies each frame into imgae_data and scans it. A non-zero result plays the alert, then each
    * decoded symbol goes to scannerResult and the camera is released. One decode therefore ends
    * scanning until openCamera runs again.
    */
   protected Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
   public void onPreviewFrame(byte[] data, Camera camera) {
    long start = System.currentTimeMillis();
    imgae_data.setData(data);
     int result = BaseFragment.this.scanner.scanImage(imgae_data);
    long end = System.currentTimeMillis();
    if (result != 0)
    {
     if (mMusicPlayer != null)
       mMusicPlayer.playAlert();
      for (Symbol symbol : BaseFragment.this.scanner.getResults())
       {
     Log.e("商米摄像头扫码返回结果：",symbol.getResult());
      scannerResult(symbol.getResult());
      stopSunmiScan();
      }
   }
 }
    };

   public void setActionHomeFunItem(ActionHomeFunItem item) {
  }

 public void setDataType(String dataType) {
 }

    public void scannerResult(String str)
    {
        /**扫码结果，提供子类实现*/
    }

    /*关闭扫描*/
    protected void stopSunmiScan()
    {
        // The preview callback is cleared before release so no further frames reach
        // previewCallback. Nulling mCamera makes surfaceChanged and repeated calls here do
        // nothing.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
        data_init = false;
        Log.e("system",getClass().getSimpleName()+" stopSunmiScan");
    }

    // 打开摄像机
    public void openCamera() {
        try {
            // Opens the default camera and takes the first of 1280x720 or 800x480 found in the
            // supported list, keeping the previous size if neither appears. For example, the list
            // 640x480, 800x480, 1280x720 stops at 800x480.
            mCamera = Camera.open();
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

                for(Camera.Size size : previewSizes) {
                    if(size.width == 1280 && size.height == 720) {
                        previewSize_width = 1280;
                        previewSize_height = 720;
                        break;
                    }
                    if(size.width == 800 && size.height == 480) {
                        previewSize_width = 800;
                        previewSize_height = 480;
                        break;
                    }
                }

                Log.d("DBG", "previewSize_width="+previewSize_width+",previewSize_height="+previewSize_height);
                // The frame buffer is sized only on the first open and must match the preview size
                // set below. Clearing data_init in stopSunmiScan lets a new size take effect on
                // the next open.
                if(!data_init) {
                    imgae_data = new Image(previewSize_width, previewSize_height, "Y800");
                    data_init = true;
                }
                parameters.setPreviewSize(previewSize_width, previewSize_height);
                List<String> focusModes = parameters.getSupportedFocusModes();
                Log.d("DBG", "Supported Focus Modes: "+focusModes);
                // Continuous-picture focus is used when supported. This overwrites the
                // use_auto_focus value that startScanner read earlier.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    use_auto_focus = true;
                } else {
                    use_auto_focus = false;
                }
                Log.d("DBG", "use_auto_focus: "+use_auto_focus);
                if(use_auto_focus) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                mCamera.setParameters(parameters);

                // Rotates only the on-screen preview by 90 degrees; the byte frames passed to the
                // callback keep the sensor orientation.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mHolder);        //通过SurfaceView显示取景画面
                mCamera.setPreviewCallback(previewCallback);     //设置回调的类
                mCamera.startPreview();                    //开始预览
            }
        } catch (Exception ex) {
            // Failures are only logged, so callers get no signal that scanning did not start.
            Log.d("DBG", "open camera failed!");
            ex.printStackTrace();
        }
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        try {
            openCamera();
        } catch(Exception e) {
            mCamera = null;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        // Restarts the preview after a size or format change so the frame callback stays attached.
        // It returns early before the surface exists or after stopSunmiScan has nulled the camera.
        if (mHolder == null || mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        if (mCamera == null) {
            return;
        }

        // restart preview with the preview callback
        mCamera.stopPreview();
        mCamera.setPreviewCallback(previewCallback);
        mCamera.startPreview();
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Drops the scanner and releases the camera when the surface goes away. Only startScanner
        // rebuilds the scanner.
        if (scanner != null) {
            scanner = null;
        }
        // 关闭扫描
        stopSunmiScan();
    }

    /*是否启用商米SDK扫描*/
   protected boolean isSumiSdkScan()
   {
      String BRAND = android.os.Build.BRAND;
      // True only when the device brand matches "SUNMI" ignoring case and the stored isSunmiSdk
      // system parameter is "1" ignoring case.
      return BRAND.equalsIgnoreCase("SUNMI") && DbDao.getSysParms("isSunmiSdk", "").equalsIgnoreCase("1");
   }

    /**
     * Callback for a host page that receives function-item clicks and can reattach the main page.
     * setActionHomeFunItem has an empty body here, so subclasses decide whether to keep the
     * callback.
     */
    static public interface ActionHomeFunItem {
        public void clickFunctionItem(FunctionItem item);

        public void attachMainPage();
    }
}
