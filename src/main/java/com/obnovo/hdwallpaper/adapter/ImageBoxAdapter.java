/*
 * Abstract RecyclerView adapter that binds grid cells either as Glide-loaded image thumbnails or
 * as native ad cells, with subclasses supplying URLs, ads and what a selection does.
 * bindViewHolder dispatches on the holder's view type, which is a layout resource id, and tags the
 * item view with a position that onClickImage reads back. onCreateViewHolder passes the adapter as
 * each holder's click target, and clicks reach its methods by name through ListenerUtils. Ad cells
 * pick one ad from getNativeAds by position and add an ad-free link that ends in onClickAdFree.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageBoxAdapter extends RecyclerView.Adapter<ImageBoxAdapter.ViewHolder> {

    protected abstract String getImageUrl(int position);

    protected abstract ArrayList<IntegrateNativeAd> getNativeAds();

    protected abstract void onClickAdFree();

    protected abstract void onImageSelected(int position);

    /**
     * Every position returns the image layout, so the native-ad branch of bindItem only runs if a
     * subclass overrides this.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_background;
    }

    /**
     * Not RecyclerView's onBindViewHolder: it takes a Context for Glide and string lookups and
     * forwards to bindItem.
     */
    public void bindViewHolder(Context context, ViewHolder holder, int position) {
        bindItem(context, holder, position);
    }

    private void bindItem(Context context, ViewHolder holder, int position) {
        // Image cells tag the item view with their position and ad cells with -1, and onClickImage
        // skips negative tags, so tapping an ad cell never reports an image. Other view types are
        // left unbound.
        switch (holder.getItemViewType()) {
            case R.layout.item_background:
                holder.itemView.setTag(position);
                bindImage(context, holder, position);
                break;
            case R.layout.item_background_native_ads:
                holder.itemView.setTag(-1);
                bindNativeAd(context, holder, position);
                break;
        }
    }

    private void bindImage(Context context, final ViewHolder holder, int position) {
        // Ratio 1 here against 2 for ad content in bindNativeAd; the background is reset on every
        // bind of a recycled holder.
        holder.container.setRatio(1);
        holder.container.setBackgroundColor(Color.TRANSPARENT);
        String url = getImageUrl(position);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only URLs containing gifExtension load as animated GIFs. Null, empty and all other URLs
        // take the bitmap branch.
        if (url != null && !url.isEmpty() && url.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            GlideRequest<GifDrawable> request = GlideApp.with(context).asGif().load(url);
            // The GIF request caches source data on disk, loads at original size rather than the
            // view's size, and gets no fade transition, unlike the bitmap branch.
            request.diskCacheStrategy(DiskCacheStrategy.DATA);
            request.error(R.drawable.ic_invalid_thumbnail);
            request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            request.addListener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Puts ic_invalid behind the image; returning false still lets Glide show the
                    // ic_invalid_thumbnail error drawable.
                    holder.image.setBackgroundResource(R.drawable.ic_invalid);
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.image);
        } else {
            GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(url);
            request.error(R.drawable.ic_invalid_thumbnail);
            // Bitmap loads fade in with abc_fade_in and use the same failure background as the GIF
            // branch.
            request.transition(GenericTransitionOptions.with(R.anim.abc_fade_in)).addListener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    holder.image.setBackgroundResource(R.drawable.ic_invalid);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.image);
        }
        holder.favoriteSign.setVisibility(View.GONE);
    }

    private void bindNativeAd(Context context, ViewHolder holder, int position) {
        holder.nativeAdMainContent.setRatio(2);
        ArrayList<IntegrateNativeAd> mNativeAdList = getNativeAds();
        ViewGroup nativeAdContainer = holder.nativeAdContainer;
        TextView adfree = nativeAdContainer.findViewById(R.id.adfree);
        TextView mNativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView mNativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        TextView mNativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);
        MediaView mNativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        AdIconView mNativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        FrameLayout mAdChoiceView = nativeAdContainer.findViewById(R.id.native_ad_choice);
        // With a null or empty ad list only the ratio is set, so a recycled cell keeps whatever
        // texts and ad it showed before.
        if (mNativeAdList != null && mNativeAdList.size() != 0) {
            int listAdCount = PreferencesManager.getInstance().getCountryCountAdList(context);
            int index = 0;
            // Positions 0 to 9 use the first ad. From position 10 the index steps once per
            // listAdCount + 1 positions and wraps around the list: with listAdCount 5 and 3 ads,
            // position 11 gives (12 / 6) % 3 = 2 and position 17 gives (18 / 6) % 3 = 0.
            if (0 <= position - 10) {
                index = ((position + 1) / (listAdCount + 1)) % mNativeAdList.size();
            }
            IntegrateNativeAd nativeAd = mNativeAdList.get(index);
            String body;
            mNativeAdBody.setText(nativeAd.getBodyText());
            mNativeAdTitle.setText(nativeAd.getHeadline());
            mNativeAdCallToAction.setText(nativeAd.getCallToAction());
            body = nativeAd.getBodyText();
            // A null or whitespace-only body hides the body view; any other body shows it again
            // after a recycled cell hid it.
            if (TextUtils.isEmpty(body == null ? "" : body.trim())) {
                mNativeAdBody.setVisibility(View.GONE);
            } else {
                mNativeAdBody.setVisibility(View.VISIBLE);
            }
            // Removes the AdChoicesView added by an earlier bind so the holder shows only the
            // current ad's.
            if (mAdChoiceView.getChildCount() > 0) {
                mAdChoiceView.removeAllViews();
            }
            mAdChoiceView.addView(new AdChoicesView(context, nativeAd.getNativeAd(), true));
            // These five views are registered as the ad's clickable parts; the ad-free text is
            // left out and gets its own listener below.
            List<View> clickables = new ArrayList<>();
            clickables.add(mNativeAdIcon);
            clickables.add(mNativeAdTitle);
            clickables.add(mNativeAdBody);
            clickables.add(mNativeAdMedia);
            clickables.add(mNativeAdCallToAction);
            nativeAd.registerView(nativeAdContainer, mNativeAdMedia, mNativeAdIcon, clickables);

            // The charge text is appended after the title and a space, and lastIndexOf finds that
            // trailing copy even if the title holds the same word: "Go ad free" and "Buy" give "Go
            // ad free Buy", start 11, end 14.
            String adFreeTitle = new StringBuffer().append(context.getString(R.string.adfree_title)).append(" ").append(context.getString(R.string.pieinfo_tabs_charge)).toString();
            String chargeText = context.getString(R.string.pieinfo_tabs_charge);
            adfree.setText(adFreeTitle);
            int start = adFreeTitle.lastIndexOf(chargeText);
            int end = start + chargeText.length();
            try {
                // Styling needs the TextView to hold its text as a Spannable; if the cast or
                // setSpan throws, the exception is swallowed and the text stays plain.
                Spannable spanText = (Spannable) adfree.getText();
                spanText.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(0xff9b9b9b), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.toString();
            }
            // Wired by method name to onClickAdFree(View), which forwards to the abstract
            // onClickAdFree().
            ListenerUtils.setOnClickListener(adfree, ImageBoxAdapter.this, "onClickAdFree");
        }
    }

    /* Click listeners */

    @CalledByReflection
    public void onClickImage(View view) {
        // The tag is the Integer stored in bindItem; the -1 from ad cells is skipped.
        int position = (int) view.getTag();
        if (position >= 0) {
            onImageSelected(position);
        }
    }

    @CalledByReflection
    public void onClickAdFree(View view) {
        onClickAdFree();
    }

    /**
     * viewType is the layout id from getItemViewType and is inflated as is; the adapter itself
     * becomes the holder's click target.
     */
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType, parent, false);
        return new ViewHolder(itemView, this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MeasuredFrameLayout container;
        ViewGroup nativeAdContainer;
        MeasuredFrameLayout nativeAdMainContent;
        ImageView image;
        ImageView favoriteSign;
        TextView extra;

        public ViewHolder(View view, Object clickListener) {
            super(view);
            ButterKnife.bind(this, view);
            // Routes clicks on the whole item view to a method named onClickImage on
            // clickListener.
            ListenerUtils.setOnClickListener(view, clickListener, "onClickImage");
        }
    }

}
