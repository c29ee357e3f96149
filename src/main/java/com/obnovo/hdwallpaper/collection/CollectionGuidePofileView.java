/*
 * Shows a guide that darkens the screen around two views and places a tooltip beside one of them.
 * Callers chain from, the setters for overlay, secondary overlay and tooltip, and then attach,
 * since attach may call display at once and display reads those values only then. waitForLayout
 * delays display until both views are laid out; display then builds a
 * CollectionFrameLayoutWith2Hole over the content root and adds the tooltip to the decor view.
 * dismiss removes both and requires display to have run.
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
import com.obnovo.hdwallpaper.view.tooltip.Overlay;
import com.obnovo.hdwallpaper.view.tooltip.ToolTip;

public class CollectionGuidePofileView {
    /*
     *
     * Live data
     *
     */
    protected CollectionFrameLayoutWith2Hole holeLayout;
    /**
     * Stays null when no tooltip was set; dismiss checks for this before removing it.
     */
    private View tooltipView;
    public ToolTip toolTip;
    public Overlay overlay;
    public Overlay secondaryOverlay;

    private Activity activity;
    protected View anchorView;
    protected View targetView;

    /*
     *
     * Constructor and initialization
     *
     */
    public CollectionGuidePofileView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Add our hole layout to the root content view
     */
    private void addHoleLayout() {

        // Full screen layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Get the root content view
        ViewGroup root =
                activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // Shift up by the content view's screen offset so the layout also covers the area above it
        int[] contentViewLocation = new int[2];
        // Example: if the content root starts at screen y=72, the top margin becomes -72, so the
        // hole layout reaches the top of the screen.
        root.getLocationOnScreen(contentViewLocation);
        params.setMargins(0, -contentViewLocation[1], 0, 0);

        // Add the hole
        root.addView(holeLayout, params);
    }

    /**
     * Display a tooltip
     */
    @SuppressWarnings("ResourceType")
    private void showTooltip() {
        // This single params object is given initial margins below and reused by the global layout
        // listener to move the tooltip once its real size is known.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Add the tooltip view next to the anchor
        if (toolTip != null) {
            // The tooltip is added to the decor view, not to the content root that holds the hole
            // layout, so it sits above the hole layout.
            final ViewGroup androidContent =
                    (ViewGroup) activity.getWindow().getDecorView();
            LayoutInflater layoutInflater = activity.getLayoutInflater();

            // Create a default view
            if (toolTip.getCustomView() == null) {
                tooltipView =
                        layoutInflater.inflate(R.layout.view_tooltip_collection_profile, null);
            } else {
                // Get the custom view
                tooltipView = toolTip.getCustomView();
            }

            // Animate it in
            Animation enterAnimation = toolTip.enterAnimation;
            if (enterAnimation != null) {
                tooltipView.startAnimation(enterAnimation);
            }

            // Compute the position of the anchor on screen
            int[] position = new int[2];
            anchorView.getLocationOnScreen(position);

            final int anchorX = position[0];
            final int anchorY = position[1];

            // This measured size is only a first estimate for the initial position; the layout
            // listener below recomputes it from the real laid-out size.
            tooltipView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = tooltipView.getMeasuredWidth() ;
            int height = tooltipView.getMeasuredHeight() ;

            final Point point = new Point() ;
            final float margin = activity.getResources().getDisplayMetrics().density*10;
            // A tooltip wider than the decor view is positioned as if it were exactly as wide as
            // the decor view.
            if(width > androidContent.getWidth()) {
                point.x = computeX(androidContent.getWidth(), anchorX, margin);
            } else {
                point.x = computeX(width, anchorX, margin);
            }
            point.y = computeY(height, anchorY, margin);

            androidContent.addView(tooltipView, params);

            if(width > androidContent.getWidth()) {
                tooltipView.getLayoutParams().width = androidContent.getWidth();
                width = androidContent.getWidth();
            }

            // Example: with point.x = -30 and width 200, the width becomes 170 and x becomes 0, so
            // the part that would sit off screen is cut away instead of shifted.
            if(point.x<0) {
                tooltipView.getLayoutParams().width=point.x+width;
                point.x=0;
            }

            // Shrinks the tooltip so its right edge stops at the decor view's width.
            if(point.x+width > androidContent.getWidth()) {
                tooltipView.getLayoutParams().width = androidContent.getWidth()-point.x;
            }

            if (toolTip.onClickListener != null) {
                tooltipView.setOnClickListener(toolTip.onClickListener);
            }

            // Wait for tooltip layout to compute its size
            tooltipView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                tooltipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                tooltipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            int width = tooltipView.getWidth();
                            int height = tooltipView.getHeight();

                            int x = Math.max(0, Math.min(computeX(width, anchorX, margin),
                                    androidContent.getWidth() - width));
                            int y = computeY(height, anchorY, margin);

                            // Update the layout position of the tooltip
                            params.setMargins(x, y, 0, 0);
                            tooltipView.setLayoutParams(params);
                        }
                    });

            // Set the default layout position of the tooltip
            params.setMargins(point.x, point.y, 0, 0);
            tooltipView.setLayoutParams(params);
        }
    }

    private void display() {
        // The hole layout is built and added before the tooltip, so the tooltip is added later and
        // stays on top of it.
        holeLayout = new CollectionFrameLayoutWith2Hole(activity, anchorView, targetView, overlay,secondaryOverlay);
        configureHole(holeLayout);
        addHoleLayout();
        showTooltip();
    }

    public CollectionGuidePofileView setSecondaryOverlay(Overlay secondaryOverlay) {
        this.secondaryOverlay = secondaryOverlay;
        return this;
    }


    /*
     *
     * Builder pattern methods
     *
     */
    public static CollectionGuidePofileView from(Activity activity) {
        return new CollectionGuidePofileView(activity);
    }

    /**
     * Anchor and target are checked in turn; each listener removes itself after one layout pass
     * and calls this again, so display runs exactly once, when both views are laid out, and it may
     * run right away inside attach.
     */
    protected void waitForLayout() {
        if (ViewCompat.isLaidOut(anchorView) && ViewCompat.isLaidOut(targetView)) {
            display();
        } else if (!ViewCompat.isLaidOut(anchorView)) {
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Before Jelly Bean the listener removal method had the older
                            // removeGlobalOnLayoutListener name.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            waitForLayout();
                        }
                    });
        } else {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            waitForLayout();
                        }
                    });
        }
    }

    /**
     * @param anchorView The anchor view
     * @param targetView The second view to spotlight
     * @return Builder object with the attached views
     */
    public CollectionGuidePofileView attach(View anchorView, View targetView) {
        this.anchorView = anchorView;
        this.targetView = targetView;
        waitForLayout();
        return this;
    }

    /**
     * Set the overlay displayed above the application.
     *
     * @param overlay The overlay to display
     * @return Builder object with overlay
     */
    public CollectionGuidePofileView setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /**
     * Set the tooltip displayed next to the anchor
     *
     * @param toolTip The tooltip to display
     * @return Builder object with tooltip
     */
    public CollectionGuidePofileView setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    /**
     * Remove the hole layout and the tooltip
     */
    public void dismiss() {
        // holeLayout is only set by display, so calling this before the views were laid out fails.
        holeLayout.removeHoleView();

        // Remove the tooltip
        if (tooltipView != null) {
            ((ViewGroup) activity.getWindow().getDecorView())
                    .removeView(tooltipView);
        }
    }

    /*
     *
     * Internal methods
     *
     */

    private int computeY(int tooltipHeight, int anchorY, float margin) {
        // Centres the tooltip vertically on the anchor: with anchorY 500, anchor height 60 and
        // tooltip height 100, y is 500 + (60 - 100) / 2 = 480.
        return anchorY + (anchorView.getHeight() - tooltipHeight)/2;
    }

    /**
     * An overlay click listener takes priority; otherwise disableClick limits the hole to the
     * anchor and swallows taps with an empty, silent listener; with neither, no listener is set.
     */
    private void configureHole(CollectionFrameLayoutWith2Hole holeLayout) {
        // Overlay
        if (overlay != null && overlay.onClickListener != null) {
            holeLayout.setClickable(true);
            holeLayout.setOnClickListener(overlay.onClickListener);
        } else if (overlay != null && overlay.disableClick) {
            holeLayout.setViewHole(anchorView);
            holeLayout.setSoundEffectsEnabled(false);
            holeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * With no measured width yet, the tooltip starts just right of the anchor plus the margin;
     * otherwise, with anchorX 100, anchor width 40 and tooltip width 200, x is 100 + 40 + (40 -
     * 200) / 2 = 60.
     */
    private int computeX(int measuredWidth, int anchorX, float margin) {
        if (measuredWidth <= 0) {
            return anchorX + anchorView.getWidth() + (int)margin;
        } else {
            return anchorX + anchorView.getWidth() + (anchorView.getWidth()-measuredWidth)/2;
        }
    }
}
