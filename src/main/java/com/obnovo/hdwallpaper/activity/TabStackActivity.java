/*
 * Abstract base for activities that hand tab handling to a TabStackHelper built with the activity
 * itself as its adapter, so subclasses supply the TabStackAdapter methods. Lifecycle callbacks
 * forward to the helper: state is restored in onCreate and saved in onSaveInstanceState, the
 * current tab is reselected before super.onStart, and the helper is released before
 * super.onDestroy.
 */
package com.obnovo.hdwallpaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obnovo.commons.TabStackHelper;

public abstract class TabStackActivity extends AppCompatActivity implements TabStackHelper.TabStackAdapter
{
	/**
	 * Created during construction with this activity as its adapter, before any lifecycle callback
	 * runs.
	 */
	private TabStackHelper tabStackHelper = new TabStackHelper(this);

	public TabStackHelper getTabStackHelper()
	{
		return tabStackHelper;
	}

	@Override
	public void onBackPressed()
	{
		// Let the tab stack handle back first; fall back to the default handling otherwise.
		if (tabStackHelper.onBackPressed())
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tabStackHelper.restoreState(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		tabStackHelper.release();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		tabStackHelper.saveState(outState);
	}

	@Override
	protected void onStart()
	{
		tabStackHelper.reselectCurrentTab();
		super.onStart();
	}
}
