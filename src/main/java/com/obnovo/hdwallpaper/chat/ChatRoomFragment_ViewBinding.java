/*
 * Looks up five views of a ChatRoomFragment layout by resource id and assigns them to its fields:
 * the list, the chat input container, the info frame, the loading wheel and the empty-state
 * layout. Every lookup is required and typed, so a missing id or a view of another class fails
 * during binding. unbind nulls those fields and the stored target.
 */
package com.obnovo.hdwallpaper.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;

public final class ChatRoomFragment_ViewBinding implements Unbinder {
  private ChatRoomFragment target;

  public ChatRoomFragment_ViewBinding(ChatRoomFragment target, View source) {
    this.target = target;

    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_chatInputView = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'm_chatInputView'", ViewGroup.class);
    target.m_chatInfo = Utils.findRequiredViewAsType(source, R.id.layout_chat_list_info, "field 'm_chatInfo'", FrameLayout.class);
    target.m_progress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'm_progress'", ProgressWheel.class);
    target.m_empty = Utils.findRequiredViewAsType(source, R.id.empty_chat_list, "field 'm_empty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChatRoomFragment target = this.target;
    // target is nulled right after this check, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
    target.m_chatInputView = null;
    target.m_chatInfo = null;
    target.m_progress = null;
    target.m_empty = null;
  }
}
