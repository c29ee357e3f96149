package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.system.MigrationManager;

/**
 * Carries the favourites of the app's older version over (MigrationManager) behind a progress bar,
 * then closes. A failure is told and the migration runs again at the next start.
 */
public final class MigrationActivity extends AppCompatActivity {

    private ProgressBar progressBar;

    public static Intent createIntent(final Context context) {
        return new Intent(context, MigrationActivity.class);
    }

    private final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            try {
                int progress = MigrationManager.getInstance().getResult(msg);
                progressBar.setProgress(progress);
                // 100 comes once, after the clean-up; the steps before it may report more.
                if (progress == 100) {
                    finish();
                }
            } catch (Exception e) {
                ToastUtils.makeError(MigrationActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration);
        progressBar = findViewById(R.id.progress);
        MigrationManager.getInstance().runMigration(getApplicationContext(), progressHandler);
    }
}
