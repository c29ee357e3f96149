/*
 * Assigns ChatFollowersFragment's view fields from views found by id in the inflated layout, and
 * wires the query field and the clear button to the fragment. Typing calls onQueryTextChanged
 * through a TextWatcher, and a click on the clear button calls onClickClearQuery. unbind reverses
 * all of this and may run only once.
 */
package com.obnovo.hdwallpaper.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;

public class ChatFollowersFragment_ViewBinding implements Unbinder {
  private ChatFollowersFragment target;

  /**
   * The query and close views are kept so unbind can detach their listeners after the fragment's
   * fields are cleared.
   */
  private View queryView;
  private TextWatcher queryTextWatcher;
  private View closeView;

  public ChatFollowersFragment_ViewBinding(final ChatFollowersFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the layout lacks the id or the view has another type, naming
    // the field in its message.
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
    target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.query, "field 'm_queryText' and method 'onQueryTextChanged'");
    target.m_queryText = Utils.castView(view, R.id.query, "field 'm_queryText'", AppCompatEditText.class);
    queryView = view;
    // Only onTextChanged forwards, so the fragment sees each change at once, ahead of the
    // fragment's own debounced stream.
    queryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onQueryTextChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(queryTextWatcher);
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'm_closeBtn' and method 'onClickClearQuery'");
    target.m_closeBtn = Utils.castView(view, R.id.close_btn, "field 'm_closeBtn'", ImageButton.class);
    closeView = view;
    // DebouncingOnClickListener drops a click that follows another one too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickClearQuery();
      }
    });
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'm_userLayout'", LinearLayout.class);
    target.m_searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'm_searchBtn'", ImageButton.class);
    target.m_searchProgress = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'm_searchProgress'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    ChatFollowersFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_swipeRefreshLayout = null;
    target.m_emptyList = null;
    target.m_emptyText = null;
    target.m_queryText = null;
    target.m_closeBtn = null;
    target.m_listView = null;
    target.m_userLayout = null;
    target.m_searchBtn = null;
    target.m_searchProgress = null;

    ((TextView) queryView).removeTextChangedListener(queryTextWatcher);
    queryTextWatcher = null;
    queryView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
