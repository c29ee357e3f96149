/*
 * Binds a list of ChatRoom objects into rows that show the room name, an unread dot, the last
 * message with its time, and the room icon. Subclasses supply the data through getItem and react
 * to taps through openItem and showItemMenu. Each ViewHolder hands the adapter to ListenerUtils
 * along with the names onClickItem and onClickMenu. Those handlers recover the room from the view
 * tag that bindRoom sets on every row.
 */
package com.obnovo.hdwallpaper.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obnovo.commons.GlideApp;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.Chat;
import com.obnovo.hdwallpaper.spirit.data.ChatRoom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.ViewHolder> {

	/**
	 * The view type is the layout resource itself, and onCreateViewHolder inflates it directly, so
	 * every row uses item_chatlist.
	 */
	@Override public int getItemViewType(int position) {
		return R.layout.item_chatlist;
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), this);
	}

	@Override public void onBindViewHolder(ViewHolder holder, int position) {
		bindRoom(holder.itemView.getContext(), getItem(position), holder);
	}

	protected abstract void openItem(View v, ChatRoom chatroom);

	protected abstract void showItemMenu(View v, ChatRoom chatroom);

	protected abstract ChatRoom getItem(int position);

	@SuppressWarnings("unused")
	@CalledByReflection
	public void onClickItem(View v) {
		openItem(v, (ChatRoom)v.getTag());
	}

	@SuppressWarnings("unused")
	@CalledByReflection
	public void onClickMenu(View v) {
		// The menu view's parent is expected to be the row view that carries the ChatRoom tag set
		// in bindRoom.
		showItemMenu(v, (ChatRoom)((View)v.getParent()).getTag());
	}

	/**
	 * Both instants are formatted as year, month and day in the default time zone. So 23:59 and
	 * 00:01 on the next day compare unequal even though they are only two minutes apart.
	 */
	public boolean isToday(long timeMillis) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(timeMillis)).equals(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
	}

	protected void bindRoom(Context context, ChatRoom chatRoom, ViewHolder item) {
		// The tag is set first, so the click handlers see this room even when the rest of the
		// binding fails.
		item.itemView.setTag(chatRoom);
		try {
			Chat last = chatRoom.getLastChat();

			String lastMessage = last == null || TextUtils.isEmpty(last.getContent()) ? "" : last.getContent();
			String postingTime;
			// With no last chat the time is empty. A chat from today shows its own formatted time,
			// and an older one shows a two-digit year, month and day joined by dots.
			if (last == null) {
				postingTime = "";
			} else if (isToday(last.getRegDate())) {
				postingTime = last.getFormattedTime();
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yy.MM.dd", Locale.getDefault());
				postingTime = dateFormat.format(new Date(last.getRegDate()));
			}

			item.name.setText(chatRoom.getName());

			// Unread rooms get a red circle at the end of the name. Passing 0 removes it, which
			// matters when a holder is reused for a read room.
			item.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, chatRoom.getUnread() ? R.drawable.ic_circle_red : 0, 0);
			item.postingTime.setText(postingTime);
			item.description.setText(lastMessage);
			GlideApp.with(context).load(chatRoom.getIconUrl()).into(item.profileImage);
		} catch (Exception e) {
			// On any failure the texts and the badge are blanked, so a recycled row does not keep
			// the previous room's contents.
			Log.w("ChatRoomAdapter", "Failed to bind chat room", e);
			item.name.setText("");
			item.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			item.postingTime.setText("");
			item.description.setText("");
		}
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		// Assigned by ChatRoomAdapter$ViewHolder_ViewBinding
		public View root;
		public ImageView profileImage;
		public TextView postingTime;
		public TextView description;
		public TextView name;
		public View menu;

		public ViewHolder(View itemView, Object callback) {
			super(itemView);
			// This fills root and menu, which must be set before the listener calls below use
			// them.
			ButterKnife.bind(this, itemView);
			ListenerUtils.setOnClickListener(root, callback, "onClickItem");
			ListenerUtils.setOnClickListener(menu, callback, "onClickMenu");
		}
	}
}
