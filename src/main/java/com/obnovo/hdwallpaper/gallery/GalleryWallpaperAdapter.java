/*
 * Abstract RecyclerView adapter that lists gallery artworks, each row showing an image, a title, a
 * set-as-wallpaper button and an optional download button. Subclasses supply the items through
 * getItem and handle the three actions. Each ViewHolder wires its views by method name to the
 * adapter's onDownload, onShowArtworks and onSetAsWallpaper. These read the item position that
 * bindArtwork stored as the clicked view's tag and pass it to the abstract action methods, so a
 * click works only on a view that bindArtwork has tagged.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obnovo.commons.annotation.CalledByReflection;
import com.obnovo.commons.utils.ListenerUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;

/**
 * <p/>
 * 갤러리 내 작품 목록(리스트) 어댑터.
 * 상속 후 download(int), showArtworks(int), setAsWallpaper(int), getItem(int) 를 구현하면 된다.
 * <p/>
 *
 */
public abstract class GalleryWallpaperAdapter extends RecyclerView.Adapter<GalleryWallpaperAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView artworkImage;

        public TextView artworkTitle;

        public TextView setAsWallpaper;

        public TextView download;

        /**
         * ListenerUtils gets the handler method names as strings, so renaming the on* methods
         * below breaks the click wiring without any compile error.
         */
        public ViewHolder(View itemView, Object handler) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ListenerUtils.setOnClickListener(download, handler, "onDownload");
            ListenerUtils.setOnClickListener(artworkImage, handler, "onShowArtworks");
            ListenerUtils.setOnClickListener(setAsWallpaper, handler, "onSetAsWallpaper");
        }
    }

    @CalledByReflection
    @SuppressWarnings("unused")
    public void onDownload(View view) {
        // The tag is unboxed from the Integer that bindArtwork stored, and bindArtwork tags
        // download only when the button is shown.
        download((int) view.getTag());
    }

    @CalledByReflection
    @SuppressWarnings("unused")
    public void onShowArtworks(View view) {
        showArtworks((int) view.getTag());
    }

    @CalledByReflection
    @SuppressWarnings("unused")
    public void onSetAsWallpaper(View view) {
        setAsWallpaper((int) view.getTag());
    }

    @Override
    public GalleryWallpaperAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id from getItemViewType, so it can be passed straight to
        // inflate.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        return new GalleryWallpaperAdapter.ViewHolder(v, this);
    }

    protected void bindArtwork(Context context, int position, GalleryWallpaperAdapter.ViewHolder holder) {
        try{
            GalleryArtwork artwork = getItem(position);
            Glide.with(context)
                    .load(artwork.getBackgroundUrl())
                    .into(holder.artworkImage);

            // Positions are stored as tags because holders are recycled, so a rebound holder
            // reports its new position to the on* handlers.
            holder.artworkImage.setTag(position);
            holder.artworkTitle.setText(artwork.getTitle());
            holder.setAsWallpaper.setTag(position);
            // Only a license equal to the exact string "DWNLD" shows a tagged download button.
            // Every other license hides it with GONE, so it takes no space.
            if (artwork.getLicense().equals("DWNLD")) {
                holder.download.setTag(position);
                holder.download.setVisibility(View.VISIBLE);
            } else {
                holder.download.setVisibility(View.GONE);
            }
        }catch(Exception e){}
    }

    @Override
    public void onBindViewHolder(GalleryWallpaperAdapter.ViewHolder holder, int position) {
        bindArtwork(holder.itemView.getContext(), position, holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which lets onCreateViewHolder inflate it
        // directly. Every row uses this one layout unless a subclass overrides this method.
        return R.layout.item_gallery_wallpaper;
    }

    protected abstract void download(int position);

    protected abstract void showArtworks(int position);

    protected abstract void setAsWallpaper(int position);

    protected abstract GalleryArtwork getItem(int position);
}
