package com.obnovo.hdwallpaper.gallery;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * <p/>
 * CardView 그림자 효과 전환 효과 객체.
 * Adapter 객체 및 ViewPager 객체를 받아 페이지 스크롤 시 CardView 의 그림자와 크기를 조절한다.
 * <p/>
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager viewPager;
    private CardAdapter cardAdapter;
    private boolean enlarged;
    private float lastPositionOffset;

    /**
     * The transformer registers itself on the pager here, so creating it is enough to receive
     * scroll callbacks.
     */
    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.cardAdapter = adapter;
    }

    /**
     * Animation runs only when the state actually changes; repeating the same value does nothing.
     * Only the current card animates, to 1.1 or back to 1. The other cards are scaled during
     * scrolling.
     */
    public void setEnlarged(boolean enlarged) {
        if(this.enlarged && !enlarged){
            FrameLayout currectView = cardAdapter.getCardView(viewPager.getCurrentItem());
            if(currectView != null){
                currectView.animate().scaleY(1);
                currectView.animate().scaleX(1);
            }
        }else if(!this.enlarged && enlarged){
            FrameLayout currectView = cardAdapter.getCardView(viewPager.getCurrentItem());
            if(currectView != null){
                currectView.animate().scaleY(1.1f);
                currectView.animate().scaleX(1.1f);
            }
        }
        this.enlarged = enlarged;

    }

    @Override
    public void transformPage(View page, float position) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * ViewPager always reports the left page as position. Direction is inferred from the previous
     * offset, and realOffset is the fraction moved away from the current card. For example, with
     * realOffset 0.25 and enlarged set, the current card scales to 1.075 with elevation
     * 6.25*baseElevation, and the next card scales to 1.025 with 2.75*baseElevation. Elevation
     * stays between baseElevation and 8*baseElevation.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = cardAdapter.getBaseElevation();

        int realCurrentPosition;
        int nextPosition;
        float realOffset;
        // 왼쪽으로 스크롤 중이면 현재 페이지는 position + 1 이다.
        if (lastPositionOffset > positionOffset) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            realOffset = positionOffset;
            realCurrentPosition = position;
            nextPosition = position + 1;
        }

        // Past the last card there is no neighbour, so nothing is adjusted.
        if (nextPosition > cardAdapter.getCount() - 1 || realCurrentPosition > cardAdapter.getCount() - 1) {
            return;
        }
        {
            CardView card = cardAdapter.getCardView(realCurrentPosition);
            if (card != null) {
                if (enlarged) {
                    float targetScale = (float) (1.0f + (1 - realOffset) * 0.1);
                    card.setScaleX(targetScale);
                    card.setScaleY(targetScale);
                }
                card.setCardElevation(baseElevation * 7.0f * (1 - realOffset) + baseElevation);
            }
        }

        {
            CardView card = cardAdapter.getCardView(nextPosition);
            if (card != null) {
                if (enlarged) {
                    float targetScale = (float) (1.0f + realOffset * 0.1);
                    card.setScaleX(targetScale);
                    card.setScaleY(targetScale);
                }
                card.setCardElevation(baseElevation + 7.0f * baseElevation * realOffset);
            }
        }

        // This value is kept for the direction check on the next callback.
        lastPositionOffset = positionOffset;
    }


    /**
     * Reapplies the 1.1 scale to the pager's current item, and only while enlarged.
     */
    public void scaleCurrentItem(int position) {
        if(enlarged) {
            FrameLayout currectView = cardAdapter.getCardView(viewPager.getCurrentItem());
            if(currectView != null){
                currectView.animate().scaleY(1.1f);
                currectView.animate().scaleX(1.1f);
            }
        }
    }
}
