/*
 * Shows categories as rows that are either a square tile with a Glide-loaded icon and a name, or a
 * native ad row filled from the list the subclass supplies. bindItem is the entry point. It tags
 * the row with its Category and picks a binder by the holder's view type, which is the layout
 * resource id that onCreateViewHolder inflated. Taps reach onClickCategory and onClickAdFree
 * through ListenerUtils, which finds them by name. Those handlers pass control to the abstract
 * callbacks a subclass implements.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.utils.TextViewUtils;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.ads.IntegrateNativeAd;
import com.obnovo.hdwallpaper.spirit.data.Category;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    private void bindNativeAdView(Context context, Category nativeAdMediaData, ViewHolder viewHolder, int nativeAdPosition) {
        // The ratio is set before the empty-list check, so the ad frame is sized even when no ad
        // gets bound.
        viewHolder.nativeAdMainContent.setRatio(2.0);

        ArrayList<IntegrateNativeAd> nativeAds = getNativeAds();
        ViewGroup adContainer = viewHolder.nativeAdContainer;
        TextView adFreeView = adContainer.findViewById(R.id.adfree);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        FrameLayout adChoicesContainer = adContainer.findViewById(R.id.native_ad_choice);

        // With no ads the ad views keep whatever a recycled row showed before, because nothing is
        // cleared.
        if (nativeAds == null || nativeAds.size() == 0) {
            return;
        }

        int mDistance = PreferencesManager.getInstance().getCountryCountAdList(context);
        // Positions below 10 always use the first ad. Later positions advance to the next ad once
        // every mDistance+1 positions and wrap around the list. For example, with mDistance 4 and
        // three ads, position 14 gives 15/5=3 and 3%3=0, and position 19 gives 20/5=4 and 4%3=1.
        int adPosition = nativeAdPosition < 10 ? 0 : (nativeAdPosition + 1) / (mDistance + 1) % nativeAds.size();
        IntegrateNativeAd integrateAd = nativeAds.get(adPosition);
        nativeAdBody.setText(integrateAd.getBodyText());
        nativeAdTitle.setText(integrateAd.getHeadline());
        nativeAdCallToAction.setText(integrateAd.getCallToAction());

        String body = integrateAd.getBodyText();
        // Body text that is null or only whitespace hides the body view so it leaves no blank gap.
        // Otherwise the view is made visible again, which matters when a recycled row had hidden
        // it.
        body = body == null ? "" : body.trim();
        if (TextUtils.isEmpty(body)) {
            nativeAdBody.setVisibility(View.GONE);
        } else {
            nativeAdBody.setVisibility(View.VISIBLE);
        }

        // A recycled row already holds an AdChoices view from its previous bind, and removing it
        // keeps exactly one.
        if (adChoicesContainer.getChildCount() > 0) {
            adChoicesContainer.removeAllViews();
        }
        adChoicesContainer.addView(new AdChoicesView(context, integrateAd.getNativeAd(), true));

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Only the five views collected above are handed over as clickable for this ad.
        integrateAd.registerView(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);

        // The ad-free line is the title string, a space, then the charge string, so the charge
        // text is always its suffix.
        String adFreeStr = new StringBuffer()
                .append(context.getString(R.string.adfree_title))
                .append(" ")
                .append(context.getString(R.string.pieinfo_tabs_charge)).toString();

        String chargeText = context.getString(R.string.pieinfo_tabs_charge);
        adFreeView.setText(adFreeStr);
        // adFreeStr always ends with chargeText, so lastIndexOf finds that trailing copy even if
        // the title also contains it. Then start >= 0 and end equals the string length.
        int start = adFreeStr.lastIndexOf(chargeText);
        int end = start + chargeText.length();
        try {
            // The spans need the TextView's text to be a Spannable. If it is not, the cast throws
            // and the catch leaves the text unstyled.
            Spannable spannable = (Spannable) adFreeView.getText();
            //下划线
            spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //粗体
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //颜色
            spannable.setSpan(new ForegroundColorSpan(0xFF9B9B9B), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.toString();
        }
        // onClickAdFree(View) is looked up by name on this adapter, so it must keep that public
        // signature.
        ListenerUtils.setOnClickListener(adFreeView, CategoriesAdapter.this, "onClickAdFree");
    }

    public void bindItem(Context context, Category category, ViewHolder viewHolder, int position) {
        // The tag lets click handlers recover the Category from the row. A view type other than
        // the two layouts gets only this tag.
        viewHolder.itemView.setTag(category);

        int viewType = viewHolder.getItemViewType();
        if (viewType == R.layout.item_background_native_ads) {
            bindNativeAdView(context, category, viewHolder, position);
        } else if (viewType == R.layout.item_category_neo) {
            bindCategoryView(context, category, viewHolder);
        }
    }

    @CalledByReflection
    public void onClickAdFree(View v) {
        onClickAdFree();
    }

    @CalledByReflection
    public void onClickCategory(View v) {
        // The Category comes from the tag set on itemView when binding. The callback fires only
        // for categories whose isVisible() returns false.
        Category category = (Category) v.getTag();
        if (!category.isVisible()) {
            onCategoryClick(v, category);
        }
    }

    /**
     * Holds the views of both row layouts. Fields missing from the inflated layout stay null, so
     * each binder touches only its own layout's fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MeasuredFrameLayout container;
        ViewGroup nativeAdContainer;
        MeasuredFrameLayout nativeAdMainContent;
        ImageView image;
        TextView name;

        public ViewHolder(View itemView, Object clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The handler is found by name on clickListener, so it must keep a public
            // onClickCategory(View) method.
            ListenerUtils.setOnClickListener(itemView, clickListener, "onClickCategory");
        }
    }

    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // viewType is a layout resource id, as returned by getItemViewType, and is inflated
        // directly. This adapter is passed as the click target.
        return new ViewHolder(inflater.inflate(viewType, parent, false), this);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the category layout here, so the native-ad branch in bindItem
        // runs only when a subclass returns the ad layout instead.
        return R.layout.item_category_neo;
    }

    private void bindCategoryView(Context context, Category category, ViewHolder holder) {
        holder.itemView.setTag(category);
        holder.container.setRatio(1.0);
        holder.container.setBackgroundColor(Color.TRANSPARENT);

        Image categoryIcon = category.getIcon();
        // With no icon, the pending Glide request is cleared and the drawable removed, so a
        // recycled row does not keep the previous category's picture. thumbnail(0.2F) first shows
        // a copy at a fifth of the size while the full image loads.
        if (categoryIcon != null) {
            Glide.with(context)
                    .load(categoryIcon.getUrl())
                    .thumbnail(0.2F)
                    .into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageDrawable(null);
        }

        String categoryName = category.getName();
        TextViewUtils.setText(holder.name, categoryName);
    }

    protected abstract void onCategoryClick(View view, Category category);

    protected abstract void onClickAdFree();

    /**
     * The returned list may be null or empty, and bindNativeAdView then leaves the ad row
     * unfilled.
     */
    protected abstract ArrayList<IntegrateNativeAd> getNativeAds();
}
