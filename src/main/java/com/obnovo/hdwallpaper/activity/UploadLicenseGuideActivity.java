package com.obnovo.hdwallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.WebDialogFragment;
import com.obnovo.hdwallpaper.R;

/**
 * Tells the user, before the first upload of a run, under which licence uploads are shared, with
 * links to the terms, the privacy policy and the operation policy.
 */
public class UploadLicenseGuideActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_license_guide);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void onClickClose() {
        finish();
    }

    // Each link opens its document with the clicked label as the title.
    public void onClickTerms(View view) {
        openWebDialog("https://docs.example/api/v4/documents/terms", ((TextView) view).getText().toString());
    }

    public void onClickPrivacy(View view) {
        openWebDialog("https://docs.example/api/v4/documents/privacy_new", ((TextView) view).getText().toString());
    }

    public void onClickManagement(View view) {
        openWebDialog("https://docs.example/api/v4/documents/management", ((TextView) view).getText().toString());
    }

    private void openWebDialog(String url, String title) {
        new WebDialogFragment.Builder(url).
                setTheme(R.style.BG_Theme_Activity).
                setLayout(R.layout.fragment_web_dialog).
                setNavigationIcon(R.drawable.ic_back).
                setTitle(title).show(getSupportFragmentManager());
    }
}
