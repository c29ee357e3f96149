/*
 * Shows one chat conversation and sends messages into it, starting either from a ChatRoom argument
 * or from a SimpleUser whose room is looked up by username and, if the server answers 404, created
 * with the first message. The list in chats is kept newest first: loadChats replaces it,
 * loadOlderChats appends older pages as the reverse-laid-out RecyclerView is scrolled up, and
 * loadNewerChats merges newer chats in after a send or a matching RxBus event. The flags
 * chatRoomLoaded, sending and loadingMore decide which request runs next and block duplicate sends
 * and page loads. When the view is destroyed, the newest chat (or the last deleted one) is posted
 * on the bus as the room's last chat.
 */
package com.obnovo.hdwallpaper.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.MergeRecyclerAdapter;
import com.obnovo.commons.SimpleTextWatcher;
import com.obnovo.commons.collection.ArrayListSet;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Chat;
import com.obnovo.hdwallpaper.spirit.data.ChatData;
import com.obnovo.hdwallpaper.spirit.data.ChatRoom;
import com.obnovo.hdwallpaper.spirit.data.ChatRoomData;
import com.obnovo.hdwallpaper.spirit.data.Chats;
import com.obnovo.hdwallpaper.spirit.data.ChatsData;
import com.obnovo.hdwallpaper.spirit.data.SimpleUser;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.PageScrollAdapter;
import com.obnovo.hdwallpaper.system.RxBus;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public final class ChatRoomFragment extends BaseActionBarFragment {

   /**
    * Argument keys; each factory method sets exactly one of them, so onCreate leaves the other
    * field null.
    */
   private static final String KEY_USER = "KEY_USER";
   private static final String KEY_CHATROOM = "KEY_CHATROOM";

   private static final Interpolator overshootInterpolator = new OvershootInterpolator();
   private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

   /**
    * Leaves chatRoom null, so onViewCreated takes the loadChatRoomByUsername path.
    */
   public static Fragment newInstanceForUser(SimpleUser user) {
      Fragment fragment = new ChatRoomFragment();
      Bundle args = new Bundle();
      args.putParcelable(KEY_USER, user);
      fragment.setArguments(args);
      BaseModel.attachNewKey(fragment);
      return fragment;
   }

   /**
    * With a room argument, onViewCreated calls loadChats directly and skips the username lookup.
    */
   public static Fragment newInstance(ChatRoom room) {
      Fragment fragment = new ChatRoomFragment();
      Bundle args = new Bundle();
      args.putParcelable(KEY_CHATROOM, room);
      fragment.setArguments(args);
      BaseModel.attachNewKey(fragment);
      return fragment;
   }


   private SimpleUser user;
   private ChatRoom chatRoom;
   /**
    * Held newest first: index 0 is the newest chat, the last index the oldest. The offset helpers,
    * mergeNewerChats and the reversed layout all rely on this order.
    */
   private Chats chats;
   /**
    * The most recently deleted chat. updateChatRoomLastChat falls back to it when deletion has
    * emptied the list.
    */
   private Chat removedChat;

   /**
    * Set once a room is fetched, its chats are loaded, or a room is created. sendMessage creates a
    * room through startChatWith while this is still false.
    */
   private boolean chatRoomLoaded;
   /**
    * Set by the send click and cleared only in the send or room-creation response handlers, so a
    * second tap during a request only shows a toast.
    */
   private boolean sending;
   private Subscription busSubscription;
   private MaterialDialog progressDialog;
   private GridLayoutManager layoutManager;

   /**
    * Compared with the trimmed length of the input, in characters.
    */
   private final int maxMessageLength = 2000;
   private final int viewTypeFirst = 0;
   private final int viewTypeMiddle = 1;
   private final int viewTypeLast = 2;

   @BindView(R.id.empty) LinearLayout m_empty;
   @BindView(R.id.chatInfo) FrameLayout m_chatInfo;
   @BindView(R.id.chatInputView) ViewGroup m_chatInputView;
   @BindView(R.id.listView) RecyclerView m_listView;
   @BindView(R.id.progress) ProgressWheel m_progress;

   private Unbinder unbinder;

   private MergeRecyclerAdapter adapter;
   /**
    * Reads the shared chats field directly instead of holding its own copy, so changes need a
    * notify on the adapter to show. Because index 0 is newest, the next item is position - 1 and
    * the previous one is position + 1. For a list of 3, position 0 has no next item and item 1 as
    * previous; position 2 has item 1 as next and no previous. Lists of 0 or 1 give null for both.
    */
   private ChatAdapter chatAdapter = new ChatAdapter() {
      @Override
      protected Chat getNextItem(int position) {
         return chats == null || chats.getChatList() == null || chats.getChatList().size() <= 1 ? null
            : position < 1 ? null : chats.getChatList().get(position - 1);
      }

      @Override
      protected Chat getPrevItem(int position) {
         return chats == null || chats.getChatList() == null || chats.getChatList().size() <= 1 ? null
            : position + 1 >= chats.getChatList().size() ? null : chats.getChatList().get(position + 1);
      }

      @Override
      protected Chat getItem(int position) {
         // Assumes a non-null list; the adapter reaches this only when getItemCount is above 0.
         return chats.getChatList().get(position);
      }

      @Override
      public int getItemCount() {
         // Returns 0 while chats or its list is null, which keeps getItem from being called on a
         // null list.
         return isEmpty() ? 0 : chats.getChatList().size();
      }

      @Override
      protected void handleLongClick(View view, Chat chat) {
         showChatMenu(chat);
      }
   };

   /**
    * Treats null chats, a null list and an empty list alike; showProgress and the load paths
    * branch on it.
    */
   private boolean isEmpty() {
      return chats == null || chats.getChatList() == null || chats.getChatList().size() <= 0;
   }

   private boolean loadingMore;

   /**
    * Only the presence of prevUrl matters here. loadOlderChats builds its own URL from the oldest
    * chat's offset.
    */
   private boolean hasMorePages() {
      return chats != null && !TextUtils.isEmpty(chats.getPrevUrl());
   }

   /**
    * Gives the scroll listener its hooks: more pages exist while prevUrl is set, a load is in
    * progress while loadingMore is true, and loading the next page fetches older chats.
    */
   final PageScrollAdapter pageScrollAdapter = new PageScrollAdapter() {

      @Override
      protected boolean hasNext() {
         return hasMorePages();
      }

      @Override
      protected boolean isLoading() {
         return loadingMore;
      }

      @Override
      protected void onLoadNext() {
         loadOlderChats();
      }

      @Override
      protected int findLastVisibleItemPosition() {
         // With the reversed layout, the last visible position is the topmost, oldest chat shown.
         // layoutManager is assigned in onViewCreated before this listener is added.
         return layoutManager.findLastVisibleItemPosition();
      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.user = getArguments().getParcelable(KEY_USER);
      this.chatRoom = getArguments().getParcelable(KEY_CHATROOM);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // The title is set here because the room name may only be known after the room request has
      // finished.
      getActivity().setTitle(resolveTitle());
      super.onCreateOptionsMenu(menu, inflater);
      // Clears any items already in the menu before inflating this fragment's own menu.
      menu.clear();
      inflater.inflate(R.menu.fragment_chat_room, menu);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_chatroom, container, false);
   }

   @Override
   public void onDestroyView() {
      // Hides the keyboard before the input view is torn down.
      KeyboardUtils.hideKeyboard(getActivity());
      super.onDestroyView();
      unbinder.unbind();
      // Runs after unbinding because it reads only the chats, chatRoom and removedChat fields, not
      // views.
      updateChatRoomLastChat();
      // Stops bus events from triggering loadNewerChats after the views are gone.
      unsubscribeChatEvents();
      // A page response that arrives after the fragment becomes invalid returns early and never
      // reaches its finally block. Clearing the flag here keeps paging from staying blocked when
      // the view is created again.
      loadingMore = false;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == R.id.action_exit_chatroom) {
         showExitConfirmDialog();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Analytics failures are swallowed so they cannot break onStart.
      try {
         String name = this.getClass().getSimpleName();
         AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), name);
      } catch (Exception e) {
         // ignore
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The Unbinder is kept so onDestroyView can release the bound views.
      unbinder = ButterKnife.bind(this, view);

      // The keyboard starts hidden, and the window resizes when it opens so the input row stays
      // visible.
      getActivity().getWindow().setSoftInputMode(
         WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
         | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

      // One span with reverseLayout true puts position 0, the newest chat, at the bottom.
      // Scrolling up moves toward older chats and fires pageScrollAdapter.
      layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, true);
      adapter = new MergeRecyclerAdapter();
      // Chat rows come first and the inflated progress item comes after them, so with the reversed
      // layout it sits above the oldest chat. showProgress toggles it through
      // adapter.findViewById.
      adapter.addAdapter(chatAdapter);
      adapter.addInflatedView(getLayoutInflater(), R.layout.item_progress);
      m_listView.setAdapter(adapter);
      m_listView.setLayoutManager(layoutManager);
      m_listView.addOnScrollListener(pageScrollAdapter);

      // A room argument takes precedence. The user path is used only when no room was passed.
      if (chatRoom != null) {
         loadChats();
      } else if (user != null) {
         loadChatRoomByUsername();
      } else {
         ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
         closeFragment();
      }

      // The input row and the bus subscription are set up even on the error branch that closes the
      // fragment.
      setupInputView();
      subscribeToChatEvents();
   }

   /**
    * Colours the send button grey for empty input and accent otherwise, and runs the send checks
    * in order: already sending, empty, too long.
    */
   private void setupInputView() {
      final TextView sendView = m_chatInputView.findViewById(R.id.send);
      final EditText inputText = m_chatInputView.findViewById(R.id.input_chat);
      final View progressView = m_chatInputView.findViewById(R.id.chat_enter_progress);

      if (TextUtils.isEmpty(inputText.getText())) {
         sendView.setTextColor(getResources().getColor(R.color.date_text_color));
      }

      inputText.addTextChangedListener(new SimpleTextWatcher() {
         @Override
         public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String message = charSequence.toString().trim();
            // An insertion with nothing replaced, such as typing "a" into an empty field, turns
            // the button accent. Any change that leaves only whitespace turns it grey again,
            // because the text is trimmed first.
            if (before == 0 && !TextUtils.isEmpty(message)) {
               sendView.setTextColor(getResources().getColor(R.color.color_accent));
            }
            if (TextUtils.isEmpty(message)) {
               sendView.setTextColor(getResources().getColor(R.color.date_text_color));
            }
         }
      });

      sendView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The checks use the trimmed text, while sendMessage reads the field again and sends
            // it untrimmed.
            String message = inputText.getText().toString().trim();

            if (sending) {
               ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.processing).show();
               return;
            }

            if (TextUtils.isEmpty(message)) {
               return;
            }

            if (message.length() > maxMessageLength) {
               ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.messae_too_long).show();
               return;
            }

            // The send view is made INVISIBLE, not GONE, so its space is kept while the spinner
            // shows. The response handlers in sendMessage or startChatWith restore both views and
            // clear the flag.
            sending = true;
            progressView.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.INVISIBLE);
            sendMessage();
         }
      });
   }

   /**
    * Pops the back stack and also removes this fragment when there is a back stack; otherwise the
    * fragment is the whole screen, so the activity is finished.
    */
   private void closeFragment() {
      FragmentManager manager = getActivity().getSupportFragmentManager();
      if (manager.getBackStackEntryCount() > 0) {
         manager.popBackStack();
         manager.beginTransaction().remove(ChatRoomFragment.this).commit();
      } else {
         getActivity().finish();
      }
   }

   /**
    * Offset of the newest chat. Any exception, such as null chats or an empty list, yields -1.
    */
   private int firstChatOffset() {
      try {
         return chats.getChatList().get(0).getOffset();
      } catch (Exception e) {
         return -1;
      }
   }

   /**
    * Offset of the oldest chat, or -1 when there is none, for the same reasons as firstChatOffset.
    */
   private int lastChatOffset() {
      try {
         return chats.getChatList().get(chats.getChatList().size() - 1).getOffset();
      } catch (Exception e) {
         return -1;
      }
   }

   /**
    * Fetches chats newer than the newest one shown. The offset check returns early for -1 (no
    * chats) and for 0, so an empty list is never refreshed here; sendMessage calls loadChats in
    * that case instead.
    */
   protected void loadNewerChats() {
      int offset = firstChatOffset();
      if (offset <= 0) {
         return;
      }

      Requests.requestByGetAuth(UrlFactory.chatListNextUrl(chatRoom.getChatRoomId(), offset), ChatsData.class,
         new Response.Listener<ChatsData>() {
            @Override
            public void onResponse(ChatsData response) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }

               try {
                  Chats newerChats = response.getChats();
                  // An empty response leaves the list and the adapter untouched.
                  if (!newerChats.getChatList().isEmpty()) {
                     // With nothing shown yet, the response is adopted whole, including its
                     // prevUrl for paging.
                     if (isEmpty()) {
                        chats = response.getChats();
                     } else {
                        Chat referenceChat = chats.getChatList().get(0);
                        mergeNewerChats(newerChats, referenceChat);
                     }
                     // A full refresh is used because mergeNewerChats may re-sort the whole list.
                     adapter.notifyDataSetChanged();
                  }
               } catch (Exception e) {
                  // ignore
               } finally {
                  // Runs whether or not the merge threw, so the spinner never stays on after a
                  // response.
                  showProgress(false);
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }
               VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
               errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
               errorHandler.dispatchError(error);
               showProgress(false);
            }
         });
   }

   protected void loadOlderChats() {
      // Prevents overlapping page requests. loadingMore is cleared in the finally block, on error
      // and when the view is destroyed.
      if (loadingMore) {
         return;
      }

      // Older pages are requested relative to the oldest chat shown. An offset of -1 (no chats) or
      // 0 stops here without setting loadingMore.
      final int offset = lastChatOffset();
      if (offset <= 0) {
         return;
      }

      loadingMore = true;

      Requests.requestByGetAuth(UrlFactory.chatListPrevUrl(chatRoom.getChatRoomId(), offset), ChatsData.class,
         new Response.Listener<ChatsData>() {
            @Override
            public void onResponse(ChatsData response) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }

               try {
                  Chats olderChats = response.getChats();
                  if (!olderChats.getChatList().isEmpty()) {
                     // Appended at the end, because higher indexes hold older chats in the
                     // newest-first list.
                     chats.getChatList().addAll(olderChats.getChatList());
                     adapter.notifyDataSetChanged();
                  }
                  // The next page comes from this response. An empty page ends paging.
                  chats.setPrevUrl(olderChats.getChatList().isEmpty() ? null : olderChats.getPrevUrl());
               } catch (Exception e) {
                  // ignore
               } finally {
                  showProgress(false);
                  loadingMore = false;
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }
               VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
               errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
               errorHandler.dispatchError(error);
               showProgress(false);
               loadingMore = false;
            }
         });
   }

   protected void subscribeToChatEvents() {
      // Held in busSubscription so onDestroyView can end it.
      busSubscription = RxBus.getInstance().subscribeOnMainThread(BusChatEvent.class, new Action1<BusChatEvent>() {
         @Override
         public void call(BusChatEvent event) {
            // Reacts only to events of type 16 for this same room, compared with
            // ChatRoom.equals. It then fetches just the chats newer than the newest one shown.
            if (event.getType() == 16
               && chatRoom != null && chatRoom.equals(event.getRoom())) {
               loadNewerChats();
            }
         }
      });
   }

   /**
    * The null check covers a view destroyed before onViewCreated reached the subscription.
    */
   protected void unsubscribeChatEvents() {
      if (busSubscription != null) {
         busSubscription.unsubscribe();
      }
   }

   /**
    * Only the positive button leaves the room. Cancel, or a touch outside the dialog, just
    * dismisses it.
    */
   protected void showExitConfirmDialog() {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
      builder.title(R.string.chatroom_exit_confirm_title);
      builder.content(R.string.chatroom_exit_confirm_contents);
      builder.canceledOnTouchOutside(true);
      builder.autoDismiss(true);
      builder.positiveText(R.string.ok);
      builder.negativeText(R.string.cancel);
      builder.onPositive(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction action) {
            leaveChatRoom();
         }
      });
      builder.show();
   }

   /**
    * Response type for the DELETE requests; their body is not read.
    */
   public static class Empty {
   }

   /**
    * With no room yet, this hands off to startChatWith, which creates the room and calls back here
    * with chatRoomLoaded true. The message is read from the input when the request is built, not
    * when it was clicked.
    */
   protected void sendMessage() {
      if (!chatRoomLoaded) {
         startChatWith(user);
         return;
      }

      AnalyticsManager.getInstance().sendMessage(getContext(), "CHATROOM");

      final EditText inputText = m_chatInputView.findViewById(R.id.input_chat);
      final TextView sendView = m_chatInputView.findViewById(R.id.send);
      final View progressView = m_chatInputView.findViewById(R.id.chat_enter_progress);

      Requests.requestByPostAuth(UrlFactory.chatSendUrl(chatRoom.getChatRoomId()),
         ParamFactory.paramsForMessage(inputText.getText().toString(), "TEXT"), ChatData.class,
         new Response.Listener<ChatData>() {
            @Override
            public void onResponse(ChatData response) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }

               // A room that was just created has an empty list, so the first page is loaded in
               // full. Otherwise only newer chats are fetched.
               if (isEmpty()) {
                  loadChats();
               } else {
                  loadNewerChats();
               }

               sending = false;
               // The input is cleared only on success, so a failed message stays in the field to
               // retry.
               inputText.setText("");
               sendView.setVisibility(View.VISIBLE);
               sendView.setTextColor(getResources().getColor(R.color.date_text_color));
               progressView.setVisibility(View.GONE);
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }

               sending = false;
               sendView.setVisibility(View.VISIBLE);
               // On failure the text is still present, so the button goes back to the accent
               // colour.
               sendView.setTextColor(getResources().getColor(R.color.color_accent));
               progressView.setVisibility(View.GONE);

               NetworkResponse response = error.networkResponse;
               // A 403 gets its own warning; other errors go to the shared toast handler.
               if (response != null && response.statusCode == 403) {
                  ToastUtils.makeWarning(getActivity(), Toast.LENGTH_SHORT, R.string.chat_cant_send_msg).show();
               } else {
                  VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                  errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                  errorHandler.dispatchError(error);
               }
            }
         });
   }

   /**
    * Looks up the room for user by username. A blank username shows an error toast and closes.
    */
   protected void loadChatRoomByUsername() {
      if (!TextUtils.isEmpty(user.getUsername())) {
         final String username = user.getUsername();
         showProgress(true);

         Requests.requestByGetAuth(UrlFactory.chatRoomUrl(username), ChatRoomData.class,
            new Response.Listener<ChatRoomData>() {
               @Override
               public void onResponse(ChatRoomData response) {
                  if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                     return;
                  }
                  // Set before loadChats so that a send made while chats load posts to this room.
                  chatRoomLoaded = true;
                  chatRoom = response.getChatRoom();
                  showProgress(false);
                  loadChats();
               }
            }, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                  if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                     return;
                  }

                  showProgress(false);

                  // No chat room with this user yet: it is created when the first message is sent
                  if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                     // The fragment stays open with its empty view. The next send goes through
                     // startChatWith.
                     chatRoomLoaded = false;
                  } else {
                     VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                     errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                     errorHandler.dispatchError(error);

                     // Any error other than 404 closes the fragment after the toast.
                     closeFragment();
                  }
               }
            });
      } else {
         ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
         closeFragment();
      }
   }

   /**
    * Expects chatRoom to be non-null. Both callers set it first.
    */
   protected void loadChats() {
      if (!TextUtils.isEmpty(chatRoom.getChatRoomId())) {
         final String chatRoomId = chatRoom.getChatRoomId();
         // showProgress(true) shows the full-screen spinner only while no chats are shown, so a
         // reload over existing chats shows no spinner.
         showProgress(true);

         Requests.requestByGetAuth(UrlFactory.chatListUrl(chatRoomId), ChatsData.class,
            new Response.Listener<ChatsData>() {
               @Override
               public void onResponse(ChatsData response) {
                  if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                     return;
                  }
                  chatRoomLoaded = true;
                  // Replaces the whole list, including prevUrl, which re-enables paging.
                  chats = response.getChats();
                  adapter.notifyDataSetChanged();
                  showProgress(false);
               }
            }, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                  if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                     return;
                  }
                  VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                  errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
                  errorHandler.dispatchError(error);
                  showProgress(false);
               }
            });
      } else {
         ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
         closeFragment();
      }
   }

   /**
    * Tries the room name, then the user's name, then the default title string.
    */
   protected String resolveTitle() {
      if (chatRoom != null && !TextUtils.isEmpty(chatRoom.getName())) {
         return chatRoom.getName();
      }
      if (user != null && !TextUtils.isEmpty(user.getName())) {
         return user.getName();
      }
      return getString(R.string.chat_room_title);
   }

   /**
    * Chooses screen state from isEmpty. For a first load with no chats, true shows the spinner and
    * chat info and hides the list. After a response with 5 chats and a prevUrl, false hides the
    * spinner and the empty view, shows the list, hides chat info and shows the paging footer.
    */
   private void showProgress(boolean visible) {
      if (visible) {
         m_empty.setVisibility(View.GONE);
         m_progress.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
      } else {
         m_progress.setVisibility(View.GONE);
         m_empty.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
      }

      m_listView.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
      m_chatInfo.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);

      // The footer spinner tracks hasMorePages, not the visible argument, so it stays visible
      // while more pages exist.
      adapter.findViewById(R.id.progress)
         .setVisibility(!hasMorePages() ? View.GONE : View.VISIBLE);
   }

   /**
    * The null check is on the field. The request uses the parameter, which is that same field when
    * called from sendMessage.
    */
   protected void startChatWith(SimpleUser user) {
      if (this.user == null) {
         ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
         closeFragment();
         return;
      }

      // The new room has a single receiver, the chat partner's username.
      ArrayListSet<String> receivers = new ArrayListSet<String>();
      receivers.add(user.getUsername());
      Requests.requestByPostAuth(UrlFactory.chatRoomCreateUrl(),
         ParamFactory.paramsForReceivers(receivers), ChatRoomData.class,
         new Response.Listener<ChatRoomData>() {
            @Override
            public void onResponse(ChatRoomData response) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }
               // The fresh Chats makes isEmpty true, so the re-entered sendMessage's success path
               // runs loadChats to show the first page.
               chats = new Chats();
               chatRoom = response.getChatRoom();
               chatRoomLoaded = true;
               // The room-added event goes out before the message is sent.
               postChatRoomAdded();
               // Re-enters with chatRoomLoaded true, so the message is posted. sending stays true
               // until that request's handlers clear it.
               sendMessage();
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }

               // The send views are looked up again here because this failure path, not
               // sendMessage, must restore them.
               final TextView sendView = m_chatInputView.findViewById(R.id.send);
               final View progressView = m_chatInputView.findViewById(R.id.chat_enter_progress);

               sending = false;
               sendView.setVisibility(View.VISIBLE);
               progressView.setVisibility(View.GONE);

               VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
               errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
               errorHandler.dispatchError(error);
            }
         });
   }

   private void showChatMenu(final Chat chat) {
      final String deleteTitle = getString(R.string.list_dialog_action_delete);
      final String reportTitle = getString(R.string.list_dialog_action_report);
      final String copyTitle = getString(R.string.list_dialog_action_copy_text);

      MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
      builder.title(R.string.list_dialog_title);
      builder.items(new CharSequence[] { deleteTitle, reportTitle, copyTitle });
      builder.itemsCallback(new MaterialDialog.ListCallback() {
         @Override
         public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
            // Cases match the item order built above: 0 delete, 1 report, 2 copy. Report only
            // shows a toast.
            switch (which) {
               case 0: {
                  confirmDeleteChat(chat);
                  break;
               }
               case 1: {
                  ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.report_chat_success).show();
                  break;
               }
               case 2: {
                  ClipboardManager cm = (ClipboardManager) getContext().getSystemService(
                     Context.CLIPBOARD_SERVICE);
                  // The clip holds the chat's message text under a fixed label.
                  final ClipData clip = ClipData.newPlainText("Wallpapers HD", chat.getContent());
                  cm.setPrimaryClip(clip);
                  break;
               }
            }
         }
      });
      builder.show();
   }

   protected void confirmDeleteChat(final Chat chat) {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
      builder.title(R.string.chatroom_remove_confirm_title);
      builder.content(R.string.chatroom_remove_confirm_contents);
      builder.canceledOnTouchOutside(true);
      builder.autoDismiss(true);
      builder.positiveText(R.string.ok);
      builder.negativeText(R.string.cancel);
      builder.onPositive(new MaterialDialog.SingleButtonCallback() {
         @Override
         public void onClick(MaterialDialog dialog, DialogAction action) {
            deleteChat(chat);
         }
      });
      builder.show();
   }

   /**
    * Cannot be dismissed by the user. The reference is overwritten on each call, so the handlers
    * dismiss the most recently shown dialog.
    */
   private void showProgressDialog() {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
      builder.content(R.string.processing);
      builder.progress(true, 0);
      builder.cancelable(false);
      progressDialog = builder.show();
   }

   private void deleteChat(final Chat chat) {
      showProgressDialog();
      Requests.requestByDeleteAuth(UrlFactory.chatDeleteUrl(chatRoom.getChatRoomId(), chat.getMsgId()),
         null, Empty.class,
         new Response.Listener<Empty>() {
            @Override
            public void onResponse(Empty response) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }

               try {
                  List<Chat> chatList = chats.getChatList();
                  // indexOf relies on Chat.equals. A chat already gone from the list gives -1, and
                  // the list is left as it is.
                  int index = chatList.indexOf(chat);
                  if (index != -1) {
                     chatList.remove(index);
                     chatAdapter.notifyDataSetChanged();
                     // Remembered so updateChatRoomLastChat can still report the room after its
                     // last chat is deleted.
                     removedChat = chat;
                     // Only an emptied list needs the switch to the empty view.
                     if (isEmpty()) {
                        showProgress(false);
                     }
                  }
               } catch (Exception e) {
                  // ignore
               } finally {
                  // Dismissed in finally so the blocking dialog closes even if the list update
                  // throws.
                  progressDialog.dismiss();
               }
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }
               progressDialog.dismiss();
               VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
               errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
               errorHandler.dispatchError(error);
            }
         });
   }

   // Prepends the chats newer than the reference chat and keeps the list sorted newest first
   private void mergeNewerChats(Chats newerChats, final Chat referenceChat) {
      final List<Chat> chatList = chats.getChatList();
      Observable.from(newerChats.getChatList())
         .filter(new Func1<Chat, Boolean>() {
            @Override
            public Boolean call(Chat chat) {
               return chat.getRegDate() > referenceChat.getRegDate();
            }
         })
         .toBlocking()
         .forEach(new Action1<Chat>() {
            @Override
            public void call(Chat chat) {
               chatList.add(0, chat);
            }
         });

      Collections.sort(chatList, new Comparator<Chat>() {
         @Override
         public int compare(Chat chat, Chat chat2) {
            return chat.getRegDate() > chat2.getRegDate() ? -1
               : chat.getRegDate() < chat2.getRegDate() ? 1 : 0;
         }
      });
   }

   /**
    * Posts event type 2 for the current room; startChatWith posts it after creating the room.
    */
   private void postChatRoomAdded() {
      BusChatEvent event = new BusChatEvent(chatRoom);
      event.setType(2);
      RxBus.getInstance().post(event);
   }

   /**
    * Posts event type 3 for the current room, after a successful leave.
    */
   private void postChatRoomRemoved() {
      BusChatEvent event = new BusChatEvent(chatRoom);
      event.setType(3);
      RxBus.getInstance().post(event);
   }

   /**
    * Reports the newest chat as the room's last chat and marks the room read. If the list was
    * emptied by deletes, the removed chat is sent with its content set to "". With no chats and no
    * deletion, nothing is posted. Posts event type 1.
    */
   private void updateChatRoomLastChat() {
      Chat lastChat;
      if (isEmpty()) {
         if (removedChat != null) {
            lastChat = removedChat;
            lastChat.setContent("");
         } else {
            return;
         }
      } else {
         lastChat = chats.getChatList().get(0);
      }

      chatRoom.setUnread(false);
      chatRoom.setLastChat(lastChat);
      BusChatEvent event = new BusChatEvent(chatRoom);
      event.setType(1);
      RxBus.getInstance().post(event);
   }

   private void leaveChatRoom() {
      showProgressDialog();

      // With no room yet (a user whose room was never created), there is nothing to delete, so the
      // fragment just closes.
      if (chatRoom == null) {
         progressDialog.dismiss();
         closeFragment();
         return;
      }

      Requests.requestByDeleteAuth(UrlFactory.chatRoomDeleteUrl(chatRoom.getChatRoomId()),
         null, Empty.class,
         new Response.Listener<Empty>() {
            @Override
            public void onResponse(Empty response) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }
               progressDialog.dismiss();
               postChatRoomRemoved();
               // On success the fragment closes after the room-removed event is posted. On error
               // it stays open.
               closeFragment();
            }
         }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               if (FragmentUtils.isInvalid(ChatRoomFragment.this)) {
                  return;
               }
               progressDialog.dismiss();
               VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
               errorHandler.setErrorListener(new VolleyErrorHandler.ToastErrorListener(getActivity()));
               errorHandler.dispatchError(error);
            }
         });
   }
}
