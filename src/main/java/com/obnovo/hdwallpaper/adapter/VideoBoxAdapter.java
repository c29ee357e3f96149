/*
 * Binds a grid of video thumbnails, each with a formatted duration, and can also bind native ad
 * cards, leaving data and click reactions to subclasses through abstract hooks. bind dispatches on
 * the holder's view type: video items get a Glide thumbnail and their position as the view tag, ad
 * items get an ad picked from getNativeAds and the tag -1. Every item click reaches onClickImage
 * through the listener wired in ViewHolder, which reads that tag back and forwards only
 * non-negative positions to onImageClicked. The ad-free label on ad cards reaches onClickAdFree
 * the same way.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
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
import com.bumptech.glide.load.engine.GlideException;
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
import com.obnovo.hdwallpaper.spirit.data.VideoBox;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public abstract class VideoBoxAdapter extends RecyclerView.Adapter<VideoBoxAdapter.ViewHolder> {
    @Override
    public int getItemViewType(final int position) {
        return R.layout.item_video_background;
    }

    public VideoBoxAdapter.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
        // viewType is a layout resource id, so it is inflated directly; passing the adapter as
        // listener lets the holder route item clicks to onClickImage.
        return new ViewHolder(inflater.inflate(viewType, parent, false), this);
    }

    public void bind(final Context context, final VideoBoxAdapter.ViewHolder holder, final int position) {
        bindItem(context, holder, position);
    }

    private void bindItem(final Context context, final VideoBoxAdapter.ViewHolder holder, final int position) {
        // Switches on the layout id the holder was inflated with; a type matching neither case
        // leaves the holder unbound.
        switch (holder.getItemViewType()) {
            case R.layout.item_video_background:
                // The tag carries the position to onClickImage, which forwards it to
                // onImageClicked.
                holder.itemView.setTag(position);
                bindVideo(context, holder, position);
                break;
            case R.layout.item_background_native_ads:
                // ad items carry -1 so that a click on them opens no video
                holder.itemView.setTag(-1);
                bindNativeAd(context, holder, position);
                break;
        }
    }

    private void bindVideo(final Context context, final ViewHolder holder, final int position) {
        // Ratio and background are set on every bind, so values from a recycled holder never carry
        // over.
        holder.container.setRatio(1.0);
        holder.container.setBackgroundColor(Color.TRANSPARENT);
        final long duration = getVideoTime(position);
        holder.time.setText(VideoBox.formatDuration(duration));
        final String path = getVideoPath(position);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // On failure Glide shows the invalid-thumbnail error drawable and the listener also sets
        // an invalid background; returning false from both callbacks leaves Glide to put the
        // bitmap or error drawable into the view itself.
        final GlideRequest<Bitmap> request = GlideApp.with(context).asBitmap().load(path);
        request.error(R.drawable.ic_invalid_thumbnail);
        request.transition(GenericTransitionOptions.with(R.anim.abc_fade_in));
        request.listener(new RequestListener<Bitmap>() {
            public boolean onLoadFailed(final GlideException e, final Object model, final Target<Bitmap> target, final boolean isFirstResource) {
                holder.image.setBackgroundResource(R.drawable.ic_invalid);
                return false;
            }

            public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target, final DataSource dataSource, final boolean isFirstResource) {
                return false;
            }
        }).into(holder.image);
    }

    private void bindNativeAd(final Context context, final ViewHolder holder, final int position) {
        holder.nativeAdMainContent.setRatio(2.0);
        final ArrayList<IntegrateNativeAd> adList = getNativeAds();
        final ViewGroup adContainer = holder.nativeAdContainer;
        final TextView card_adfree = adContainer.findViewById(R.id.adfree);
        final TextView native_ad_body = adContainer.findViewById(R.id.native_ad_body);
        final TextView native_ad_title = adContainer.findViewById(R.id.native_ad_title);
        final TextView native_ad_call_to_action = adContainer.findViewById(R.id.native_ad_call_to_action);
        final MediaView native_ad_media = adContainer.findViewById(R.id.native_ad_media);
        final AdIconView native_ad_icon = adContainer.findViewById(R.id.native_ad_icon);
        final FrameLayout adChoiceContainer = adContainer.findViewById(R.id.native_ad_choice);
        // When getNativeAds returns null or an empty list, nothing in the card is filled in or
        // wired.
        if (adList != null && adList.size() != 0) {
            final int count = PreferencesManager.getInstance().getCountryCountAdList(context);
            int adIndex;
            // The first ten positions all use the first ad; later ones advance one ad every count
            // + 1 positions and wrap. Example: count 4 and three ads, position 14 gives 15 / 5 = 3
            // and 3 % 3 = 0, position 19 gives 20 / 5 = 4 and 4 % 3 = 1.
            if (position < 10) {
                adIndex = 0;
            } else {
                adIndex = (position + 1) / (count + 1) % adList.size();
            }
            final IntegrateNativeAd ad = adList.get(adIndex);
            native_ad_body.setText(ad.getBodyText());
            native_ad_title.setText(ad.getHeadline());
            native_ad_call_to_action.setText(ad.getCallToAction());
            // The body view is hidden when the body text is null or only whitespace, so an empty
            // line takes no space.
            String text = ad.getBodyText();
            if (text != null) {
                text = text.trim();
            } else {
                text = "";
            }
            if (TextUtils.isEmpty(text)) {
                native_ad_body.setVisibility(View.GONE);
            } else {
                native_ad_body.setVisibility(View.VISIBLE);
            }
            // Clearing first keeps a recycled holder from stacking a second AdChoices view beside
            // the old one.
            if (adChoiceContainer.getChildCount() > 0) {
                adChoiceContainer.removeAllViews();
            }
            adChoiceContainer.addView(new AdChoicesView(context, ad.getNativeAd(), true));
            // These five views are registered with the container, media view and icon as the ad's
            // clickable areas.
            final List<View> views = new ArrayList<>();
            views.add(native_ad_icon);
            views.add(native_ad_title);
            views.add(native_ad_body);
            views.add(native_ad_media);
            views.add(native_ad_call_to_action);
            ad.registerView(adContainer, native_ad_media, native_ad_icon, views);
            final StringBuffer content = new StringBuffer();
            content.append(context.getString(R.string.adfree_title));
            content.append(" ");
            content.append(context.getString(R.string.pieinfo_tabs_charge));
            final String contentStr = content.toString();
            final String chargeText = context.getString(R.string.pieinfo_tabs_charge);
            card_adfree.setText(contentStr);
            // lastIndexOf finds the appended suffix even if the title contains the same text.
            // Example: an 8-character title, the space and a 4-character suffix give start = 9 and
            // end = 13.
            final int start = contentStr.lastIndexOf(chargeText);
            final int end = start + chargeText.length();
            // If the label's text is not a Spannable, or chargeText is not found so start is -1,
            // the cast or setSpan throws and the catch leaves the text unstyled.
            try {
                // underline, bold and grey the trailing part of the ad-free text
                final Spannable spannable = (Spannable) card_adfree.getText();
                CharacterStyle span = new UnderlineSpan();
                spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span = new StyleSpan(Typeface.BOLD);
                spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(0xFF9B9B9B), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception ex) {
                ex.toString();
            }
            // Clicks on the label reach onClickAdFree(View) by name, which calls the subclass
            // hook.
            ListenerUtils.setOnClickListener(card_adfree, this, "onClickAdFree");
        }
    }

    @CalledByReflection
    public void onClickAdFree(final View view) {
        onClickAdFree();
    }

    /**
     * itemView must carry an Integer tag from bindItem before it is clicked; video items hold
     * their position and ad items hold -1, which is ignored.
     */
    @CalledByReflection
    public void onClickImage(final View view) {
        final int position = (int) view.getTag();
        if (position >= 0) {
            onImageClicked(position);
        }
    }

    /**
     * Duration of the video at position, shown through VideoBox.formatDuration.
     */
    protected abstract long getVideoTime(int position);

    protected abstract String getVideoPath(int position);

    protected abstract ArrayList<IntegrateNativeAd> getNativeAds();

    /**
     * Reached only through the ad-free label on an ad card.
     */
    protected abstract void onClickAdFree();

    /**
     * Receives only non-negative positions from onClickImage.
     */
    protected abstract void onImageClicked(int position);

    /**
     * Fields are filled by optional lookups, so views absent from the inflated layout stay null:
     * bindVideo uses container, image and time, bindNativeAd uses the two ad fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MeasuredFrameLayout container;
        ViewGroup nativeAdContainer;
        MeasuredFrameLayout nativeAdMainContent;
        ImageView image;
        TextView time;

        /**
         * Binding runs before the click wiring; listener is the adapter, whose onClickImage
         * handles clicks on the whole item.
         */
        public ViewHolder(final View itemView, final Object listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ListenerUtils.setOnClickListener(itemView, listener, "onClickImage");
        }
    }
}
