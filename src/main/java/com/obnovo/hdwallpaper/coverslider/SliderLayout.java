package com.obnovo.hdwallpaper.coverslider;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnovo.hdwallpaper.coverslider.animations.BaseAnimationInterface;
import com.obnovo.hdwallpaper.coverslider.sliderTypes.BaseSliderView;
import com.obnovo.hdwallpaper.coverslider.transformers.BaseTransformer;
import com.obnovo.hdwallpaper.coverslider.transformers.ParallaxPageTransformer;
import com.obnovo.hdwallpaper.coverslider.tricks.FixedSpeedScroller;
import com.obnovo.hdwallpaper.coverslider.tricks.ViewPagerEx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows slides one page at a time in a ViewPagerEx, moving on to the next page by itself every few
 * seconds while it is on screen, unless the auto cycle is off. A slide whose image fails to load is
 * dropped.
 */
public class SliderLayout extends FrameLayout {

    private static final long CYCLE_DELAY = 4000;
    private static final int SCROLL_DURATION = 1000;

    /**
     * The page transformers that come with the slider.
     */
    public enum Transformer {
        Parallax
    }

    private final ViewPagerEx viewPager;
    private final SliderAdapter adapter = new SliderAdapter();
    private final Handler handler = new Handler();

    private boolean autoCycle = true;
    private BaseTransformer transformer;
    private BaseAnimationInterface animation;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPagerEx(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The pager's own scroller is private; pages move at one fixed speed instead.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new FixedSpeedScroller(context, new DecelerateInterpolator(), SCROLL_DURATION));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoCycle();
        super.onDetachedFromWindow();
    }

    public void addSlider(BaseSliderView slider) {
        slider.setImageLoadListener(adapter);
        adapter.sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    /**
     * How each slide's image fills its page, in the order of BaseSliderView.ScaleType: 0 crops it
     * to fill the page, 1 fits it inside, 2 stretches it and 3 fits it centred.
     */
    public void setImageType(int type) {
        ImageView.ScaleType[] scaleTypes = {ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE,
                ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_CENTER};
        scaleType = scaleTypes[type];
    }

    public void setPresetTransformer(Transformer preset) {
        switch (preset) {
            case Parallax:
                transformer = new ParallaxPageTransformer(R.id.ogqcorp_slider_image);
                break;
        }
        transformer.setAnimation(animation);
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * Told by the page transformer when a slide comes to rest or leaves.
     */
    public void setCustomAnimation(BaseAnimationInterface animation) {
        this.animation = animation;
        if (transformer != null) {
            transformer.setAnimation(animation);
        }
    }

    public void setCurrentPosition(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void detachListeners() {
        viewPager.clearOnPageChangeListeners();
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (autoCycle) {
            startAutoCycle();
        } else {
            stopAutoCycle();
        }
    }

    /**
     * Starts the cycle again from a full delay, if the auto cycle is on.
     */
    public void startAutoCycle() {
        stopAutoCycle();
        if (autoCycle) {
            handler.postDelayed(cycle, CYCLE_DELAY);
        }
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(cycle);
    }

    /**
     * A page the user has just chosen stays its full time.
     */
    public void resetAutoCycle() {
        startAutoCycle();
    }

    private class SliderAdapter extends PagerAdapter implements BaseSliderView.ImageLoadListener {

        private final List<BaseSliderView> sliders = new ArrayList<>();

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).createView();
            ImageView image = view.findViewById(R.id.ogqcorp_slider_image);
            if (image != null) {
                image.setScaleType(scaleType);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are built again whenever the slides change, so a dropped slide leaves no page.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void onStart(BaseSliderView target) {
        }

        @Override
        public void onEnd(boolean result, BaseSliderView target) {
            if (!result && sliders.remove(target)) {
                notifyDataSetChanged();
            }
        }
    }
}
