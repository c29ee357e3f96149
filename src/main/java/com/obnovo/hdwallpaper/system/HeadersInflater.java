/*
 * Turns a list of header data objects into views appended to a container, choosing a layout by
 * header type: user, description or banner. A null list adds nothing, and other types are skipped.
 * Each builder inflates its layout, adds it at once, loads images through GlideUtils and text
 * through StaticUtils, then wires clicks to fragment methods named by string through
 * ListenerUtils. Banners are shown only when their condition evaluates true in ExpressionManager.
 */
package com.obnovo.hdwallpaper.system;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.commons.view.MeasuredFrameLayout;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.expression.ExpressionManager;
import com.obnovo.hdwallpaper.spirit.data.Header;
import com.obnovo.hdwallpaper.spirit.data.HeaderBanner;
import com.obnovo.hdwallpaper.spirit.data.HeaderBannerCell;
import com.obnovo.hdwallpaper.spirit.data.HeaderDescription;
import com.obnovo.hdwallpaper.spirit.data.HeaderUser;
import com.obnovo.hdwallpaper.view.TouchView;

import java.util.List;

public final class HeadersInflater {

    public static void addHeaders(Fragment fragment, LayoutInflater inflater, List<Header> headers,
                                  ViewGroup container) {
        if (headers == null) {
            return;
        }

        // Views are appended in list order, so the header order on screen follows the list.
        for (Header header : headers) {
            if (header instanceof HeaderUser) {
                addUserHeader(fragment, inflater, (HeaderUser) header, container);
            } else if (header instanceof HeaderDescription) {
                addDescriptionHeader(fragment, inflater,
                        (HeaderDescription) header, container);
            } else if (header instanceof HeaderBanner) {
                addBannerHeader(fragment, inflater,
                        (HeaderBanner) header, container);
            }
        }
    }

    private static void addUserHeader(Fragment fragment, LayoutInflater inflater, HeaderUser user,
                                      ViewGroup container) {
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly.
        View headerView = inflater.inflate(R.layout.item_header_user, container, false);
        container.addView(headerView);

        ImageView background = headerView.findViewById(R.id.background);

        // Saturation 0 renders the background in grayscale; the filter is set before loading, so
        // the image appears gray when it arrives.
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(saturationMatrix);
        background.setColorFilter(filter);

        // A missing background or avatar image leaves that view as the layout defines it.
        if (user.getBackground() != null) {
            GlideUtils.loadFullBitmap(fragment, user.getBackground()).into(background);
        }

        ImageView avatar = headerView.findViewById(R.id.avatar);

        if (user.getAvatar() != null) {
            GlideUtils.loadFullDrawable(fragment, user.getAvatar()).into(avatar);
        }

        StaticUtils.setViewText(headerView, R.id.name, user.getName());
        StaticUtils.setViewTextHideEmpty(headerView, R.id.homepage, user.getHomepage(), true);
        StaticUtils.setViewTextHideEmpty(headerView, R.id.description, user.getDescription(), true);

        // The data object is stored as the view's tag, so the onClickHeader handler can read which
        // user header was tapped.
        headerView.setTag(user);
        ListenerUtils.setOnClickListener(headerView, fragment, "onClickHeader");
    }

    private static void addDescriptionHeader(Fragment fragment, LayoutInflater inflater,
                                             HeaderDescription description, ViewGroup container) {
        View headerView = inflater.inflate(R.layout.item_header_description, container, false);
        container.addView(headerView);

        ImageView background = headerView.findViewById(R.id.background);
        // The solid color shows until the image loads, and stays if there is no background image.
        background.setBackgroundColor(description.getColorValue());

        if (description.getBackground() != null) {
            GlideUtils.loadFullBitmap(fragment, description.getBackground())
                    .into(new PaletteBitmapImageViewTarget(background, 160));
        }

        String backgroundsCountText = null;
        // Count text is built only for a positive count; a zero count passes null to
        // setViewTextHideEmpty. Example: count text "12" becomes "12 " followed by the posts
        // string.
        if (description.getBackgroundsCount() > 0) {
            backgroundsCountText = new StringBuffer()
                    .append(description.getBackgroundsCountText())
                    .append(" ")
                    .append(fragment.getString(R.string.userinfo_tabs_posts))
                    .toString();
        }

        StaticUtils.setViewText(headerView, R.id.name, description.getCapitalizedName());
        StaticUtils.setViewTextHideEmpty(headerView, R.id.homepage, description.getHomepage(), true);
        StaticUtils.setViewTextHideEmpty(headerView, R.id.summary, description.getSummary(), true);
        StaticUtils.setViewTextHideEmpty(headerView, R.id.count, backgroundsCountText, true);

        // Without long description text, the more control is hidden.
        if (TextUtils.isEmpty(description.getDescription())) {
            headerView.findViewById(R.id.more).setVisibility(View.GONE);
        }

        Button followButton = headerView.findViewById(R.id.follow);

        // With no tag id there is nothing to follow, so the button is hidden and the name keeps no
        // # prefix.
        if (TextUtils.isEmpty(description.getTagId())) {
            followButton.setVisibility(View.GONE);
        } else {
            boolean isFollowed = description.getIsFollowed();

            followButton.setTag(description);
            // The selected state is the inverse of followed: an unfollowed tag shows a selected
            // button with the follow label.
            followButton.setSelected(!isFollowed);
            followButton.setText(isFollowed ? R.string.userinfo_following : R.string.userinfo_follow);

            // Overwrites the name set above, adding a # prefix for tag headers.
            StaticUtils.setViewText(headerView, R.id.name, "#" + description.getCapitalizedName());
            ListenerUtils.setOnClickListener(followButton, fragment, "onClickHeaderTagFollow");
        }
    }

    private static void addBannerHeader(Fragment fragment, LayoutInflater inflater,
                                        HeaderBanner banner, ViewGroup container) {
        // The condition is checked before inflating, so a hidden banner adds no view at all.
        if (!isBannerVisible(banner)) {
            return;
        }

        View headerView = inflater.inflate(R.layout.item_header_banner, container, false);
        container.addView(headerView);

        MeasuredFrameLayout banner_layout = headerView.findViewById(R.id.banner);
        banner_layout.setBackgroundColor(banner.getColorValue());
        // The banner layout takes its shape from the data's aspect ratio.
        banner_layout.setRatio(banner.getAspectRatio());

        ImageView background = headerView.findViewById(R.id.background);

        if (banner.getBackground() != null) {
            GlideUtils.loadDrawable(fragment, banner.getBackground()).into(background);
        }

        ImageView foreground = headerView.findViewById(R.id.foreground);

        if (banner.getForeground() != null) {
            GlideUtils.loadDrawable(fragment, banner.getForeground()).into(foreground);
        }

        TouchView touch = banner_layout.findViewById(R.id.touch);
        // Cell rectangles from parseRect are registered against this reference width and height,
        // each with its cell as the region's payload.
        touch.setReferenceSize(banner.getWidth(), banner.getHeight());

        for (HeaderBannerCell cell : banner.getCellsList()) {
            touch.addRegion(cell.parseRect(), cell);
        }

        ListenerUtils.setOnClickListener(touch, fragment, "onClickHeaderBanner");
    }

    private static boolean isBannerVisible(HeaderBanner banner) {
        String condition = banner.getCondition();
        ExpressionManager manager = ExpressionManager.getInstance();

        return manager.evaluateCondition(condition);
    }
}
