/*
 * Hosts the chat screens. onCreate reads back the extras that createIntent packs, styles the
 * toolbar and, on a first launch, calls one show method based on the mode. Each show method runs
 * one fragment transaction into R.id.content. They add rather than replace, so a later fragment is
 * drawn over earlier ones, and the back stack entries decide what the back button pops. An
 * unrecognised mode closes the activity.
 */
package com.obnovo.hdwallpaper.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.ChatRoom;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.data.User;

public final class ChatActivity extends AppCompatActivity
{
	/**
	 * ButterKnife.bind fills this in onCreate from the toolbar id, so it is null before that call.
	 */
	Toolbar m_toolbar;

	private boolean addToBackStack;
	private String mode = "MODE_NONE";

	/**
	 * Puts the extras under the same keys that onCreate reads. mode should be one of the MODE_
	 * strings handled in onCreate; any other value makes the activity finish.
	 */
	public static Intent createIntent(Context context, ChatRoom room, String mode, boolean fromPush, boolean addToBackStack)
	{
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("KEY_ROOM", room);
		intent.putExtra("KEY_MODE", mode);
		intent.putExtra("KEY_PUSH", fromPush);
		intent.putExtra("KEY_ADD_TO_BACK_STACK", addToBackStack);
		return intent;
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);
		// Binding must run before setSupportActionBar and setupToolbar, because both use
		// m_toolbar.
		ButterKnife.bind(this);

		setSupportActionBar(m_toolbar);

		setupToolbar();

		mode = getIntent().getStringExtra("KEY_MODE");
		addToBackStack = getIntent().getBooleanExtra("KEY_ADD_TO_BACK_STACK", false);

		User otherUser = getIntent().getParcelableExtra("KEY_USER");
		ChatRoom room = getIntent().getParcelableExtra("KEY_ROOM");

		if (getIntent().getBooleanExtra("KEY_PUSH", false))
		{
			AnalyticsManager.getInstance().sendMessageVisit(this, "PUSH");
		}

		// When the activity is recreated, the fragment manager restores the fragments it already
		// holds, so adding one again here would stack a duplicate.
		if (savedInstanceState == null)
		{
			switch (mode)
			{
			case "MODE_CHAT_ROOM_LIST":
				showRoomList();
				break;
			case "MODE_CHAT_WITH_USER":
				showUser(SimpleUser.fromUser(otherUser), addToBackStack);
				break;
			case "MODE_CHAT_WITH_ROOM":
				showRoom(room, addToBackStack);
				break;
			default:
				finish();
			}
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
	}

	private void setupToolbar()
	{
		// The title, back arrow and overflow icon all use the same black. The alpha is forced to
		// 0xFF so the title text is fully opaque.
		int color = getResources().getColor(R.color.black);
		m_toolbar.setTitleTextColor(ColorUtils.setAlphaComponent(color, 0xFF));
		m_toolbar.setNavigationIcon(R.drawable.ic_back);
		m_toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		m_toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				onBackPressed();
			}
		});

		// The overflow icon can be absent, so it is tinted only when present.
		if (m_toolbar.getOverflowIcon() != null)
		{
			m_toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public void showRoomList()
	{
		// This transaction is not put on the back stack, so pressing back from the room list
		// leaves the activity.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.content, ChatRoomListFragment.newInstance());
		transaction.commit();
	}

	/**
	 * Followers are always added to the back stack; showRoom and showUser add theirs only when
	 * addToBackStack is true.
	 */
	public void showFollowers()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.content, ChatFollowersFragment.newInstance());
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void showRoom(ChatRoom room, boolean addToBackStack)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.content, ChatRoomFragment.newInstance(room));
		if (addToBackStack)
		{
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public void showUser(SimpleUser user, boolean addToBackStack)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.content, ChatRoomFragment.newInstanceForUser(user));
		if (addToBackStack)
		{
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
