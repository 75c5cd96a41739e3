/*
 * Shows the five CMB settings for editing and writes them back to sys-params on save, under the
 * same keys CmbHelper reads on each request. Values are loaded once in onCreate with "" as the
 * default, so an unset store shows empty fields. Saving closes the screen.
 */
package com.taltetro.frags.Payment.cmb;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltetro.dao.DbDao;
import com.taltetro.mobilepos.R;
import com.taltetro.view.BaseActivity;

/**
 * 招行支付设置: the server address and merchant data that CmbHelper reads from sys-params.
 */
public class CmbSettingActivity extends BaseActivity {
    private EditText etCmbUrl;
    private EditText etCmbAppId;
    private EditText etCmbSecret;
    private EditText etCmbMerId;
    private EditText etCmbUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmb_setting);

        TextView theBackImageButton = findViewById(R.id.theBackImageButton);
        TextView theTitleTextView = findViewById(R.id.theTitleTextView);
        etCmbUrl = findViewById(R.id.et_cmb_url);
        etCmbAppId = findViewById(R.id.et_cmb_appid);
        etCmbSecret = findViewById(R.id.et_cmb_secret);
        etCmbMerId = findViewById(R.id.et_cmb_mer_id);
        etCmbUserId = findViewById(R.id.et_cmb_user_id);
        Button btnSave = findViewById(R.id.btn_cmb_save);

        theTitleTextView.setText("招行支付设置");
        // The back control only closes the screen; unsaved edits are dropped.
        theBackImageButton.setOnClickListener(v -> finish());

        etCmbUrl.setText(DbDao.getSysParms(CmbHelper.KEY_URL, ""));
        etCmbAppId.setText(DbDao.getSysParms(CmbHelper.KEY_APPID, ""));
        etCmbSecret.setText(DbDao.getSysParms(CmbHelper.KEY_SECRET, ""));
        etCmbMerId.setText(DbDao.getSysParms(CmbHelper.KEY_MER_ID, ""));
        etCmbUserId.setText(DbDao.getSysParms(CmbHelper.KEY_USER_ID, ""));

        btnSave.setOnClickListener(v -> save());
    }

    /**
     * The address, appid and secret are required; merchant and user ids may stay empty.
     */
    private void save() {
        // Trimmed before checking and saving, so a field of only spaces counts as empty.
        String url = etCmbUrl.getText().toString().trim();
        String appId = etCmbAppId.getText().toString().trim();
        String secret = etCmbSecret.getText().toString().trim();
        // These are the same three fields that CmbHelper.post requires, so any saved configuration
        // passes its check.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(secret)) {
            Toast.makeText(this, "请输入服务地址、APPID和密钥", Toast.LENGTH_SHORT).show();
            return;
        }
        DbDao.setSysParms(CmbHelper.KEY_URL, url);
        DbDao.setSysParms(CmbHelper.KEY_APPID, appId);
        DbDao.setSysParms(CmbHelper.KEY_SECRET, secret);
        // Written even when empty, so clearing a field here removes the earlier value.
        DbDao.setSysParms(CmbHelper.KEY_MER_ID, etCmbMerId.getText().toString().trim());
        DbDao.setSysParms(CmbHelper.KEY_USER_ID, etCmbUserId.getText().toString().trim());
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
