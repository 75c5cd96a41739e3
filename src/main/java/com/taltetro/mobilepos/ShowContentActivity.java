/*
 * Shows a text agreement from the app's assets. A static launcher passes a title, and onCreate
 * binds the views with ButterKnife and shows that title. readContent then loads the whole asset
 * chosen by the title into the content view. The binding is released in onDestroy.
 */
package com.taltetro.mobilepos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltetro.view.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class ShowContentActivity extends BaseActivity {

    /**
     * Only the title extra is passed; it both labels the screen and chooses the asset file.
     */
    public static void action(Activity activity ,String title) {
        Intent intent = new Intent(activity, ShowContentActivity.class);
        intent.putExtra("title",title);
        activity.startActivity(intent);
    }



    @BindView(R.id.theBackImageButton)
    TextView theBackImageButton;
    @BindView(R.id.theTitleTextView)
    TextView theTitleTextView;
    @BindView(R.id.content_text)
    TextView contentText;

    private String title;
    private Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content);

        bind = ButterKnife.bind(this);
        theBackImageButton.setOnClickListener(view -> finish());

        title = getIntent().getStringExtra("title");
        theTitleTextView.setText(title);

        readContent();
    }

    /**
     * 用途：按标题读取协议文本
     */
    private void readContent() {
        try {
            // Only the exact title 使用协议 selects yhxy.txt; any other title, null included since
            // TextUtils.equals accepts null, loads yszc.txt.
            String path = TextUtils.equals(title, "使用协议") ? "yhxy.txt" : "yszc.txt";
            InputStream is = getAssets().open(path);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8; an IOException is printed and leaves the content view empty.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            String result = new String(buffer, "UTF-8");
           contentText.setText(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != bind){

            bind.unbind();
        }
    }
}
