/*
 * Binds the chat room list fragment's view fields by looking each one up by resource id in the
 * inflated layout, and clears them again in unbind. The constructor fills all five fields. unbind
 * may run only once after that: it nulls the stored fragment first, so a second call throws.
 */
package com.obnovo.hdwallpaper.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;

public final class ChatRoomListFragment_ViewBinding implements Unbinder {
  private ChatRoomListFragment fragment;

  public ChatRoomListFragment_ViewBinding(ChatRoomListFragment target, View view) {
    this.fragment = target;
    // Each lookup is required, so a missing id or a view of the wrong class makes Utils throw,
    // naming the field from the message string.
    target.m_listView = Utils.findRequiredViewAsType(view, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_progress = Utils.findRequiredViewAsType(view, R.id.progress_loading, "field 'm_progress'", ProgressWheel.class);
    target.m_chatListInfo = Utils.findRequiredViewAsType(view, R.id.layout_chat_list_info, "field 'm_chatListInfo'", FrameLayout.class);
    target.m_empty = Utils.findRequiredViewAsType(view, R.id.empty_chat_list, "field 'm_empty'", LinearLayout.class);
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChatRoomListFragment target = this.fragment;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;
    target.m_listView = null;
    target.m_progress = null;
    target.m_chatListInfo = null;
    target.m_empty = null;
    target.m_swipeRefreshLayout = null;
  }
}
