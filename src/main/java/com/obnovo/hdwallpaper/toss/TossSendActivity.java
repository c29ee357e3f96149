/*
 * Hosts TossMessageFragment for one background passed in the intent under KEY_BACKGROUND. When the
 * fragment reports a finished message, the activity hands the background's uuid and that message
 * to ShareManager with the type background. The fragment is added only on a fresh start, because
 * after recreation the fragment manager restores it.
 */
package com.obnovo.hdwallpaper.toss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.system.ShareManager;

public final class TossSendActivity extends AppCompatActivity implements TossMessageFragment.OnMessageWriteCompleteListener {

	Toolbar m_toolbar;
	
	Background background;
	
	//----------
	// EVENTS
	//----------
	
	@Override
	public void onMessageWriteComplete(String message) {
		// Called by the hosted fragment through the listener interface this activity implements.
		shareBackground(message);
	}
	
	//----------
	// ACTIVITY
	//----------
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.activity_send_toss );
		ButterKnife.bind( this );
		setSupportActionBar( m_toolbar );
		setupToolbar();

		// Read on every creation, including recreation, so shareBackground can use it.
		background = getIntent().getParcelableExtra("KEY_BACKGROUND");

		if ( savedInstanceState == null ) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTrasaction = fragmentManager.beginTransaction();
			fragmentTrasaction.add( R.id.content, TossMessageFragment.newInstance(background) );
			fragmentTrasaction.commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//----------
	// PRIVATE
	//----------
	
	private void setupToolbar() {
		m_toolbar.setNavigationIcon(R.drawable.ic_back);
		m_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow behaves exactly like the system back key.
				onBackPressed();
			}
		});
	}
	
	private void shareBackground( String message ) {
		ShareManager.getInstance().shareFromActivity(this, "background", background.getUuid(), null, message);
	}
	
}
