/*
 * Supplies a ViewPager with one card page per CardItem: a cover card, ordinary image cards and an
 * optional add card, each inflated from its own layout. instantiateItem builds each page. It wires
 * the buttons through named click handlers and loads the card image with Glide, as an animated GIF
 * or a still bitmap depending on the URL. The edit and delete buttons carry their page index as a
 * tag. The handlers read that tag back to find or remove the item, then pass it to the subclass
 * through onItemDeleted or onItemEdit. Because getItemPosition answers POSITION_NONE, each
 * notifyDataSetChanged rebuilds the live pages, so their tags and CardView references match the
 * current list.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class GalleryCardAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Backing list in page order, so a pager position is an index here. getItems hands out this
     * same list, so callers that change it must call notifyDataSetChanged afterwards.
     */
    private List<CardItem> items;
    /**
     * Base elevation taken from the first card that is inflated; zero means it has not been
     * captured yet.
     */
    private float cardElevation;

    public GalleryCardAdapter() {
        super();
        items = new ArrayList<CardItem>();
    }

    @Override
    public float getBaseElevation() {
        return cardElevation;
    }

    @Override
    public CardView getCardView(int position) {
        return items.get(position).cardView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<CardItem> getItems() {
        return items;
    }

    /**
     * The index must be in range, or List.get throws.
     */
    public int getItemType(int index) {
        return items.get(index).type;
    }

    @Override
    public int getItemPosition(Object object) {
        // Answering POSITION_NONE makes the pager destroy and recreate every page on
        // notifyDataSetChanged. Without it, pages would keep position tags that are stale after a
        // delete or an insert.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CardItem item = items.get(position);
        int layoutId = (item.type == CardItem.TYPE_ADD) ? R.layout.item_gallery_add_card : R.layout.item_gallery_card;

        View view = LayoutInflater.from(container.getContext())
                .inflate(layoutId, container, false);

        // inflate was told not to attach the view, so it is added here by hand; destroyItem
        // removes it again.
        container.addView(view);

        if(item.type == CardItem.TYPE_ADD) {
            bindAddCard(position, view);
        } else {
            bindCard(position, view);
        }

        //真正的cardView在layout中定义的质素中
        CardView cardView = view.findViewById(R.id.cardView);

        // Read only once from the layout's value. Each card may then be raised up to eight times
        // that base; for example, a base of 2 allows up to 16.
        if(cardElevation == 0) {
            cardElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(cardElevation*8);

        // Kept so that getCardView can return the card for this position.
        items.get(position).cardView = cardView;
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object that identifies each page is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @CalledByReflection
    public void onClickAdd(View v) {
        pickPhotos();
    }

    @CalledByReflection
    public void onClickDelete(View view) {
        // The tag is the index set in bindCard. The list shrinks before onItemDeleted runs, so the
        // subclass receives the index the item had before removal.
        int position = (Integer)view.getTag();
        if(position >= 0) {
            CardItem item = items.remove(position);
            onItemDeleted(item, position);
        }
    }

    @CalledByReflection
    public void onClickEdit(View view) {
        int position = (Integer)view.getTag();
        if(position >= 0) {
            CardItem item = items.get(position);
            onItemEdit(item, position);
        }
    }

    /**
     * Only appends; the caller must notify the pager.
     */
    public void addItems(ArrayList<CardItem> items) {
        this.items.addAll(items);
    }

    public boolean hasAddCard() {
        for(CardItem item: items) {
            if(item.type == CardItem.TYPE_ADD) {
                return true;
            }
        }
        return false;
    }

    public boolean removeAddCard() {
        for(CardItem item: items) {
            if(item.type == CardItem.TYPE_ADD) {
                // Removes only the first add card. Returning right after the removal ends the loop
                // before it can step over the changed list.
                items.remove(item);
                return true;
            }
        }
        return false;
    }

    private void bindCard(final int position, View view) {
        final Context context = view.getContext();

        final int type = items.get(position).type;
        String imageUrl = items.get(position).imageUrl;

        final ImageView imageView = view.findViewById(R.id.image);
        ImageButton btEdit = view.findViewById(R.id.edit);
        ImageButton btDel = view.findViewById(R.id.delete);

        ListenerUtils.setOnClickListener(view, R.id.edit, this, "onClickEdit");
        ListenerUtils.setOnClickListener(view, R.id.delete, this, "onClickDelete");

        btEdit.setTag(position);
        btDel.setTag(position);

        // The cover card can never be deleted, and a published gallery allows no deletions at all.
        if(type == CardItem.TYPE_COVER || isGalleryPublished()) {
            btDel.setVisibility(View.GONE);
        } else {
            btDel.setVisibility(View.VISIBLE);
        }

        // The GIF path is taken when gifExtension appears anywhere in the URL, so a URL with a
        // query suffix appended still matches.
        if (imageUrl != null && !imageUrl.isEmpty()
                && imageUrl.contains(GifLiveWallpaperFileUtils.gifExtension)) {

            GlideRequest<GifDrawable> requestBuilder = GlideApp.with(context)
                    .asGif()
                    .load(imageUrl);

            // Caches the source data and decodes at the original size, so the full animation is
            // kept.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.DATA);
            requestBuilder.error(R.drawable.ic_invalid_thumbnail);
            requestBuilder.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            requestBuilder.addListener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    imageView.setBackgroundResource(R.drawable.ic_invalid);
                    // Returning false lets Glide still show the error drawable; ic_invalid is set
                    // as the background behind it.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        } else {

            GlideRequest<Bitmap> requestBuilder = GlideApp.with(context)
                    .asBitmap()
                    .load(imageUrl);

            requestBuilder.error(R.drawable.ic_invalid_thumbnail);
            requestBuilder.transition(GenericTransitionOptions.with(R.anim.abc_fade_in));
            requestBuilder.addListener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    imageView.setBackgroundResource(R.drawable.ic_invalid);
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        }
    }

    private void bindAddCard(final int position, View view) {
        ListenerUtils.setOnClickListener(view, R.id.add, this, "onClickAdd");
    }

    /**
     * Called when the add card is tapped.
     */
    protected abstract void pickPhotos();

    abstract protected boolean isGalleryPublished();

    abstract protected void onItemDeleted(CardItem item, int index);

    abstract protected void onItemEdit(CardItem item, int index);

    /**
     * One page of the deck; type picks the layout and which buttons are active.
     */
    public static class CardItem {
        public final static int TYPE_COVER = 1;
        public final static int TYPE_NORMAL = 2;
        public final static int TYPE_ADD = 4;

        public int type;
        public String imageUrl;
        /**
         * Null until instantiateItem has built this page.
         */
        public CardView cardView;

        CardItem(int type, String imageUrl) {
            this.imageUrl = imageUrl;
            this.type = type;
        }
    }

}
