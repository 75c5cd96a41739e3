/*
 * Shows the images attached to one sheet number in a three-column grid and lets the user
 * photograph and upload another. On create it reads "sheetNo" from the intent and asks a web API
 * for that sheet's image paths. It then downloads each image on a background thread into an
 * app-specific pictures folder and appends the saved path to the list it shares with
 * ImageLoadAdapter, on the UI thread. The adapter's add tile starts the system camera.
 * onActivityResult decodes the photo, re-saves and compresses it, and uploads it. A successful
 * upload reloads the whole list from the server, and camera permission is checked again on every
 * resume.
 */
package com.taltetro.mobilepos;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.taltetro.commom.GetNetProxy;
import com.taltetro.commom.Log;
import com.taltetro.commom.WebApi;
import com.taltetro.dao.DbDao;
import com.taltetro.data.ImageLoadInfo;
import com.taltetro.data.ImagePathInfo;
import com.taltetro.util.BitmapUtils;
import com.taltetro.util.FileSizeUtil;
import com.taltetro.util.GCD;
import com.taltetro.util.SweetProgressDialog;
import com.taltetro.util.urlsession.URLSessionSyncRequestResult;
import com.taltetro.util.urlsession.URLSession;
import com.taltetro.util.urlsession.URLSessionResultCode;
import com.taltetro.util.widget.AlertDialogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageLoadActivity extends AppCompatActivity {

    /**
     * This is the same list object passed to ImageLoadAdapter, so the grid shows a change only
     * after a notify call; in the shown code it is changed only on the UI thread.
     */
    List<ImageLoadInfo> list = new ArrayList<>();


    /**
     * Request code for the openCamera flow; it differs from CAMERA_REQUEST_CODE (18) so
     * onActivityResult can tell the two capture flows apart.
     */
    public static final int TAKE_CAMERA = 101;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.btn_pos)
    Button btnPos;
    /**
     * Output URI handed to the camera by openCamera and read back in the TAKE_CAMERA branch of
     * onActivityResult.
     */
    private Uri imageUri;
    @BindView(R.id.rv)
    RecyclerView rv;
    ImageLoadAdapter adapter;
    /**
     * Sheet whose images are listed and to which uploads are attached; initView replaces it with
     * the intent extra, which is null when the extra is absent.
     */
    private String sheetNo = "";

    /**
     * Evaluated once per instance; it chooses between the MediaStore URI flow and the file path
     * flow, both in openCamera1 and when its result is read back.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;// 是否是Android 10以上手机
    /**
     * Name of the subfolder under the app's pictures directory where downloaded images are cached.
     */
    private String  signImage="signImage";
    /**
     * Set by openCamera1 before the camera starts; on Android 10 and above it is the only handle
     * for reading the photo back.
     */
    private Uri mCameraUri;
    /**
     * Set only on the pre-Android 10 path, where onActivityResult decodes the photo from this file
     * path.
     */
    private String mCameraImagePath;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_load);
        // Binding must follow setContentView because it looks the views up in the inflated layout,
        // and initView must follow binding because it uses rv.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the check on each resume means a permission withdrawn in system settings while
        // the screen was paused is requested again.
        getCameraPermission();
    }

    private void initView() {
        sheetNo = getIntent().getStringExtra("sheetNo");
        if(!TextUtils.isEmpty(sheetNo)){
            // The download results arrive later through posted callbacks, after the adapter below
            // has been created and attached.
            loadImage(sheetNo);
        }
        // Three columns; the adapter adds one trailing add tile after the images.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageLoadAdapter(this, list);
        rv.setAdapter(adapter);

        adapter.setOnAddImageClickListener(() -> {
            //打开相机并存储照片
            openCamera1();
        });


    }

    /**
     * Both buttons simply close the screen.
     */
    @OnClick({R.id.btn_pos, R.id.ib_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pos:
            case R.id.ib_back:
                finish();
                break;
        }
    }


    //获取所有图片
    private void loadImage(String sheetNo) {
        if(list!=null&&list.size()>0){
            // Clearing first keeps a reload after an upload from showing images twice.
            list.clear();
        }
        // Password, operator and terminal id come from stored system parameters, default to empty,
        // and are URL-encoded into the query string.
        String user_ps = DbDao.getSysParms("user_ps", "");
        String OpenId = DbDao.getSysParms("OperId", "");
        String PosId = DbDao.getSysParms("PosId", "");

        // Surrounding spaces are trimmed only for the request; for example " S01 " is sent as
        // sheetNo=S01.
        sheetNo=sheetNo.trim();
        String url = ApplicationContext.getLongWebApi(WebApi.getSheetImg) + "?sheetNo=" + Uri.encode(sheetNo) + "&operId=" + Uri.encode(OpenId) + "&password=" + Uri.encode(user_ps)+ "&posid=" + Uri.encode(PosId);

        URLSession.shareInstance().startGetTask(url, new Handler(), new GetNetProxy().getProxy(), (code, object, errorMsg) -> {
            if (code == URLSessionResultCode.SUCCESS) {
                // The "content" field holds a JSON string of its own, which Gson parses into
                // ImagePathInfo.
                String imgData = object.optString("content");

                ImagePathInfo imgModel = new Gson().fromJson(imgData, ImagePathInfo.class);

                if(imgModel.getData()!=null&&imgModel.getData().getImgFullPath().size()>0){
                    for (int i=0;i<imgModel.getData().getImgFullPath().size();i++){

                        String realPath=imgModel.getData().getImgFullPath().get(i);
                        // The file name is the part after the last backslash: "D:\img\S01\a.jpg"
                        // gives "a.jpg", and a path with no backslash (lastIndexOf returns -1) is
                        // kept whole.
                        String fileName=realPath.substring(imgModel.getData().getImgFullPath().get(i).lastIndexOf("\\")+1);

                        // Each image is downloaded and saved in its own background task started
                        // here.
                        loadSingleImage(fileName, realPath);
                    }

                }

            }
        });
    }

    private void loadSingleImage(String filesName, String fullPathName) {

        // The synchronous GET blocks, so it runs off the UI thread, and the list change is posted
        // back with runOnUiThread because the adapter reads the list on the UI thread.
        GCD.dispatch_async_in_thread(() -> {
            String params = "?fullPathName=" + Uri.encode(fullPathName);
            URLSessionSyncRequestResult result = URLSession.syncGet(ApplicationContext.getLongWebApi(WebApi.getSingleSheetImg) + params);

            if (result.resultCode == URLSessionResultCode.SUCCESS) {
                // The saved local path becomes the Glide source of the new tile.
                String path=saveSignImageBox(filesName,result.data.toByteArray());
                String realPath=path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ImageLoadInfo model=new ImageLoadInfo();
                        model.path = realPath;

                        list.add(model);
                        adapter.notifyDataSetChanged();
                    }
                });

            } else {
                // Each failed image shows its own alert, so several failures show several alerts.
                runOnUiThread(() -> AlertDialogUtils.show(this, "图片下载失败"));

            }

        });
    }


    /**
     * Writes the bytes to <app pictures dir>/signImage/<filesName> and returns the absolute path.
     * It returns an empty string when the folder cannot be created or any step throws. Opening the
     * FileOutputStream truncates an earlier file of the same name, and the "rwd" RandomAccessFile
     * writes the content synchronously to storage.
     */
    public String saveSignImageBox(String filesName,  byte[] bytes) {
        String file_path = "";
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File interDir = new File(dir + "/" + signImage);

            if (interDir.exists()) {
                File file = resolveInsideDir(interDir, filesName);
                FileOutputStream fos = new FileOutputStream(file);
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.write(bytes);
                raf.close();
                file_path = file.getAbsolutePath();
            } else {
                // mkdir creates only the signImage level; its parent already exists because
                // getExternalFilesDir creates it.
                if (interDir.mkdir()) {
                    File file = resolveInsideDir(interDir, filesName);
                    FileOutputStream fos = new FileOutputStream(file);
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    raf.write(bytes);
                    raf.close();
                    file_path = file.getAbsolutePath();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return file_path;
    }

    /**
     * Rejects names that lead out of baseDir once resolved: "../x.jpg" canonicalises to a path
     * outside the folder and throws IOException, which saveSignImageBox catches and turns into an
     * empty result.
     */
    private static File resolveInsideDir(File baseDir, String name) throws IOException {
        File file = new File(baseDir, name);
        // The trailing separator keeps a sibling such as ".../signImage2/f.jpg" from passing a
        // plain prefix test against ".../signImage".
        String basePath = baseDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }


    ///上传图片
    private void upLoadImage(String fileName, String fileFullName, String sheetNo) {
        // The progress dialog is created on the calling thread before the background work, and
        // both outcomes dismiss it on the UI thread.
        SweetAlertDialog dialog = new SweetProgressDialog().show(this, "正在上传...");
        GCD.dispatch_async_in_thread(() -> {

            // Sends the local file at fileFullName to the "UploadSheetImg/" endpoint, tagged with
            // the sheet number.
            URLSession.shareInstance().uploadSheetImg(ApplicationContext.getLongWebApi("UploadSheetImg/"), sheetNo, fileFullName, (sresult, jsonObject, message) -> {
                if (sresult.equals(URLSessionResultCode.SUCCESS)) {
                    Log.i(jsonObject.optString("Message"));
                    String Message = jsonObject.optString("Message");
                    runOnUiThread(()->{
                        // On success the list is reloaded from the server rather than appending
                        // the local file, so the grid shows what the server now stores.
                        loadImage(sheetNo);

                        Toast.makeText(ImageLoadActivity.this, "上传成功...", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    });

                } else {
                    runOnUiThread(() -> {
                        dialog.dismiss();

                        AlertDialogUtils.show(ImageLoadActivity.this, "上传失败：" + message);
                    });

                }
            });
        });

    }


    private void openCamera1() {
        //调用相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri tmpCameraUri = null;
            if (isAndroidQ) {
                tmpCameraUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    String tmpCameraImagePath = photoFile.getAbsolutePath();
                    // The path is recorded before the camera starts so onActivityResult can decode
                    // it; every capture reuses the same file name.
                    mCameraImagePath = tmpCameraImagePath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority must match the FileProvider declared in the manifest, or
                        // getUriForFile throws.
                        tmpCameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
                    } else {
                        tmpCameraUri = Uri.fromFile(photoFile);
                    }
                }
            }
            mCameraUri = tmpCameraUri;
            if (tmpCameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpCameraUri);
                // Grants the camera app write access to the content URI it must fill.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Inserts an empty image row, into external storage when it is mounted and otherwise into
     * internal storage; a null result makes openCamera1 skip the launch.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Returns the fixed output_image.jpg in the app pictures directory, or null when that storage
     * is not mounted, in which case openCamera1 does not start the camera.
     */
    private File createImageFile() throws IOException {
        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);//手机缓存存储,路径不必填写WRITE_EXTERNAL_STORAGE权限
        if (!file.exists()) {
            file.mkdir();
        }
        File mCameraImageFile = new File(file, "output_image.jpg");
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(mCameraImageFile))) {
            return mCameraImageFile;
        } else {
            return null;
        }
    }


    //老办法
    private void openCamera() {
        //创建File类保存拍照后的图片
        File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
        try {
            if (outputImage.exists()) {
                // Deleting the previous capture ensures a stale photo is not read back if the
                // camera writes nothing.
                outputImage.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //判断版本7.0及以上才用FileProvider将File对象转换为Uri对象,否则,直接转换
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.sixun.mobilepos.pdavip.fileprovider", outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        // The photo comes back under TAKE_CAMERA and is read through imageUri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_CAMERA);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 80 into path/picName, creating only the last folder
     * level, and replaces any file already there; callers always pass "aaa.jpg" in the cache dir,
     * so each capture overwrites the last.
     */
    public static File saveFile(Bitmap bm, String path, String picName) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        File myCaptureFile = new File(path, picName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return myCaptureFile;
    }


    /**
     * Request code for the openCamera1 flow.
     */
    private static final int CAMERA_REQUEST_CODE = 18;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAMERA_REQUEST_CODE: //调用Android系统相机请求码
                if (resultCode == RESULT_OK) {
                    try {
                        Bitmap mPhotoBitmap = null;
                        // Uses the same isAndroidQ test as openCamera1, so it reads whichever of
                        // mCameraUri or mCameraImagePath was set there.
                        if (isAndroidQ) {
                            // Android 10 使用图片uri加载
                            mPhotoBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCameraUri));
                        } else {
                            // 使用图片路径加载
                            mPhotoBitmap = BitmapFactory.decodeFile(mCameraImagePath);
                        }
                        // This full-size intermediate JPEG is the file source for the compressor
                        // below.
                        File file = saveFile(mPhotoBitmap, getExternalCacheDir().getPath(), "aaa.jpg");
                        Log.i("压缩前:" + FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));

                        // The compressed result always goes to compress_temp/temp.jpg in the cache
                        // dir, replacing the previous one, and the success callback uploads that
                        // file.
                        BitmapUtils.compressFile(new BitmapUtils.CompressFileBean.Builder().setFileSource(file.getAbsolutePath())
                                .setFileCompressed(getExternalCacheDir() + File.separator + "compress_temp" + File.separator + "temp.jpg")
                                .setKb_max(100)//图片压缩到多大 单位KB
                                .setQuality_max(50)//最大压缩质量 从这个质量开始压缩
                                .setReqWidth(800).setReqHeight(800) //是否给定宽高
                                .build(), new BitmapUtils.CompressFileCallback() {
                            @Override
                            public void onCompressFileFinished(File file, Bitmap bitmap) {
                                Log.i("压缩后:" + FileSizeUtil.getAutoFileOrFilesSize(file.getAbsolutePath()));
                                upLoadImage(file.getName(), file.getPath(), sheetNo);
                            }

                            @Override
                            public void onCompressFileFailed(String msg) {
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any result other than RESULT_OK, including a cancelled camera, only shows a
                    // toast.
                    Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
                }
                break;
            case TAKE_CAMERA:

                // On Android 9 and above the photo is only re-saved as a quality-80 JPEG and
                // uploaded; below that Luban compresses it into the cache dir first.
                if (resultCode == RESULT_OK) {
                    try {
                        //将图片解析成Bitmap对象
                        Uri mPhotoUri =imageUri;
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mPhotoUri));
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                            String filePath = getExternalCacheDir().getPath();
                            String fileName = "aaa.jpg";
                            File file = saveFile(bitmap, filePath, fileName);
                            String fileName1 = file.getName();
                            String filePath1 = file.getPath();
                            upLoadImage(fileName1,filePath1,sheetNo);
                        }else {
                            // Compression runs after launch(), and the upload starts only from
                            // onSuccess with the compressed file.
                            Luban.with(this).load(imageUri)
                                    .setTargetDir(getExternalCacheDir().getPath())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {
                                            //压缩开始前调用，可以在方法内启动 loading UI
                                        }

                                        @Override
                                        public void onSuccess(File file) {
                                            //压缩成功后调用，返回压缩后的图片文件
                                            String fileName = file.getName();
                                            String filePath = file.getPath();
                                            upLoadImage(fileName, filePath, sheetNo);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            //当压缩过程出现问题时调用
                                        }
                                    }).launch();    //启动压缩
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }


    /**
     * 获取相机权限
     */
    public void getCameraPermission() {
        // From Android 6 the missing permissions are collected and requested at runtime with
        // request code 0. Below that, permissions are fixed at install time, so a denied camera
        // permission only produces a dialog telling the user to grant it in settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //判读版本是否在6.0以上
            List<String> lackedPermission = new ArrayList<String>();
            if (!(checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.CAMERA);
            }

            if (lackedPermission.size() > 0) {
                // 请求所缺少的权限
                String[] requestPermissions = new String[lackedPermission.size()];
                for (int i = 0; i < lackedPermission.size(); i++) {
                    requestPermissions[i] = lackedPermission.get(i);
                }
                requestPermissions(requestPermissions, 0);
            }

        } else {
            //这个说明系统版本在6.0之下，不需要动态获取权限。
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("应用权限被限制")
                        .setContentText("请进入设备应用权限管理界面进行授权")
                        .setConfirmText("确定")
                        .show();
            }
        }
    }






}
