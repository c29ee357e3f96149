/*
 * Collects a title, a description and up to three tags for one picture, then uploads it. The
 * picture's Uri, MIME type and optional parent id come from the arguments. onViewCreated binds the
 * views, hooks the toolbar's upload action and the tag strip, then shows the preview and its pixel
 * size. addTags fills selectedTags and calls updateTags to keep the adapter and the field's
 * visibility in step, and selectedTags is saved and restored across recreation. onClickUpload
 * checks the title, runs upload on a worker through AsyncProcess, and turns its result (a
 * Background, null or an exception) into the completion screen or an error toast.
 */
package com.obnovo.hdwallpaper.fragment;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.toolbox.RequestFuture;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.commons.AsyncProcess;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.collection.ArrayListSet;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.PathUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.TabStackActivity;
import com.obnovo.hdwallpaper.adapter.UploadTagAdapter;
import com.obnovo.hdwallpaper.fragment.base.BaseFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.spirit.data.AnnotationLabels;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.upload.UploadGalleryData;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * The upload form of a picture: title, description and tags. Upload sends the picture to the
 * backend, which answers with its labels and whether it already holds it, then the wallpaper's
 * data under the picture's content hash, and opens the completion screen.
 */
public class SimpleUploadWriteFragment extends BaseFragment {

    /**
     * Argument keys written by createArguments and read back in onCreate.
     */
    static final String KEY_URI = "KEY_URI";
    static final String KEY_MIME_TYPE = "KEY_MIME_TYPE";
    static final String KEY_PARENT_ID = "KEY_PARENT_ID";
    /**
     * Saved-state key for selectedTags, so tags added before a recreation return in onCreate.
     */
    private static final String KEY_TAGS = "KEY_TAGS";

    /**
     * Uploads are shared under this licence, as the upload licence guide tells.
     */
    static final String LICENSE = "CC-BY";

    /**
     * Once this many tags are selected, addTags refuses more and updateTags hides the input field.
     */
    private static final int MAX_TAG_COUNT = 3;
    /**
     * A tag of 31 or more characters is skipped by addTags; exactly 30 still passes.
     */
    private static final int MAX_TAG_LENGTH = 30;

    /**
     * Bound by ButterKnife in onViewCreated and unbound in onDestroyView, so they are usable only
     * between those two calls.
     */
    ImageView m_preview;
    TextView m_textResolution;
    ProgressWheel m_progressImage;
    TextInputLayout m_titleLayout;
    TextInputLayout m_contentLayout;
    TextInputLayout m_tagLayout;
    ImageView m_addTag;
    NestedScrollView m_scrollView;
    RecyclerView m_tagsView;
    View m_removeTagView;
    Toolbar m_toolbar;
    Button m_deleteView;
    TextView m_tagView;
    TextView m_contentView;
    TextInputEditText m_titleView;

    private Unbinder unbinder;
    /**
     * Either a plain path (no scheme or "file") or a content Uri; isLocal picks the branch taken
     * by the preview, the resolution read and getUploadFile.
     */
    protected Uri uri;
    /**
     * Only compared with "image/gif" in getExtension.
     */
    protected String mimeType;
    /**
     * The wepick theme the upload enters, or null.
     */
    protected String parentId;
    /**
     * Tags in the order added; it goes straight into the Bundle through putStringArrayList, so it
     * must stay an ArrayList of String, and the adapter reads it by position.
     */
    private ArrayListSet<String> selectedTags = new ArrayListSet<>();

    /**
     * Tapping a tag removes it.
     */
    private UploadTagAdapter tagAdapter = new UploadTagAdapter() {
        @Override
        protected void onTagSelected(View view, String tag) {
            // After removal, updateTags refreshes the strip and shows the input field again if the
            // count dropped below MAX_TAG_COUNT.
            selectedTags.remove(tag);
            updateTags();
        }

        @Override
        protected String getItem(int position) {
            return selectedTags.get(position);
        }

        @Override
        public int getItemCount() {
            return selectedTags.size();
        }
    };

    /**
     * parentId may be null, in which case upload sends the plain update params instead of the
     * theme params.
     */
    public static Fragment newInstance(Uri uri, String mimeType, String parentId) {
        Fragment fragment = new SimpleUploadWriteFragment();
        fragment.setArguments(createArguments(uri, mimeType, parentId));
        return fragment;
    }

