/*
 * Crash screen opened by the ApplicationWithErrorLog handler. It shows the "info" extra and offers
 * a restart, which opens LoginActivity in a new task, or an exit, which only closes this screen.
 */
package com.taltetro.mobilepos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.taltetro.view.BaseActivity;

public class CrashInfoActivity extends BaseActivity {
    private TextView textViewContent;
    private Button btnRestart;
    private Button btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_info);

        textViewContent = (TextView) findViewById(R.id.textViewContent);
        // Shows the message the crash handler put in the "info" extra; the text is empty if the
        // extra is missing.
        textViewContent.setText(getIntent().getStringExtra("info"));

        btnRestart = (Button) findViewById(R.id.collapse_restart);
        btnExit = (Button) findViewById(R.id.collapse_exit);

        btnRestart.setOnClickListener(view -> {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            // NEW_TASK lets LoginActivity start as a fresh task after the old process has ended.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            CrashInfoActivity.this.finish();
        });

        btnExit.setOnClickListener(view -> {
            finish();
        });
    }
}
