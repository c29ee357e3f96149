/*
 * Renders user activity notifications as rows that all use the item_activities layout.
 * onCreateViewHolder inflates a row, and the ViewHolder routes clicks on the thumbnail and the
 * avatar back to this adapter by method name. onBindViewHolder asks the subclass for the item, and
 * bindViewHolder picks a per-type binder by instanceof. Each binder loads the sender avatar and a
 * target thumbnail through Glide, builds a localized description with clickable @username spans,
 * and stores the activity as the row's tag. The click handlers later read that tag back from the
 * clicked view's parent and pass it to the subclass's abstract callbacks.
 */
package com.obnovo.hdwallpaper.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.data.UserActivityType;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeComment;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeFollow;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryComment;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryLike;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeGalleryMention;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeLike;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeMention;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeToss;
import com.obnovo.hdwallpaper.spirit.data.UserActivityTypeTossReply;
import com.obnovo.hdwallpaper.system.SpannableUtils;

public abstract class UserActivitiesAdapter extends RecyclerView.Adapter<UserActivitiesAdapter.ViewHolder> {

    /**
     * Passed as the limit argument to every applyUsernameSpans call in this adapter.
     */
    private static final int COMMENT_EMPHASIZE_LIMIT = 5;

    /**
     * Supplied by the subclass and called once per bind from onBindViewHolder. An item that
     * matches none of the types in bindViewHolder leaves the holder as it was last bound.
     */
    protected abstract UserActivityType getItem(int position);

    /**
     * Receives the activity stored as the row tag when profileImage is clicked.
     */
    protected abstract void onClickUser(UserActivityType userActivityType);

    /**
     * Receives the activity stored as the row tag when extra1 is clicked.
     */
    protected abstract void onClickExtra(UserActivityType userActivityType);

