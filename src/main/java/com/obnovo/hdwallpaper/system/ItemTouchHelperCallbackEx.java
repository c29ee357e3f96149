/*
 * A drag-only ItemTouchHelper callback that lets a list item be dragged in any direction toward a
 * drop target, a view the subclass supplies through getTargetView. When a drag starts, the target
 * fades in. On every drawn frame of the drag, the on-screen bounds of the dragged item and the
 * target are compared, and the item is dimmed and the target recoloured whenever the overlap
 * changes. On release the target fades out. The isHighlighted flag links onChildDraw, clearView
 * and getAnimationDuration, so an item dropped on the target skips the return animation.
 */
package com.obnovo.hdwallpaper.system;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public abstract class ItemTouchHelperCallbackEx extends ItemTouchHelper.Callback {

    private int[] holderLocation = new int[2];
    private int[] targetLocation = new int[2];
    private Rect holderRect = new Rect();
    private Rect targetRect = new Rect();
    /**
     * True while the dragged item overlaps the target view. It drives the highlight colours, the
     * final item alpha and the 0 returned by getAnimationDuration.
     */
    private boolean isHighlighted;

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the move was not applied, so its onMoved hook is
        // not called. Any reordering of the data is left to onItemMoved.
        onItemMoved(current.getAdapterPosition(), target.getAdapterPosition());
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //empty
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags cover all four directions and the swipe flags are 0, which matches
        // isItemViewSwipeEnabled returning false.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // viewHolder is null when the selection is cleared, so the target fades in only when a
        // drag begins.
        if(viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            fadeInTarget();
        }
    }

    protected void fadeOutTarget(){
        // Alpha is reset to 1 first so the fade always starts from fully opaque, even if a fade-in
        // was still running. The view is set to GONE only when the animation ends.
        getTargetView().setAlpha(1.0f);
        getTargetView().animate()
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setTargetVisibility(false);
                    }
                })
                .start();
    }

    protected void setTargetVisibility(boolean isVisible){
        getTargetView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void fadeInTarget(){
        // The view becomes VISIBLE in onAnimationStart, so it appears at alpha 0 and then fades up
        // over 300 ms.
        getTargetView().setAlpha(0.0f);
        getTargetView().animate()
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        setTargetVisibility(true);
                    }
                })
                .start();

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A release that was highlighted stays highlighted only if the subclass accepts the item's
        // adapter position as a target position.
        if(isHighlighted == true){
            isHighlighted = isTargetPosition(viewHolder.getAdapterPosition());
        }
        fadeOutTarget();
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // While the finger is down, overlap is recomputed for drags. After release, any running
        // fade is cancelled and the alpha is snapped to 0 if the item was on the target, or to 1
        // otherwise.
        if(isCurrentlyActive == true){
            if(actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                viewHolder.itemView.getLocationOnScreen(holderLocation);
                holderRect.set(holderLocation[0], holderLocation[1], holderLocation[0] + viewHolder.itemView.getWidth(), holderLocation[1] + viewHolder.itemView.getHeight());

                getTargetView().getLocationOnScreen(targetLocation);
                targetRect.set(targetLocation[0], targetLocation[1], targetLocation[0] + getTargetView().getWidth(), targetLocation[1] + getTargetView().getHeight());

                // Rect.intersect overwrites targetRect with the overlap. This does no harm because
                // both rects are rebuilt from screen coordinates on every frame.
                boolean isTarget = targetRect.intersect(holderRect);

                // Acting only when the overlap state changes keeps the 300 ms alpha animation from
                // restarting on every frame.
                if(isHighlighted != isTarget){
                    if(isTarget == true){
                        viewHolder.itemView.animate().alpha(0.3f).setDuration(300).start();
                        getTargetView().setBackgroundColor(0x33ff0000);
                    } else {
                        viewHolder.itemView.animate().alpha(1.0f).setDuration(300).start();
                        getTargetView().setBackgroundColor(0x33000000);
                    }
                    isHighlighted = isTarget;
                }
            }
        } else {
            if(isHighlighted == true){
                viewHolder.itemView.animate().cancel();
                viewHolder.itemView.setAlpha(0.0f);
            } else {
                viewHolder.itemView.animate().cancel();
                viewHolder.itemView.setAlpha(1.0f);
            }
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        if(isHighlighted == true){
            // A zero duration makes an item dropped on the target end at once, instead of
            // animating back to its slot.
            return 0;
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    protected abstract void onItemMoved(int current, int target);
    protected abstract boolean isTargetPosition(int position);
    protected abstract View getTargetView();
}
