/*
 * Fills AttachActivity's view fields from the source layout and attaches debounced click handlers.
 * The filter button calls onClickVisibleFilter. The three scrollable buttons share
 * onScrollableButtons, and the three fixed buttons share onFixedFit, each receiving the clicked
 * view. Each clickable view is also kept in a private field here so unbind can remove its
 * listener. That works even after the activity's own fields are nulled. unbind clears every field
 * the constructor set, then the listeners, and may run only once.
 */
package com.obnovo.hdwallpaper.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.CropView;
import com.obnovo.hdwallpaper.view.DeviceView;

public final class AttachActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private AttachActivity target;

  /**
   * Holds the filter view only so unbind can later detach its click listener.
   */
  private View filterButton;

  /**
   * This and the next two fields hold the scrollable-mode buttons, which all route to one handler.
   */
  private View scrollableStandardButton;

  private View scrollableEntireButton;

  private View scrollableFreeButton;

  /**
   * This and the next two fields hold the fixed-mode buttons, which all route to onFixedFit.
   */
  private View fixedFitButton;

  private View fixedEntireButton;

  private View fixedFreeButton;

  public AttachActivity_ViewBinding(final AttachActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the description names the field in that error.
    target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
    target.m_imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_imageView'", ImageView.class);
    target.m_progressImage = Utils.findRequiredViewAsType(source, R.id.progress_image, "field 'm_progressImage'", ProgressWheel.class);
    target.m_cropView = Utils.findRequiredViewAsType(source, R.id.crop, "field 'm_cropView'", CropView.class);
    target.m_deviceView = Utils.findRequiredViewAsType(source, R.id.device, "field 'm_deviceView'", DeviceView.class);
    target.m_filterName = Utils.findRequiredViewAsType(source, R.id.text_filter_name, "field 'm_filterName'", TextView.class);
    // A view that is both a field and a click target is looked up once as a plain View, then cast
    // for the field. The description therefore names both the field and the method.
    view = Utils.findRequiredView(source, R.id.ic_filter, "field 'm_buttonFilter' and method 'onClickVisibleFilter'");
    target.m_buttonFilter = Utils.castView(view, R.id.ic_filter, "field 'm_buttonFilter'", FloatingActionButton.class);
    filterButton = view;
    // The debouncing listener drops a click that arrives before the previous click's re-enable
    // runs, so a quick double tap calls onClickVisibleFilter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVisibleFilter();
      }
    });
    target.m_frameFilter = Utils.findRequiredViewAsType(source, R.id.frame_filter, "field 'm_frameFilter'", FrameLayout.class);
    target.m_progressFilter = Utils.findRequiredViewAsType(source, R.id.progress_filter, "field 'm_progressFilter'", ProgressWheel.class);
    target.m_scrollFilters = Utils.findRequiredViewAsType(source, R.id.scroll_filter, "field 'm_scrollFilters'", HorizontalScrollView.class);
    target.m_layoutFilters = Utils.findRequiredViewAsType(source, R.id.layout_filter, "field 'm_layoutFilters'", LinearLayout.class);
    target.m_tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'm_tabLayout'", TabLayout.class);
    target.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
    // These three mode views are bound with no class check, so any view type under these ids is
    // accepted.
    target.m_modeScrollableView = Utils.findRequiredView(source, R.id.mode_scrollable, "field 'm_modeScrollableView'");
    target.m_modeFixedView = Utils.findRequiredView(source, R.id.mode_fixed, "field 'm_modeFixedView'");
    target.m_modeAnotherAppsView = Utils.findRequiredView(source, R.id.mode_another_apps, "field 'm_modeAnotherAppsView'");
    // Passing v lets onScrollableButtons compare the clicked view with the three scrollable fields
    // to learn which one was pressed.
    view = Utils.findRequiredView(source, R.id.scrollable_standard, "field 'm_scrollableStandardView' and method 'onScrollableButtons'");
    target.m_scrollableStandardView = Utils.castView(view, R.id.scrollable_standard, "field 'm_scrollableStandardView'", TextView.class);
    scrollableStandardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScrollableButtons(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollable_entire, "field 'm_scrollableEntireView' and method 'onScrollableButtons'");
    target.m_scrollableEntireView = Utils.castView(view, R.id.scrollable_entire, "field 'm_scrollableEntireView'", TextView.class);
    scrollableEntireButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScrollableButtons(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollable_free, "field 'm_scrollableFreeView' and method 'onScrollableButtons'");
    target.m_scrollableFreeView = Utils.castView(view, R.id.scrollable_free, "field 'm_scrollableFreeView'", TextView.class);
    scrollableFreeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScrollableButtons(v);
      }
    });
    // Like the scrollable group, each fixed button passes itself to the shared onFixedFit handler.
    view = Utils.findRequiredView(source, R.id.fixed_fit, "field 'm_fixedFitView' and method 'onFixedFit'");
    target.m_fixedFitView = Utils.castView(view, R.id.fixed_fit, "field 'm_fixedFitView'", TextView.class);
    fixedFitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFixedFit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fixed_entire, "field 'm_fixedEntireView' and method 'onFixedFit'");
    target.m_fixedEntireView = Utils.castView(view, R.id.fixed_entire, "field 'm_fixedEntireView'", TextView.class);
    fixedEntireButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFixedFit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fixed_free, "field 'm_fixedFreeView' and method 'onFixedFit'");
    target.m_fixedFreeView = Utils.castView(view, R.id.fixed_free, "field 'm_fixedFreeView'", TextView.class);
    fixedFreeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFixedFit(v);
      }
    });
    // The last bound field takes no click handler, so unbind has only its field to clear.
    target.m_anotherAppsAttachView = Utils.findRequiredViewAsType(source, R.id.another_apps_attach_view, "field 'm_anotherAppsAttachView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable while its fields are nulled after this.target is
    // cleared.
    AttachActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the layout's views.
    target.m_toolbar = null;
    target.m_imageView = null;
    target.m_progressImage = null;
    target.m_cropView = null;
    target.m_deviceView = null;
    target.m_filterName = null;
    target.m_buttonFilter = null;
    target.m_frameFilter = null;
    target.m_progressFilter = null;
    target.m_scrollFilters = null;
    target.m_layoutFilters = null;
    target.m_tabLayout = null;
    target.m_viewPager = null;
    target.m_modeScrollableView = null;
    target.m_modeFixedView = null;
    target.m_modeAnotherAppsView = null;
    target.m_scrollableStandardView = null;
    target.m_scrollableEntireView = null;
    target.m_scrollableFreeView = null;
    target.m_fixedFitView = null;
    target.m_fixedEntireView = null;
    target.m_fixedFreeView = null;
    target.m_anotherAppsAttachView = null;

    // Listeners are removed through the private copies, because the activity fields are already
    // null; otherwise the views would keep handlers pointing at the activity.
    filterButton.setOnClickListener(null);
    filterButton = null;
    scrollableStandardButton.setOnClickListener(null);
    scrollableStandardButton = null;
    scrollableEntireButton.setOnClickListener(null);
    scrollableEntireButton = null;
    scrollableFreeButton.setOnClickListener(null);
    scrollableFreeButton = null;
    fixedFitButton.setOnClickListener(null);
    fixedFitButton = null;
    fixedEntireButton.setOnClickListener(null);
    fixedEntireButton = null;
    fixedFreeButton.setOnClickListener(null);
    fixedFreeButton = null;
  }
}