    /**
     * The fields are public so the ViewBinding class can assign them. They stay null until
     * ButterKnife.bind runs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;

        public TextView postingTime;

        public TextView description;

        public ImageView extra1;

        public ImageView extra2;

        public ViewHolder(View itemView, Object adapter) {
            super(itemView);
            // This must run before the listener calls below, because extra1 and profileImage are
            // null until bound.
            ButterKnife.bind(this, itemView);

            // Clicks are dispatched by name to the adapter's onClickExtra(View) / onClickUser(View)
            ListenerUtils.setOnClickListener(extra1, adapter, "onClickExtra");
            ListenerUtils.setOnClickListener(profileImage, adapter, "onClickUser");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and it is the layout id itself, so onCreateViewHolder can
        // inflate viewType directly.
        return R.layout.item_activities;
    }

    protected void bindLikeViewHolder(final Context context, UserActivityTypeLike likeData, ViewHolder holder) {
        // Without a sender the avatar and description are cleared, but the thumbnail, time and tag
        // below are still bound.
        if (likeData.getSender() != null) {
            // Once a sender exists, getAvatar() is dereferenced without a check.
            String avatarUrl = likeData.getSender().getAvatar().getUrl();
            final String username = likeData.getSender().getUsername();
            GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
            glideRequest.centerCrop();
            glideRequest.into(holder.profileImage);

            String desc = context.getString(R.string.notification_liked, username);
            // Spans cover words starting with "@". The clicked text keeps that prefix, so
            // substring(1) strips it: "@alice" reaches onClickUsername as "alice".
            SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                    ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                        @Override
                        public void onUsernameClicked(String username) {
                            onClickUsername(username.substring(1));
                        }
                    });
        } else {
            // Clearing cancels any pending load, so a recycled row does not keep the previous
            // item's avatar.
            GlideApp.with(context).clear(holder.profileImage);
            holder.description.setText(null);
        }

        Background background = likeData.getBackground();
        if (background != null) {
            Image thumbnail = background.getThumbnail();
            String thumbnailUrl = thumbnail != null ? thumbnail.getUrl() : null;

            // This is a substring test anywhere in the URL, not only a suffix check. A null or
            // empty URL falls through to the plain Drawable branch.
            if (thumbnailUrl != null && !thumbnailUrl.isEmpty() &&
                    thumbnailUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
                // Only this binder sizes the GIF with override(). DATA keeps the fetched source
                // bytes in the disk cache.
                GlideRequest<GifDrawable> glideRequest = GlideApp.with(context)
                        .asGif().load(thumbnailUrl);
                // thumbnail is non-null here, because thumbnailUrl is non-null only when thumbnail
                // was non-null.
                glideRequest.override(thumbnail.getWidth(), thumbnail.getHeight());
                glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                glideRequest.centerCrop();
                glideRequest.into(holder.extra1);
            } else {
                // A null URL is handed to Glide as is, in place of the previous image.
                GlideRequest<Drawable> glideRequest = GlideApp.with(context)
                        .load(thumbnailUrl);
                glideRequest.centerCrop();
                glideRequest.into(holder.extra1);
            }
        } else {
            GlideApp.with(context).clear(holder.extra1);
        }

        // Like rows use getFormattedRegDate, while comment rows use getRegDateText.
        holder.postingTime.setText(likeData.getFormattedRegDate());
        // Visibility is set on every bind because a recycled holder may come from a follow row,
        // which sets both extras GONE. INVISIBLE keeps extra2's layout space.
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        // onClickExtra and onClickUser read this tag back through the clicked view's parent.
        holder.itemView.setTag(likeData);
        // This is reset because comment binders may have set this recycled row to GONE.
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the row and binds nothing else when the sender or the background is missing. Unlike the like binding,
     * there is no partial fill here.
     */
    protected void bindCommentViewHolder(final Context context, UserActivityTypeComment commentData, ViewHolder holder) {
        User sender = commentData.getSender();
        if (sender == null) {
            // Returns before touching any child view, so stale content remains in the hidden row
            // until it is rebound.
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        Background background = commentData.getBackground();
        if (background == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        String avatarUrl = sender.getAvatar().getUrl();
        final String username = sender.getUsername();
        // The background is null-checked above; a missing thumbnail gives a null URL.
        Image thumbnail = background.getThumbnail();
        String thumbnailUrl = thumbnail != null ? thumbnail.getUrl() : null;
        // getComment() is dereferenced without a check. Its summary fills the second format
        // argument after the username.
        String desc = context.getString(R.string.notification_commented,
                username, commentData.getComment().getSummary());

        GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
        glideRequest.centerCrop();
        glideRequest.into(holder.profileImage);

        // Unlike the like binder, the GIF request here has no size override.
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty() &&
                thumbnailUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            GlideRequest<GifDrawable> thumbnailRequest = GlideApp.with(context)
                    .asGif().load(thumbnailUrl);
            thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        } else {
            GlideRequest<Drawable> thumbnailRequest = GlideApp.with(context).load(thumbnailUrl);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        }

        SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        onClickUsername(username.substring(1));
                    }
                });
        // Comment rows use getRegDateText for the time.
        holder.postingTime.setText(commentData.getRegDateText());
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        holder.itemView.setTag(commentData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Follow rows have no target image. Both extra slots are collapsed and the row is shown.
     */
    protected void bindFollowViewHolder(final Context context, UserActivityTypeFollow followData, ViewHolder holder) {
        // No sender null check here, unlike the like and comment binders. A null sender throws
        // NullPointerException.
        String avatarUrl = followData.getSender().getAvatar().getUrl();
        String desc = context.getString(R.string.notification_followed,
                followData.getSender().getUsername());

        GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
        glideRequest.centerCrop();
        glideRequest.into(holder.profileImage);
        SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        onClickUsername(username.substring(1));
                    }
                });
        // Other binders set the extras back to VISIBLE or INVISIBLE, so a recycled follow holder
        // does not keep them GONE.
        holder.postingTime.setText(followData.getRegDateText());

        // Make extra hidden
        holder.extra1.setVisibility(View.GONE);
        // GONE, unlike the other binders' INVISIBLE, removes the slot's space from the row layout.
        holder.extra2.setVisibility(View.GONE);
        holder.itemView.setTag(followData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    protected void bindMentionViewHolder(final Context context, UserActivityTypeMention mentionData, ViewHolder holder) {
        String avatarUrl = mentionData.getSender().getAvatar().getUrl();
        // Background, thumbnail and sender are chained without null checks, so any missing link
        // throws NullPointerException. Only the URL itself is tested below.
        String thumbnailUrl = mentionData.getBackground().getThumbnail().getUrl();
        String desc = context.getString(R.string.notification_mentioned,
                mentionData.getSender().getUsername(), mentionData.getComment().getSummary());

        GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
        glideRequest.centerCrop();
        glideRequest.into(holder.profileImage);

        if (thumbnailUrl != null && !thumbnailUrl.isEmpty() &&
                thumbnailUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            GlideRequest<GifDrawable> thumbnailRequest = GlideApp.with(context)
                    .asGif().load(thumbnailUrl);
            thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        } else {
            GlideRequest<Drawable> thumbnailRequest = GlideApp.with(context).load(thumbnailUrl);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        }

        SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        onClickUsername(username.substring(1));
                    }
                });
        holder.postingTime.setText(mentionData.getFormattedRegDate());
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        holder.itemView.setTag(mentionData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    protected void bindTossViewHolder(final Context context, UserActivityTypeToss tossData, ViewHolder holder) {
        String avatarUrl = tossData.getSender().getAvatar().getUrl();
        // The thumbnail comes as a plain URL string from the toss push, not from a Background.
        String thumbnailUrl = tossData.getTossPush().getThumbnail();
        String desc = context.getString(R.string.notification_toss, tossData.getSender().getUsername());

        GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
        glideRequest.centerCrop();
        glideRequest.into(holder.profileImage);

        if (thumbnailUrl != null && !thumbnailUrl.isEmpty() &&
                thumbnailUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            GlideRequest<GifDrawable> thumbnailRequest = GlideApp.with(context)
                    .asGif().load(thumbnailUrl);
            thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        } else {
            GlideRequest<Drawable> thumbnailRequest = GlideApp.with(context).load(thumbnailUrl);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        }

        SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        onClickUsername(username.substring(1));
                    }
                });

        // The row tag is the whole toss activity, not just the push.
        holder.postingTime.setText(tossData.getFormattedRegDate());
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        holder.itemView.setTag(tossData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    protected void bindTossReplyViewHolder(final Context context, UserActivityTypeTossReply tossReplyData, ViewHolder holder) {
        String avatarUrl = tossReplyData.getSender().getAvatar().getUrl();
        // The URL is taken from getTossReplyPush(), not from getTossPush() as the toss binder
        // does.
        String thumbnailUrl = tossReplyData.getTossReplyPush().getThumbnail();
        String desc = context.getString(R.string.notification_toss_reply, tossReplyData.getSender().getUsername());

        GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
        glideRequest.centerCrop();
        glideRequest.into(holder.profileImage);

        // Has no GIF branch, so every URL, GIF or not, goes through the plain Drawable request.
        GlideRequest<Drawable> thumbnailRequest = GlideApp.with(context).load(thumbnailUrl);
        thumbnailRequest.centerCrop();
        thumbnailRequest.into(holder.extra1);

        SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        onClickUsername(username.substring(1));
                    }
                });

        holder.postingTime.setText(tossReplyData.getFormattedRegDate());
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        holder.itemView.setTag(tossReplyData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    protected void bindGalleryLikeViewHolder(final Context context, UserActivityTypeGalleryLike galleryLikeData, ViewHolder holder) {
        // Same partial-fill rule as bindLikeViewHolder. A missing sender clears only the avatar and
        // the description.
        if (galleryLikeData.getSender() != null) {
            String avatarUrl = galleryLikeData.getSender().getAvatar().getUrl();
            final String username = galleryLikeData.getSender().getUsername();
            GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
            glideRequest.centerCrop();
            glideRequest.into(holder.profileImage);

            String desc = context.getString(R.string.notification_gallery_like, username);
            SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                    ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                        @Override
                        public void onUsernameClicked(String username) {
                            onClickUsername(username.substring(1));
                        }
                    });
        } else {
            GlideApp.with(context).clear(holder.profileImage);
            holder.description.setText(null);
        }

        Gallery gallery = galleryLikeData.getGallery();
        // A missing gallery leaves extra1 cleared but still visible, and the time and tag are
        // still set.
        if (gallery != null) {
            // The gallery cover URL plays the role of the thumbnail, with the same GIF test and a
            // null URL going to the plain branch.
            String thumbnailUrl = gallery.getCoverUrl();
            if (thumbnailUrl != null && !thumbnailUrl.isEmpty() &&
                    thumbnailUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
                GlideRequest<GifDrawable> glideRequest = GlideApp.with(context)
                        .asGif().load(thumbnailUrl);
                glideRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
                glideRequest.centerCrop();
                glideRequest.into(holder.extra1);
            } else {
                GlideRequest<Drawable> glideRequest = GlideApp.with(context)
                        .load(thumbnailUrl);
                glideRequest.centerCrop();
                glideRequest.into(holder.extra1);
            }
        } else {
            // The cleared extra1 is still made VISIBLE below, leaving an empty slot.
            GlideApp.with(context).clear(holder.extra1);
        }

        holder.postingTime.setText(galleryLikeData.getFormattedRegDate());
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        holder.itemView.setTag(galleryLikeData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the row and binds nothing else when the sender or the gallery is missing.
     */
    protected void bindGalleryCommentViewHolder(final Context context, UserActivityTypeGalleryComment galleryCommentData, ViewHolder holder) {
        User sender = galleryCommentData.getSender();
        if (sender == null) {
            // Returns before loading anything, so the hidden row keeps whatever views it showed
            // last until rebound.
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        Gallery gallery = galleryCommentData.getGallery();
        if (gallery == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        String avatarUrl = sender.getAvatar().getUrl();
        final String username = sender.getUsername();
        // The gallery is null-checked above, but its cover URL may still be null. That case takes
        // the plain Drawable branch.
        String thumbnailUrl = gallery.getCoverUrl();
        String desc = context.getString(R.string.notification_gallery_comment,
                username, galleryCommentData.getComment().getSummary());

        GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
        glideRequest.centerCrop();
        glideRequest.into(holder.profileImage);

        if (thumbnailUrl != null && !thumbnailUrl.isEmpty() &&
                thumbnailUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            GlideRequest<GifDrawable> thumbnailRequest = GlideApp.with(context)
                    .asGif().load(thumbnailUrl);
            thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        } else {
            GlideRequest<Drawable> thumbnailRequest = GlideApp.with(context).load(thumbnailUrl);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        }

        SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        onClickUsername(username.substring(1));
                    }
                });
        // Like bindCommentViewHolder, this uses getRegDateText rather than getFormattedRegDate.
        holder.postingTime.setText(galleryCommentData.getRegDateText());
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        holder.itemView.setTag(galleryCommentData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    protected void bindGalleryMentionViewHolder(final Context context, UserActivityTypeGalleryMention galleryMentionData, ViewHolder holder) {
        String avatarUrl = galleryMentionData.getSender().getAvatar().getUrl();
        // Unlike the gallery like and comment binders, neither the sender nor the gallery is
        // null-checked here.
        String thumbnailUrl = galleryMentionData.getGallery().getCoverUrl();
        // Reuses the mention string rather than a gallery-specific one, filled with the sender
        // name and the comment summary.
        String desc = context.getString(R.string.notification_mentioned,
                galleryMentionData.getSender().getUsername(), galleryMentionData.getComment().getSummary());

        GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(avatarUrl);
        glideRequest.centerCrop();
        glideRequest.into(holder.profileImage);

        if (thumbnailUrl != null && !thumbnailUrl.isEmpty() &&
                thumbnailUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {
            GlideRequest<GifDrawable> thumbnailRequest = GlideApp.with(context)
                    .asGif().load(thumbnailUrl);
            thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        } else {
            GlideRequest<Drawable> thumbnailRequest = GlideApp.with(context).load(thumbnailUrl);
            thumbnailRequest.centerCrop();
            thumbnailRequest.into(holder.extra1);
        }

        SpannableUtils.applyUsernameSpans(holder.description, desc, "@",
                ContextCompat.getColor(context, R.color.user_name_color), COMMENT_EMPHASIZE_LIMIT, new SpannableUtils.Clickable() {
                    @Override
                    public void onUsernameClicked(String username) {
                        onClickUsername(username.substring(1));
                    }
                });
        holder.postingTime.setText(galleryMentionData.getFormattedRegDate());
        holder.extra1.setVisibility(View.VISIBLE);
        holder.extra2.setVisibility(View.INVISIBLE);
        holder.itemView.setTag(galleryMentionData);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * The first matching instanceof wins. If nothing matches, no method runs, and the holder keeps
     * its previous images, text, tag and visibility.
     */
    protected void bindViewHolder(Context context, UserActivityType userActivityType, ViewHolder holder, int position) {
        if (userActivityType instanceof UserActivityTypeLike) {
            bindLikeViewHolder(context, (UserActivityTypeLike) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeComment) {
            bindCommentViewHolder(context, (UserActivityTypeComment) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeMention) {
            bindMentionViewHolder(context, (UserActivityTypeMention) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeFollow) {
            bindFollowViewHolder(context, (UserActivityTypeFollow) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeToss) {
            bindTossViewHolder(context, (UserActivityTypeToss) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeTossReply) {
            bindTossReplyViewHolder(context, (UserActivityTypeTossReply) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeGalleryLike) {
            bindGalleryLikeViewHolder(context, (UserActivityTypeGalleryLike) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeGalleryComment) {
            bindGalleryCommentViewHolder(context, (UserActivityTypeGalleryComment) userActivityType, holder);
        } else if (userActivityType instanceof UserActivityTypeGalleryMention) {
            bindGalleryMentionViewHolder(context, (UserActivityTypeGalleryMention) userActivityType, holder);
        }
    }

    public void onClickExtra(View view) {
        // This assumes the clicked view's direct parent is the row root whose tag the binders set.
        // The cast fails if the tag is not a UserActivityType.
        View parentView = (View) view.getParent();
        UserActivityType userActivityType = (UserActivityType) parentView.getTag();
        // The UserActivityType argument makes overload resolution pick the abstract callback
        // rather than this View overload.
        UserActivitiesAdapter.this.onClickExtra(userActivityType);
    }

    public void onClickUser(View view) {
        // The same parent-tag lookup as onClickExtra, applied to profileImage.
        View parentView = (View) view.getParent();
        UserActivityType userActivityType = (UserActivityType) parentView.getTag();
        UserActivitiesAdapter.this.onClickUser(userActivityType);
    }

    /**
     * Called from the username spans with the "@" already removed. By default it does nothing, so
     * subclasses override it to react.
     */
    public void onClickUsername(String username) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the layout id returned by getItemViewType, so it is inflated directly.
        // Passing parent with false applies its layout params without attaching the view.
        View root = inflater.inflate(viewType, parent, false);
        // Passing this lets the ViewHolder's name-based listeners find this adapter's public
        // onClickExtra(View) and onClickUser(View).
        return new ViewHolder(root, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each binder uses the row's context for its Glide requests and its string and color
        // lookups.
        Context context = holder.itemView.getContext();
        UserActivityType userActivityType = getItem(position);
        // position is forwarded, but the binders do not receive it.
        bindViewHolder(context, userActivityType, holder, position);
    }

}
