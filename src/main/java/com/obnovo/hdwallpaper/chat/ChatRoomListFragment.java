/*
 * Shows the user's chat rooms as a paged list with pull-to-refresh, plus a row menu for leaving a
 * room, and keeps the app badge and notifications up to date. loadChatRooms fetches the first page
 * and replaces chatRooms. The scroll listener calls loadNextPage to append older rooms after the
 * last room's offset, as long as chatRooms still has a prev URL. The refreshing and loadingNext
 * flags keep at most one request of each kind in flight, and onDestroyView resets them. While the
 * view exists, RxBus chat events update, add or remove rooms in the same list the adapter reads.
 */
package com.obnovo.hdwallpaper.chat;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gcm.NotificationListenerService;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Chat;
import com.obnovo.hdwallpaper.spirit.data.ChatRoom;
import com.obnovo.hdwallpaper.spirit.data.ChatRooms;
import com.obnovo.hdwallpaper.spirit.data.ChatRoomsData;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Subscription;
import rx.functions.Action1;

public final class ChatRoomListFragment extends BaseActionBarFragment implements SwipeRefreshLayout.OnRefreshListener {

	// Assigned by the generated ButterKnife binding
	FrameLayout m_chatListInfo;
	SwipeRefreshLayout m_swipeRefreshLayout;
	RecyclerView m_listView;
	ProgressWheel m_progress;
	LinearLayout m_empty;

	/**
	 * Set by showProgressDialog and dismissed by the callbacks of exitChatRoom.
	 */
	private MaterialDialog progressDialog;
	private GridLayoutManager layoutManager;
	/**
	 * Holds chatRoomAdapter followed by the inflated progress footer, so the room rows come first
	 * and the footer is last.
	 */
	private MergeRecyclerAdapter mergeAdapter;
	/**
	 * Stays null until the first successful load. It lives on the fragment rather than the view,
	 * so it survives onDestroyView and a recreated view reuses it.
	 */
	private ChatRooms chatRooms;

	private boolean refreshing;
	private boolean loadingNext;
	private Subscription chatEventSubscription;
	private Unbinder unbinder;

	/**
	 * Reads straight from chatRooms. getItemCount is 0 while chatRooms or its list is null, so
	 * getItem is only reached once data exists.
	 */
	private ChatRoomAdapter chatRoomAdapter = new ChatRoomAdapter() {
		@Override protected void openItem(View v, ChatRoom chatroom) {
			AnalyticsManager.getInstance().sendMessageVisit(getContext(), "CHATROOM");
			openChatRoom(chatroom);
		}

		@Override protected void showItemMenu(View v, ChatRoom chatroom) {
			showPopupMenu(v, chatroom);
		}

		@Override protected ChatRoom getItem(int position) {
			return chatRooms.getChatRoomList().get(position);
		}

		@Override public int getItemCount() {
			return chatRooms != null
				&& chatRooms.getChatRoomList() != null ? chatRooms.getChatRoomList().size() : 0;
		}
	};

	private void loadNextPage() {
		// A page request is already running; the scroll listener may fire many times while
		// scrolling.
		if (loadingNext) return;

		final int offset = getLastOffset();
		// getLastOffset returns -1 when there are no rooms or the lookup fails, so no page is
		// requested then.
		if (offset <= 0) return;

		loadingNext = true;
		Requests.requestByGetAuth(UrlFactory.chatRoomListPrevUrl(offset), ChatRoomsData.class,
			new Response.Listener<ChatRoomsData>() {
				@Override public void onResponse(ChatRoomsData responseData) {
					// This early return comes before the try, so the finally block does not run
					// and loadingNext stays set until onDestroyView clears it.
					if (FragmentUtils.isInvalid(ChatRoomListFragment.this)) return;
					try {
						ChatRooms newChatRooms = responseData.getChatRooms();
						// An empty page clears the prev URL, so hasMorePages turns false and
						// scrolling stops requesting. The finally block still runs and hides the
						// footer.
						if (newChatRooms.getChatRoomList().isEmpty()) {
							chatRooms.setPrevUrl(null);
							return;
						}

						chatRooms.getChatRoomList().addAll(newChatRooms.getChatRoomList());
						// The new page's prev URL decides whether another older page can be
						// fetched.
						chatRooms.setPrevUrl(newChatRooms.getPrevUrl());
						mergeAdapter.notifyDataSetChanged();
					} catch (Exception ignore) {
					} finally {
						// This refreshes the empty, list and footer visibility for the new
						// contents and releases the paging flag, whether or not parsing succeeded.
						showProgress(false);
						loadingNext = false;
					}
				}
			},
			new Response.ErrorListener() {
				@Override public void onErrorResponse(VolleyError error) {
					if (FragmentUtils.isInvalid(ChatRoomListFragment.this)) return;
					try {
						VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
						errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
						errorHandler.dispatchError(error);
					} catch (Exception ignore) {
					} finally {
						showProgress(false);
						loadingNext = false;
					}
				}
			});
	}

