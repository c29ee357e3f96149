/*
 * Looks up the fragment's views by id in the inflated layout and assigns them to its
 * package-private fields, throwing if a required view is absent. It also forwards text changes in
 * the query field to onQueryTextChanged and clicks on the close button to onClickClearQuery. The
 * fragment gets this object from ButterKnife.bind in onViewCreated and calls unbind in
 * onDestroyView. unbind nulls the fields and detaches both listeners, and it may run only once.
 */
package com.obnovo.hdwallpaper.toss;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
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
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class TossFollowersFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the target's fields and detach the listeners added here.
   */
  private TossFollowersFragment target;
  private View queryView;
  private TextWatcher queryTextWatcher;
  private View closeButtonView;

  @UiThread
  public TossFollowersFragment_ViewBinding(final TossFollowersFragment target, View source) {
    this.target = target;

    View view;
    target.m_swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'm_swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.m_emptyList = Utils.findRequiredViewAsType(source, R.id.empty_list, "field 'm_emptyList'", ViewGroup.class);
    target.m_emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'm_emptyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.query, "field 'm_queryText' and method 'onQueryTextChanged'");
    target.m_queryText = Utils.castView(view, R.id.query, "field 'm_queryText'", AppCompatEditText.class);
    queryView = view;
    // Only onTextChanged forwards; it fires for every edit, including programmatic setText calls
    // made by the fragment.
    queryTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onQueryTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(queryTextWatcher);
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'm_closeBtn' and method 'onClickClearQuery'");
    target.m_closeBtn = Utils.castView(view, R.id.close_btn, "field 'm_closeBtn'", ImageButton.class);
    closeButtonView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickClearQuery();
      }
    });
    // The list uses the framework id android.R.id.list rather than an app id.
    target.m_listView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'm_listView'", FastScrollRecyclerView.class);
    target.m_userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'm_userLayout'", LinearLayout.class);
    target.m_searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'm_searchBtn'", ImageButton.class);
    target.m_searchProgress = Utils.findRequiredViewAsType(source, R.id.search_progress, "field 'm_searchProgress'", ProgressWheel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TossFollowersFragment target = this.target;
    // A second unbind fails here, since the first one clears target.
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
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
