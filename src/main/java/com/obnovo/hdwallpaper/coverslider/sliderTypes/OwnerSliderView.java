/*
 * Builds the owner slide. createView inflates render_type_owner, fills in the title and user name,
 * and lifts the description block above a navigation bar. Only when the cover image type is
 * RECENT_SORT does it show a like toggle, which updates CoverFLManagerCompatUtils' cache and sends
 * an analytics event. Tapping the name/title block or the avatar finishes the hosting Activity and
 * opens the slide URL rewritten to the bgh scheme. setupView runs last, after kenBurnsView and
 * imageView are assigned, so the base class can load both images.
 */
package com.obnovo.hdwallpaper.coverslider.sliderTypes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovo.commons.DisplayManager;
import com.obnovo.hdwallpaper.coverslider.R;
import com.obnovo.hdwallpaper.coverslider.kenburns.KenBurnsView;
import com.obnovo.hdwallpaper.coverslider.system.CoverConst;
import com.obnovo.hdwallpaper.coverslider.system.CoverFLManagerCompatUtils;
import com.obnovo.hdwallpaper.coverslider.system.CoverUtils;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;

public class OwnerSliderView extends BaseSliderView {

    /**
     * In dp; createView converts it to pixels before using it as the bottom margin.
     */
    private final int bottomMargin = 55;
    private LinearLayout descriptionLayout;
    private ImageView likeView;


    public OwnerSliderView(Context context) {
        super(context);

        // Computed once per slide at construction and read in createView.
        this.navigationBarVisible = hasNavigationBar(context);
    }

    @Override
    public View createView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.render_type_owner, null);

        descriptionLayout = view.findViewById(R.id.description_layout);
        descriptionLayout.setVisibility(View.VISIBLE);

        if(navigationBarVisible) {
            // The cast requires the description layout's parent in render_type_owner to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) descriptionLayout.getLayoutParams();
            relativeParams.bottomMargin = DisplayManager.getInstance().dpToPxInt(context, bottomMargin);
            descriptionLayout.setLayoutParams(relativeParams);
        }

        kenBurnsView = view.findViewById(R.id.ogqcorp_slider_image);

        kenBurnsView.setVisibility(View.VISIBLE);

        LinearLayout ownerNameAndTitleLayout = view.findViewById(R.id.name_title_layout);
        ownerNameAndTitleLayout.setOnClickListener(ownerClickListener);

        TextView title = view.findViewById(R.id.img_title);
        title.setText(getTitle());
        TextView userName = view.findViewById(R.id.user_name);
        userName.setText(getUserName());

        imageView = view.findViewById(R.id.user_avatar);
        imageView.setOnClickListener(ownerClickListener);
        CoverUtils.setupAvatarView(imageView);

        likeView = view.findViewById(R.id.like_iv);

        // The like toggle appears only for the RECENT_SORT cover image type; in every other type
        // it is GONE.
        if (PreferencesManager.getInstance().getCoverImageType(context) == CoverConst.RECENT_SORT) {
            likeView.setVisibility(View.VISIBLE);

            if(isLiked()) {
                likeView.setImageResource(R.drawable.like_on);
            } else {
                likeView.setImageResource(R.drawable.like_off);
            }

            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flips the inherited liked field and its icon, then stores the new state in
                    // the cache keyed by photoId.
                    if(isLiked()) {
                        liked = false;
                        likeView.setImageResource(R.drawable.like_off);
                    } else {
                        liked = true;
                        likeView.setImageResource(R.drawable.like_on);
                    }

                    CoverFLManagerCompatUtils.getInstance().putCache(photoId, Boolean.valueOf(liked),true);

                    // Logged-in users produce a like event tagged COVER; logged-out users produce
                    // a page-favorite event instead.
                    if (!UserManager.getInstance().isLoggedOut()) {
                        AnalyticsManager.getInstance().sendLike(context, "COVER");
                    } else {
                        AnalyticsManager.getInstance().sendPageFavorite(context);
                    }
                }
            });

        } else {
            likeView.setVisibility(View.GONE);
        }

        // Must come after kenBurnsView and imageView are assigned, since setupView loads images
        // into them.
        setupView(view);

        return view;
    }

    private View.OnClickListener ownerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Only the name/title block is dimmed; the avatar ImageView is not.
            if(view instanceof LinearLayout) {
                view.setAlpha(0.3f);
            }

            // context must be an Activity, or the cast throws ClassCastException.
            if(null != context) {
                ((Activity)context).finish();
            }

            String url = getUrl();

            url = url.replaceFirst("^http://|^https://", "bgh://");
            url += "&from=activity";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);

        }
    };
}