	private void sortChatRooms() {
		// Rooms with a newer last chat come first, so regDates 9 and 5 sort as 9 then 5. Rooms
		// with a last chat precede those without one. Collections.sort is stable, so ties keep
		// their current relative order.
		Collections.sort(chatRooms.getChatRoomList(),
			new Comparator<ChatRoom>() {
				@Override public int compare(ChatRoom o1, ChatRoom o2) {
					int order = 0;
					Chat lastChat1 = o1.getLastChat(), lastChat2 = o2.getLastChat();
					if (lastChat1 != null && lastChat2 != null) {
						if (o1.getLastChat().getRegDate() > o2.getLastChat().getRegDate()) {
							order = -1;
						} else if (o1.getLastChat().getRegDate() < o2.getLastChat().getRegDate()) {
							order = 1;
						}
					} else if (lastChat1 != null) {
						order = -1;
					} else if (lastChat2 != null) {
						order = 1;
					}
					return order;
				}

			});
	}

	/**
	 * Returns a new instance of this fragment.
	 */
	public static Fragment newInstance() {
		ChatRoomListFragment fragment = new ChatRoomListFragment();
		// Gives the new fragment a key through BaseModel before anyone uses it.
		BaseModel.attachNewKey(fragment);
		return fragment;
	}

	public ChatRoomListFragment() {
	}

	/**
	 * While loading, the central wheel appears only when no rooms are shown yet. After loading,
	 * the empty view appears only if the list is still empty. In both cases the list and the info
	 * frame swap on emptiness, and the footer spinner stays visible only while more pages exist.
	 * This needs the bound views and mergeAdapter from onViewCreated.
	 */
	private void showProgress(boolean show) {
		if (show) {
			m_empty.setVisibility(View.GONE);
			m_progress.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
		} else {
			m_progress.setVisibility(View.GONE);
			m_empty.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
		}
		m_listView.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
		m_chatListInfo.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
		View progressView = mergeAdapter.findViewById(R.id.progress);
		progressView.setVisibility(!hasMorePages() ? View.GONE : View.VISIBLE);
	}

	private boolean hasMorePages() {
		return chatRooms != null && !TextUtils.isEmpty(chatRooms.getPrevUrl());
	}

	private boolean isEmpty() {
		return chatRooms == null || chatRooms.getChatRoomList() == null || chatRooms.getChatRoomList().size() <= 0;
	}

	private void refreshBadges() {
		// getUser is assumed to return a user here. Unread messages are zeroed locally, and a type
		// 256 event is posted only if there were any.
		User me = UserManager.getInstance().getUser();
		int totalUnreadMessages = me.getUnreadMessageCount();
		if (totalUnreadMessages > 0) {
			me.setUnreadMessageCount(0);
			BusChatEvent event = new BusChatEvent();
			event.setType(256);
			RxBus.getInstance().post(event);
		}

		// The launcher badge shows the unread activity count, or is removed when that count is
		// zero or negative.
		int count = me.getUnreadActivityCount();
		if (count > 0) {
			ShortcutBadger.applyCount(getContext().getApplicationContext(), count);
		} else {
			ShortcutBadger.removeCount(getContext().getApplicationContext());
		}

		postNotificationUpdate();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().setTitle(R.string.action_message);
		super.onCreateOptionsMenu(menu, inflater);
		// Items added by the superclass are dropped, so only this fragment's menu is shown.
		menu.clear();
		inflater.inflate(R.menu.fragment_chat_list, menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id != R.id.action_new_chatroom) {
			return super.onOptionsItemSelected(item);
		}
		openNewChatRoom();
		return true;
	}

