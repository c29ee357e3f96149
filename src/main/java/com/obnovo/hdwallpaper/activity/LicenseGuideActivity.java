package com.obnovo.hdwallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obnovo.hdwallpaper.R;

/**
 * Shows the licence guide layout that the caller names in LAYOUT_RES_ID. A close view, where the
 * layout has one, ends the guide.
 */
public class LicenseGuideActivity extends AppCompatActivity {

    public static final String LAYOUT_RES_ID = "LAYOUT_RES_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIntent().getIntExtra(LAYOUT_RES_ID, R.layout.activity_gallery_license_guide));

        View close = findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }
}
