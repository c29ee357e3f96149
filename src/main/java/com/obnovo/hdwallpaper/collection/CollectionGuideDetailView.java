/*
 * Shows a single-target guide: a FrameLayoutWithHole dims the screen around a target view and a
 * tooltip is placed above it. Callers chain create, setOverlay and setToolTip, then setTargetView
 * last, because setTargetView starts showGuide right away, or after the target's first layout, and
 * showGuide reads overlay and toolTip at that moment. showGuide builds and configures the hole
 * layout, adds it over the activity content, then positions the tooltip in the decor view; dismiss
 * removes both.
 */
package com.obnovo.hdwallpaper.collection;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.view.tooltip.FrameLayoutWithHole;
import com.obnovo.hdwallpaper.view.tooltip.Overlay;
import com.obnovo.hdwallpaper.view.tooltip.ToolTip;

public class CollectionGuideDetailView {

    private Activity activity;

    protected View targetView;
    public ToolTip toolTip;

    private View tipView;
    protected FrameLayoutWithHole holeLayout;

    public Overlay overlay;

    public CollectionGuideDetailView(Activity context) {
        activity = context;
    }

    /**
     * The negative top margin equals the content view's screen y, shifting the layout up so its
     * origin matches the screen top that the hole layout's screen coordinates assume; content
     * starting at y=72 gets a margin of -72.
     */
    private void addHoleLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup contentView = decorView.findViewById(android.R.id.content);
        int[] loc = new int[2];
        contentView.getLocationOnScreen(loc);
        layoutParams.setMargins(0, -loc[1], 0, 0);
        contentView.addView(holeLayout, layoutParams);
    }

    /**
     * Does nothing without a tooltip. The layout file is used unless a custom view is supplied,
     * and the tooltip goes into the decor view so it draws above the dimmed content layer.
     */
    private void showToolTip() {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (toolTip != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            LayoutInflater inflater = activity.getLayoutInflater();
            if (toolTip.getCustomView() == null) {
                tipView = inflater.inflate(R.layout.view_tooltip_collection_detail, null);
            } else {
                tipView = toolTip.getCustomView();
            }

            Animation enterAnim = toolTip.enterAnimation;
            if (enterAnim != null) {
                tipView.startAnimation(enterAnim);
            }

            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            final int baseX = location[0];
            final int baseY = location[1];

            tipView.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int tipWidth = tipView.getMeasuredWidth();
            int tipHeight = tipView.getMeasuredHeight();

            Point toolTipPos = new Point();
            final float margin = 10 * activity.getResources().getDisplayMetrics().density;

            // A tooltip wider than the decor view is capped to the decor width for positioning
            // and, once added, for its layout width.
            if (tipWidth > decorView.getWidth()) {
                toolTipPos.x = calcToolTipX(decorView.getWidth(), baseX, margin);
            } else {
                toolTipPos.x = calcToolTipX(tipWidth, baseX, margin);
            }
            toolTipPos.y = calcToolTipY(tipHeight, baseY, margin);
            decorView.addView(tipView, layoutParams);
            if (tipWidth > decorView.getWidth()) {
                tipView.getLayoutParams().width = decorView.getWidth();
                tipWidth = decorView.getWidth();
            }

            // A negative x trims the overflow from the width and pins the tooltip to the left
            // edge: x=-30 with width 200 becomes width 170 at x=0.
            if (toolTipPos.x < 0) {
                tipView.getLayoutParams().width = toolTipPos.x + tipWidth;
                toolTipPos.x = 0;
            }

            // Overflow on the right trims the width instead: decor 1080, x=1000 and width 200
            // leave a width of 80.
            if (toolTipPos.x + tipWidth > decorView.getWidth()) {
                tipView.getLayoutParams().width = decorView.getWidth() - toolTipPos.x;
            }

            View.OnClickListener clickListener = toolTip.onClickListener;
            if (clickListener != null) {
                tipView.setOnClickListener(clickListener);
            }
            // Re-position vertically once the real height of the tooltip is known
            tipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        tipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        tipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // The height after layout replaces the earlier measured estimate; a target at
                    // y=800, height 120 and margin 20 give y=660.
                    int newTipHeight = tipView.getHeight();
                    int newY = calcToolTipY(newTipHeight, baseY, margin);
                    // Keeps the current horizontal position and reuses the same params object,
                    // changing only the top margin.
                    layoutParams.setMargins((int) tipView.getX(), newY, 0, 0);
                    tipView.setLayoutParams(layoutParams);

                }
            });
            // Initial placement from the measured size, applied before the layout pass that
            // triggers the listener above.
            layoutParams.setMargins(toolTipPos.x, toolTipPos.y, 0, 0);
            tipView.setLayoutParams(layoutParams);

        }
    }

    /**
     * Order matters: configureHole needs targetView, and the hole layout is added before the
     * tooltip is positioned.
     */
    private void showGuide() {
        holeLayout = new FrameLayoutWithHole(activity, targetView, overlay);
        configureHole(holeLayout);
        addHoleLayout();
        showToolTip();
    }

    /**
     * Positions are meaningful only after the target has been laid out; otherwise the guide waits
     * for the first global layout, and the listener removes itself so the guide is shown once.
     */
    protected void waitForLayout() {
        if (ViewCompat.isLaidOut(targetView)) {
            showGuide();
        } else {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    showGuide();
                }
            });
        }

    }

    public static CollectionGuideDetailView create(Activity currentActivity) {
        return new CollectionGuideDetailView(currentActivity);
    }

    /**
     * Specify the View which should be targeted by Guide
     *
     * @param customView View which should be targeted
     * @return this instance
     */
    public CollectionGuideDetailView setTargetView(View customView) {
        targetView = customView;
        // Triggers display, so the overlay and tooltip must already be set when this is called.
        waitForLayout();
        return this;
    }

    /**
     * Specify the Overlay drawn around the targeted View
     *
     * @param overlay Overlay which should be used
     * @return this instance
     */
    public CollectionGuideDetailView setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /**
     * Specify the layout which should be use as Tool Tip
     *
     * @param customToolTip ToolTip which should be targeted
     * @return this instance
     */
    public CollectionGuideDetailView setToolTip(ToolTip customToolTip) {
        toolTip = customToolTip;
        return this;
    }

    /**
     * Requires showGuide to have run, since holeLayout is created there.
     */
    public void dismiss() {
        holeLayout.cleanUp();
        if (tipView != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(tipView);
        }
    }

    /**
     * An overlay click listener takes priority over disableClick; disableClick installs a silent
     * listener that does nothing, so taps on the dimmed area are swallowed without a click sound.
     */
    private void configureHole(FrameLayoutWithHole holeview) {
        if (overlay != null && overlay.onClickListener != null) {
            holeview.setClickable(true);
            holeview.setOnClickListener(overlay.onClickListener);
        } else if (overlay != null && overlay.disableClick) {
            holeview.setViewHole(targetView);
            holeview.setSoundEffectsEnabled(false);
            holeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
        }

    }

    /**
     * Returns the target's right edge minus the margin; the width argument is not used. A target
     * at x=40 with width 100 and margin 20 gives x=120.
     */
    private int calcToolTipX(int toolTipWidth, int baseX, float margin) {
        {
            /* ToolTip on Right side */
            return (baseX + targetView.getWidth()) - (int) margin;
        }
    }

    /**
     * Places the tooltip's bottom one margin above the target's top edge.
     */
    private int calcToolTipY(int toolTipHeight, int basey, float margin) {
        {
            /* ToolTip on Top side */
            return basey - toolTipHeight - (int) margin;
        }
    }


}