	private void openNewChatRoom() {
		FragmentActivity activity = getActivity();
		// Both navigation helpers act only inside ChatActivity; in any other host a tap does
		// nothing.
		if (activity != null && activity instanceof ChatActivity) {
			((ChatActivity)getActivity()).showFollowers();
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chatroom_list, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The m_ fields stay null until this binding runs, so nothing above may touch them.
		unbinder = ButterKnife.bind(this, view);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		m_swipeRefreshLayout.setColorSchemeResources(R.color.light_blue_900);
		m_swipeRefreshLayout.setOnRefreshListener(this);
		// A grid with one vertical span behaves as a plain list. The scroll listener queries it
		// for the last visible position.
		layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
		mergeAdapter = new MergeRecyclerAdapter();
		mergeAdapter.addAdapter(chatRoomAdapter);
		mergeAdapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
		m_listView.setAdapter(mergeAdapter);
		m_listView.setLayoutManager(layoutManager);
		m_listView.addOnScrollListener(scrollListener);
		m_listView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
		// A view recreated with rooms already in memory skips the reload and hides the info frame.
		if (isEmpty()) {
			loadChatRooms();
			m_chatListInfo.setVisibility(View.VISIBLE);
		} else {
			m_chatListInfo.setVisibility(View.GONE);
		}

		// Subscribing here and unsubscribing in onDestroyView ties bus updates to the lifetime of
		// the bound views.
		subscribeBusEvents();
		refreshBadges();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		// After unbind, the views are null. Callbacks still in flight rely on
		// FragmentUtils.isInvalid before touching them, and the flags are reset so the next view
		// can load again.
		unbinder.unbind();
		unsubscribe();
		refreshing = false;
		loadingNext = false;
	}

	@Override public void onStart() {
		super.onStart();
		try {
			String screenName = getClass().getSimpleName();
			AnalyticsManager.getInstance().sendScreenView(getContext(), screenName);
		} catch (Exception ignore) {
		}
	}

	@Override public void onRefresh() {
		loadChatRooms();
	}

	private void loadChatRooms() {
		// The notification is cancelled before the refreshing check, so it happens even when a
		// load is already running.
		NotificationListenerService.cancelNotification(getContext(), 2048);
		if (refreshing) return;

		refreshing = true;
		showProgress(true);

		Requests.requestByGetAuth(UrlFactory.chatRoomListUrl(), ChatRoomsData.class,
			new Response.Listener<ChatRoomsData>() {
				@Override public void onResponse(ChatRoomsData responseData) {
					if (FragmentUtils.isInvalid(ChatRoomListFragment.this)) return;
					// A null response keeps the old rooms, but the progress and refresh states are
					// still cleared below.
					if (responseData != null && responseData.getChatRooms() != null) {
						chatRooms = responseData.getChatRooms();
						mergeAdapter.notifyDataSetChanged();
						// The list was replaced wholesale, so it returns to the top.
						m_listView.scrollToPosition(0);
					}
					showProgress(false);
					refreshing = false;
					m_swipeRefreshLayout.setRefreshing(false);
				}
			},
			new Response.ErrorListener() {
				@Override public void onErrorResponse(VolleyError error) {
					if (FragmentUtils.isInvalid(ChatRoomListFragment.this)) return;
					showProgress(false);
					refreshing = false;
					m_swipeRefreshLayout.setRefreshing(false);
					VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
					errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
					errorHandler.dispatchError(error);
				}
			});
	}

	/**
	 * Supplies the paging hooks: the next page comes from loadNextPage, more pages exist while the
	 * prev URL is non-empty, and loading mirrors loadingNext.
	 */
	final PageScrollAdapter scrollListener = new PageScrollAdapter() {
		@Override protected void onLoadNext() {
			loadNextPage();
		}

		@Override protected boolean hasNext() {
			return hasMorePages();
		}

		@Override protected boolean isLoading() {
			return loadingNext;
		}

		@Override protected int findLastVisibleItemPosition() {
			return layoutManager.findLastVisibleItemPosition();
		}
	};

	/**
	 * Reads the last room's offset. A null chatRooms or list, or an empty list, throws inside the
	 * try, and that gives -1.
	 */
	private int getLastOffset() {
		try {
			ChatRoom lastChatRoom = chatRooms.getChatRoomList().get(chatRooms.getChatRoomList().size() - 1);
			return lastChatRoom.getOffset();
		} catch (Exception ignore) {
		}
		return -1;
	}

	private void updateChatRoom(ChatRoom chatRoom) {
		if (chatRooms == null) return;

		List<ChatRoom> chatRoomList = chatRooms.getChatRoomList();

		// The incoming room is matched to the list entry with equals. Rooms not in the list are
		// ignored.
		int index = chatRoomList.indexOf(chatRoom);
		if (index == -1) return;

		chatRoomList.set(index, chatRoom);
		// After the sort, a room whose new message makes it newest moves, for example from index 3
		// to 0. The whole adapter is notified and the list scrolls to the new position.
		sortChatRooms();
		chatRoomAdapter.notifyDataSetChanged();

		int newIndex = chatRoomList.indexOf(chatRoom);
		if (index != newIndex) {
			m_listView.smoothScrollToPosition(newIndex);
		}
	}

	protected void unsubscribe() {
		if (chatEventSubscription != null) {
			chatEventSubscription.unsubscribe();
		}
	}

	private void exitChatRoom(final ChatRoom chatRoom) {
		try {
			showProgressDialog();
			// The blocking dialog is shown first. Only a successful delete removes the room
			// locally, and exceptions while building the request are swallowed.
			Requests.requestByDeleteAuth(UrlFactory.chatRoomDeleteUrl(chatRoom.getChatRoomId()), null, ChatRoomFragment.Empty.class, new Response.Listener<ChatRoomFragment.Empty>() {
				@Override public void onResponse(ChatRoomFragment.Empty response) {
					if (FragmentUtils.isInvalid(ChatRoomListFragment.this)) return;
					progressDialog.dismiss();
					removeChatRoom(chatRoom);
				}
			}, new Response.ErrorListener() {
				@Override public void onErrorResponse(VolleyError error) {
					progressDialog.dismiss();
					VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
					errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
					errorHandler.dispatchError(error);
				}
			});
		} catch (Exception ignore) {
		}
	}

	protected void postNotificationUpdate() {
		// Runs the cancel 300 ms later on the looper of the calling thread, and only if the
		// fragment is still valid then.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				if (FragmentUtils.isInvalid(ChatRoomListFragment.this)) return;
				NotificationListenerService.cancelNotification(getContext(), 2048);
			}
		}, 300);
	}

	protected void subscribeBusEvents() {
		chatEventSubscription = RxBus.getInstance().subscribeOnMainThread(BusChatEvent.class, new Action1<BusChatEvent>() {
			@Override public void call(BusChatEvent e) {
				// Types 1 and 16 refresh an existing room, and 16 also cancels the notification.
				// Type 2 adds a room and 3 removes one. Any other type, including the 256 posted
				// by refreshBadges, is ignored.
				switch (e.getType()) {
				case 1:
					updateChatRoom(e.getRoom());
					break;
				case 2:
					addChatRoom(e.getRoom());
					break;
				case 16:
					postNotificationUpdate();
					updateChatRoom(e.getRoom());
					break;
				case 3:
					removeChatRoom(e.getRoom());
					break;
				}
			}
		});

	}

	private void removeChatRoom(ChatRoom chatRoom) {
		// chatRooms is expected to be non-null here. Only the removed position is notified, so the
		// other rows keep their bindings.
		List<ChatRoom> chatRoomList = chatRooms.getChatRoomList();
		int index = chatRoomList.indexOf(chatRoom);
		if (index != -1) {
			chatRoomList.remove(index);
			chatRoomAdapter.notifyItemRemoved(index);
		}
	}

	private void addChatRoom(ChatRoom chatRoom) {
		if (chatRooms == null) return;
		// The room is inserted at the top without re-sorting, then the list scrolls there.
		chatRooms.getChatRoomList().add(0, chatRoom);
		chatRoomAdapter.notifyItemInserted(0);
		m_listView.smoothScrollToPosition(0);
	}

	private void confirmExit(final ChatRoom chatRoom) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		builder.title(R.string.chatroom_exit_confirm_title)
			.content(R.string.chatroom_exit_confirm_contents)
			.canceledOnTouchOutside(true)
			.autoDismiss(true)
			.positiveText(R.string.ok)
			.negativeText(R.string.cancel)
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override public void onClick(MaterialDialog dialog, DialogAction which) {
					exitChatRoom(chatRoom);
				}
			}).show();
	}

	private void openChatRoom(ChatRoom chatRoom) {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof ChatActivity) {
			((ChatActivity)getActivity()).showRoom(chatRoom, true);
		}
	}

	private void showPopupMenu(View v, final ChatRoom chatRoom) {
		PopupMenu popup = new PopupMenu(getContext(), v);
		popup.getMenuInflater().inflate(R.menu.chatlist, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				// Only the delete item is handled. It opens a confirmation, and leaving the room
				// happens only on the positive button.
				case R.id.chatlist_delete:
					confirmExit(chatRoom);
					return true;
				}
				return false;
			}
		});
		popup.show();
	}

	private void showProgressDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		builder.content(R.string.processing)
			.progress(true, 0)
			.cancelable(false);
		// The dialog cannot be cancelled, so the user waits until an exit callback dismisses it.
		progressDialog = builder.show();
	}
}
