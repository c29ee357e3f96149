/*
 * Provides the video version of the upload form: the preview is a frame Glide draws, shown with a
 * play mark, and tapping it opens the video preview. upload reads the video's size and first frame
 * and saves the frame as a JPEG, then checks it with the backend. If the backend already has the
 * picture, upload returns null; otherwise it posts the video with both content hashes and waits
 * for the created Background.
 */
package com.obnovo.hdwallpaper.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.RequestFuture;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.utils.BitmapUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.hdwallpaper.activity.TabStackActivity;
import com.obnovo.hdwallpaper.spirit.data.AnnotationLabels;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.upload.UploadGalleryData;

import java.io.File;
import java.util.HashMap;

/**
 * The upload form of a video, a live screen. The video's first frame stands for it: that picture
 * goes to the backend for its labels and hash, then the video itself with the data.
 */
public class SimpleUploadVideoWriteFragment extends SimpleUploadWriteFragment {

    ImageView m_play;

    public static Fragment newInstance(Uri uri, String parentId) {
        Fragment fragment = new SimpleUploadVideoWriteFragment();
        // No mime type is passed; a video always gets this form.
        fragment.setArguments(createArguments(uri, null, parentId));
        return fragment;
    }

    /**
     * Glide draws a frame of a video file.
     */
    @Override
    protected void loadPreview() {
        m_play.setVisibility(View.VISIBLE);
        // Nothing waits on a spinner here; the frame loads straight into the view.
        m_progressImage.setVisibility(View.GONE);
        GlideApp.with(this).load(getPreviewModel()).into(m_preview);
    }

    @Override
    public void onClickPreview(View view) {
        ((TabStackActivity) getActivity()).getTabStackHelper().pushFragment(SimpleUploadVideoPreviewFragment.newInstance(uri));
    }

    @Override
    protected String getExtension() {
        return ".mp4";
    }

    @Override
    protected Background upload(String title, String description, String tags) throws Exception {
        File video = getUploadFile();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width;
        int height;
        Bitmap frame;
        try {
            retriever.setDataSource(video.getPath());
            // If a dimension is missing from the metadata, parseInt throws and the upload stops
            // with that exception.
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            frame = retriever.getFrameAtTime(0);
        } finally {
            // The retriever is released even when reading fails.
            retriever.release();
        }
        File thumbnail = PathUtils.createFile(getContext(), "upload", ".jpg");
        // Saved as a JPEG at quality 90, so the backend can check a picture in place of the video.
        BitmapUtils.saveBitmap(frame, thumbnail, Bitmap.CompressFormat.JPEG, 90);

        AnnotationLabels labels = UploadGalleryData.uploadFile(thumbnail);
        // A backend match on the frame stops the upload before the video is sent, and null is
        // returned.
        if (labels.isExistsSameImage()) {
            return null;
        }
        HashMap<String, Object> params = ParamFactory.paramsForWallpaperVideo(title, description, LICENSE, tags, width, height,
                UploadGalleryData.getContentHash(thumbnail), UploadGalleryData.getContentHash(video));
        // The video goes along as a file part; the picture is known by its hash.
        params.put("video", video);
        if (parentId != null) {
            // wp_id is sent only when a parent wallpaper id was given.
            params.put("wp_id", parentId);
        }
        RequestFuture<Background> future = RequestFuture.newFuture();
        Requests.requestByPostAuthForced(UrlFactory.uploadVideoUrl(), params, Background.class, future, future);
        return future.get();
    }
}
