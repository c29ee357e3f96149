package com.obnovo.hdwallpaper.view.vote;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A stack of cards made by an Adapter, the current one on top. The top card follows a drag and,
 * let go beyond a quarter of the width, leaves on that side; else it comes back. A card that left
 * is reported to the listener and the next one comes up; after the last, the deck is empty.
 */
public class Koloda extends FrameLayout {

    public interface KolodaListener {
        void onCardSwipedLeft(int position);

        void onCardSwipedRight(int position);

        void onEmptyDeck();
    }

    /**
     * Cards made at a time: the top one and the one that shows when it leaves.
     */
    private static final int VISIBLE_CARDS = 2;

    private Adapter adapter;
    private KolodaListener listener;
    private int position;
    private boolean swiping;
    private float downX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            position = 0;
            showCards();
        }
    };

    public Koloda(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    public void setKolodaListener(KolodaListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter position of the top card.
     */
    public int getCurrentPosition() {
        return position;
    }

    public void onClickLeft() {
        swipe(false);
    }

    public void onClickRight() {
        swipe(true);
    }

    /**
     * Children are added bottom first, so the top card is the last child.
     */
    private void showCards() {
        removeAllViews();
        int end = Math.min(adapter.getCount(), position + VISIBLE_CARDS);
        for (int i = end - 1; i >= position; i--) {
            addView(adapter.getView(i, null, this));
        }
    }

    private View getTopCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void swipe(final boolean right) {
        final View card = getTopCard();
        if (card == null || swiping) {
            return;
        }
        swiping = true;
        card.animate().translationX((right ? 1.5f : -1.5f) * getWidth()).rotation(right ? 20 : -20).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null);
                        swiping = false;
                        int swiped = position;
                        position++;
                        showCards();
                        if (listener != null) {
                            if (right) {
                                listener.onCardSwipedRight(swiped);
                            } else {
                                listener.onCardSwipedLeft(swiped);
                            }
                            if (position >= adapter.getCount()) {
                                listener.onEmptyDeck();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // A sideways move takes the drag from the card's own buttons.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 20f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = getTopCard();
        if (card == null || swiping) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                card.setRotation(20 * dx / getWidth());
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 4f) {
                    swipe(dx > 0);
                } else {
                    card.animate().translationX(0).rotation(0).setDuration(200);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                card.animate().translationX(0).rotation(0).setDuration(200);
                return true;
        }
        return false;
    }
}
