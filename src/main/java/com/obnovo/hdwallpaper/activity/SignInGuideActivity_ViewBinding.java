/*
 * Connects SignInGuideActivity's indicator, pager and arrow views to its fields and routes arrow
 * clicks to onClickPrev and onClickNext. The activity's fields stay null until this constructor
 * runs; unbind reverses everything and may be called only once.
 */
package com.obnovo.hdwallpaper.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.obnovo.hdwallpaper.R;

public class SignInGuideActivity_ViewBinding implements Unbinder
{
  private SignInGuideActivity target;

  private View viewPrev;
  private View viewNext;

  public SignInGuideActivity_ViewBinding(final SignInGuideActivity target, View source)
  {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type, so a layout change fails at bind time instead of later.
    target.m_indicator = Utils.findRequiredViewAsType(source, R.id.dot_indicator, "field 'm_indicator'", DotIndicator.class);
    target.m_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.prev, "field 'm_prev' and method 'onClickPrev'");
    target.m_prev = Utils.castView(view, R.id.prev, "field 'm_prev'", ImageView.class);
    viewPrev = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just dispatched,
    // so a quick double tap moves the guide a single page.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickPrev();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'm_next' and method 'onClickNext'");
    target.m_next = Utils.castView(view, R.id.next, "field 'm_next'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClickNext();
      }
    });
  }

  @Override
  public void unbind()
  {
    // Clearing target first makes a second unbind hit the exception; the fields and listeners are
    // then nulled so neither side keeps holding the other's views.
    SignInGuideActivity target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.m_indicator = null;
    target.m_pager = null;
    target.m_prev = null;
    target.m_next = null;

    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