    static Bundle createArguments(Uri uri, String mimeType, String parentId) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        args.putString(KEY_MIME_TYPE, mimeType);
        args.putString(KEY_PARENT_ID, parentId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Uri must be present, since isLocal and loadPreview call its methods.
        uri = getArguments().getParcelable(KEY_URI);
        mimeType = getArguments().getString(KEY_MIME_TYPE);
        parentId = getArguments().getString(KEY_PARENT_ID);
        // The fields keep their text by themselves; the tags come back from the saved state, as
        // when the form is shown again after the preview.
        if (savedInstanceState != null) {
            selectedTags.addAll(savedInstanceState.getStringArrayList(KEY_TAGS));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(KEY_TAGS, selectedTags);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_upload_write, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before initToolbar and the tag setup, which use the bound views.
        unbinder = ButterKnife.bind(this, view);

        SimpleUploadFilterFragment.initToolbar(this, m_toolbar, R.string.upload_write_title, R.menu.fragment_simple_upload_write, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the upload action is consumed; any other item returns false and is left to
                // other handlers.
                if (item.getItemId() == R.id.action_upload) {
                    onClickUpload();
                    return true;
                }
                return false;
            }
        });

        m_tagsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        m_tagsView.setAdapter(tagAdapter);
        m_addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button takes the whole field, with '#' turned into spaces, trimmed, then
                // split on whitespace: "#sea #sky" becomes " sea  sky", then "sea  sky", then
                // ["sea", "sky"].
                addTags(TextUtils.split(m_tagView.getText().toString().replace("#", " ").trim(), "\\s+"));
            }
        });
        // Runs before loadPreview so restored tags appear and the field is already hidden when
        // three are kept.
        updateTags();
        loadPreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden before unbind clears the bound views.
        KeyboardUtils.hideKeyboard(getActivity());
        unbinder.unbind();
    }

    /**
     * A picture the filter screen wrote is a plain path; a shared one keeps its content Uri.
     */
    protected Object getPreviewModel() {
        return isLocal() ? new File(uri.getPath()) : uri;
    }

    private boolean isLocal() {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    protected void loadPreview() {
        // Glide loads asynchronously, so the wheel is hidden at once rather than when the image
        // arrives.
        GlideApp.with(this).load(getPreviewModel()).into(m_preview);
        m_progressImage.setVisibility(View.GONE);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds are decoded: outWidth and outHeight are filled and no bitmap is
            // allocated.
            options.inJustDecodeBounds = true;
            // A local path is turned into a file Uri so the content resolver can open both kinds
            // the same way.
            InputStream in = getContext().getContentResolver().openInputStream(isLocal() ? Uri.fromFile(new File(uri.getPath())) : uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                // Closed in finally so the stream is released even when decoding throws.
                IOUtils.closeQuietly(in);
            }
            // Reached only if opening and decoding succeed; any exception skips it and leaves the
            // text as the layout set it.
            m_textResolution.setText(getString(R.string.upload_resolution, options.outWidth, options.outHeight));
        } catch (Exception e) {
        }
    }

    /**
     * The preview gets the same Uri; the form keeps its tags through onSaveInstanceState while it
     * is away.
     */
    public void onClickPreview(View view) {
        ((TabStackActivity) getActivity()).getTabStackHelper().pushFragment(SimpleUploadPreviewFragment.newInstance(uri));
    }

    /**
     * Gives the upload up and leaves the upload screens.
     */
    public void onClickDelete(View view) {
        // Removes the "upload" folder, which holds the copies getUploadFile makes of shared
        // pictures.
        PathUtils.clearDir(getContext(), "upload");
        getActivity().finish();
    }

    public void onTitleTextChanged(CharSequence text, int start, int before, int count) {
        // Typing clears the empty-title error that onClickUpload sets.
        m_titleLayout.setError(null);
    }

    /**
     * A space or '#' after a word makes it a tag, as in the gallery cover form.
     */
    public void onTagTextChanged(CharSequence text, int start, int before, int count) {
        String tagText = text.toString().replace("#", " ");
        // TextUtils.split keeps trailing empties, so "sea " gives ["sea", ""] (length 2) and the
        // word is added, while "sea" alone gives length 1 and waits; addTags skips the empty
        // piece.
        String[] tags = TextUtils.split(tagText, "\\s+");
        if (tags.length > 1) {
            addTags(tags);
        }
    }

    /**
     * Skips empty and known tags and those over MAX_TAG_LENGTH characters, and stops at
     * MAX_TAG_COUNT. One toast tells the first kind of refusal met: limit, duplicate, length.
     */
    private void addTags(String[] tags) {
        boolean duplicated = false;
        boolean limitExceeded = false;
        boolean invalidSize = false;
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            // The duplicate check runs before the length check, so a known tag longer than 30
            // characters is reported as a duplicate.
            if (selectedTags.contains(tag)) {
                duplicated = true;
                continue;
            } else if (tag.length() > MAX_TAG_LENGTH) {
                invalidSize = true;
                continue;
            }
            // The count is checked after the skips, and break drops the remaining words: with two
            // tags kept, "a b c" adds a, stops at b and never looks at c.
            if (selectedTags.size() >= MAX_TAG_COUNT) {
                limitExceeded = true;
                break;
            }
            selectedTags.add(tag);
        }
        // Refreshes the strip once for the whole batch rather than once per word.
        updateTags();

        // The field is cleared after the change that called this has finished.
        new Handler().post(new Runnable() {
            public void run() {
                // The fragment may be gone or its views unbound by the time the posted task runs.
                if (FragmentUtils.isInvalid(SimpleUploadWriteFragment.this) || m_tagView == null) {
                    return;
                }
                m_tagView.setText(null);
            }
        });

        if (limitExceeded) {
            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.upload_content_tags_max_alert).show();
        } else if (duplicated) {
            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.upload_content_tags_input_exist).show();
        } else if (invalidSize) {
            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.upload_content_tag_too_long).show();
        }
    }

    private void updateTags() {
        tagAdapter.notifyDataSetChanged();
        // The remove-tag view shows only while at least one tag is kept.
        m_removeTagView.setVisibility(selectedTags.isEmpty() ? View.GONE : View.VISIBLE);
        m_tagView.setVisibility(selectedTags.size() >= MAX_TAG_COUNT ? View.GONE : View.VISIBLE);
    }

    /**
     * The tags joined with commas, as the gallery form sends them.
     */
    private String getTags() {
        // For example, ["sea", "sky"] gives "sea,sky", and no tags gives an empty string.
        return TextUtils.join(",", selectedTags);
    }

    private void onClickUpload() {
        // Trimmed first, so a title of only spaces counts as empty and blocks the upload.
        final String title = m_titleView.getText().toString().trim();
        if (title.isEmpty()) {
            m_titleLayout.setError(getString(R.string.upload_title_empty));
            m_titleView.requestFocus();
            return;
        }
        final String description = m_contentView.getText().toString().trim();
        // All inputs are read here on the main thread, because the worker in doInBackground must
        // not touch views.
        final String tags = getTags();

        new AsyncProcess<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    return upload(title, description, tags);
                } catch (Exception e) {
                    // Returning the exception as the result lets onPostExecute tell a failure
                    // apart from the null "already exists" answer.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // The screen may have been left while the upload ran.
                if (FragmentUtils.isInvalid(SimpleUploadWriteFragment.this)) {
                    return;
                }
                if (result instanceof Background) {
                    // The copies are cleared only after success, so a failed upload can be retried
                    // from the same file.
                    PathUtils.clearDir(getContext(), "upload");
                    ((TabStackActivity) getActivity()).getTabStackHelper().pushFragment(UploadCompleteFragment.newInstance((Background) result));
                } else if (result == null) {
                    ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.upload_exists).show();
                } else {
                    ToastUtils.makeError(getContext(), Toast.LENGTH_SHORT, R.string.upload_fail).show();
                }
            }
        }.start(getContext(), R.string.processing);
    }

    /**
     * Runs on the worker thread. Returns null when the backend already shows the same picture.
     */
    protected Background upload(String title, String description, String tags) throws Exception {
        File file = getUploadFile();
        // The first request sends the file itself; its answer carries the labels and the duplicate
        // flag checked next.
        AnnotationLabels labels = UploadGalleryData.uploadFile(file);
        if (labels.isExistsSameImage()) {
            return null;
        }
        // Labels joined with commas, or an empty string when the backend returned none.
        String vttTags = labels.getLabels() == null ? "" : TextUtils.join(",", labels.getLabels());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Measures the file actually sent (the local file or the copy), and its width and height
        // go into the params.
        BitmapFactory.decodeFile(file.getPath(), options);
        String contentHash = UploadGalleryData.getContentHash(file);

        HashMap<String, Object> params;
        // With no parent id the plain wallpaper params are built; otherwise the theme variant also
        // carries parentId.
        if (parentId == null) {
            params = ParamFactory.paramsForWallpaperUpdate(title, description, LICENSE, vttTags, tags, options.outWidth, options.outHeight, contentHash);
        } else {
            params = ParamFactory.paramsForWallpaperWpId(title, description, LICENSE, vttTags, tags, options.outWidth, options.outHeight, contentHash, parentId);
        }
        // The future serves as both the success and the error listener; get blocks this worker
        // until Volley answers and throws on a failed request, and doInBackground returns that
        // exception.
        RequestFuture<Background> future = RequestFuture.newFuture();
        Requests.requestByPostAuth(UrlFactory.uploadUrl(), params, Background.class, future, future);
        return future.get();
    }

    /**
     * The file to send: the one the filter screen wrote, or a copy of a shared picture named
     * after its type, since the backend keeps the extension.
     */
    protected File getUploadFile() throws Exception {
        if (isLocal()) {
            return new File(uri.getPath());
        }
        // Copies are placed in the "upload" folder, which onClickDelete and a successful upload
        // clear.
        File file = PathUtils.createFile(getContext(), "upload", getExtension());
        FileUtils.copyInputStreamToFile(getContext().getContentResolver().openInputStream(uri), file);
        return file;
    }

    protected String getExtension() {
        // Only a GIF keeps the GIF extension; every other type, PNG included, is named .jpg.
        return "image/gif".equals(mimeType) ? GifLiveWallpaperFileUtils.gifExtension : ".jpg";
    }
}
