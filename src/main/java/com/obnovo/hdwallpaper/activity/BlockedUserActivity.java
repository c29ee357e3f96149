package com.obnovo.hdwallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.user.BlockedUserFragment;

/**
 * The blocked users of the privacy settings: BlockedUserFragment under a toolbar that lies over
 * it.
 */
public final class BlockedUserActivity extends AppCompatActivity {

    public static Intent createIntent(final Context context) {
        return new Intent(context, BlockedUserActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_user);
        // The fragment tints the navigation icon, so it is set before the fragment's view exists.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, BlockedUserFragment.newInstance()).commit();
        }
    }
}
