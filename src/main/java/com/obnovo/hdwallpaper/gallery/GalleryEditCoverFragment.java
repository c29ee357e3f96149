/*
 * Lets the user set a gallery's title, subtitle, up to three tags and a cover image, either for a
 * new gallery or for one passed in to edit. onCreate takes the Gallery from the arguments, or a
 * fresh one when not editing. onViewCreated binds the views, fills them through loadData and
 * registers activityResultCallback, which onDestroyView removes again. Pickers are started on the
 * host activity with request codes 1024 and 1025, so their results arrive only through that
 * callback. onClickDone validates the input and copies it into gallery, then either goes back
 * (edit mode) or opens a picker for up to nine photos, whose result adds artworks and opens
 * GalleryCardsFragment.
 */
package com.obnovo.hdwallpaper.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.TabStackHelper;
import com.obnovo.commons.collection.ArrayListSet;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.system.ActivityResultManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * 갤러리 커버 편집 프래그먼트
 */
public class GalleryEditCoverFragment extends Fragment {

    private Unbinder viewUnbinder;

    /**
     * The Gallery being edited. fillGallery writes the inputs back into this same object, and the
     * 1025 result adds artworks to it before passing it on.
     */
    private Gallery gallery;
    /**
     * Path of a cover picked on this screen. It stays null until a 1024 result arrives, so
     * fillGallery keeps an existing cover when no new one was picked.
     */
    private String coverUrl;

    /**
     * True only when the fragment was built by newInstance(Gallery); it decides whether Done goes
     * back or opens the photo picker.
     */
    private boolean editMode;
    /**
     * Set when loadData shows an existing cover or a new one is picked; validateInput refuses to
     * finish without it.
     */
    private boolean hasCover;

    EditText m_editTitle;

    EditText m_editSubTitle;

    EditText m_tagEdit;

    TextView m_nameView;

    TextView m_typeView;

    ImageView m_imageView;

    LinearLayout m_tagLayout;

    ImageButton m_CameraView;

    /**
     * Tags in the order they were added, without duplicates; addTags caps them at three, and
     * fillGallery joins them with commas.
     */
    private ArrayListSet<String> selectedTags = new ArrayListSet<>();

    /**
     * Receives picker results that ActivityResultManager forwards from the activity. It is
     * registered in onViewCreated and removed in onDestroyView, so results that arrive while the
     * view is gone are not seen here.
     */
    final ActivityResultManager.Callback activityResultCallback = new ActivityResultManager.Callback() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
            // A cancelled or failed pick leaves the screen as it was.
            if (resultCode != Activity.RESULT_OK)
                return false;

            // 1024 is the single-image cover pick started by onClickCamera; only the first
            // returned path is used.
            if (requestCode == 1024) {
                ArrayList<String> selectedImages = null;

                selectedImages = intent.getStringArrayListExtra("KEY_SELECT_IMAGES");
                if (selectedImages != null && selectedImages.size() > 0) {
                    try {
                        coverUrl =  selectedImages.get(0);
                        StringBuffer url = new StringBuffer();
                        url.append(coverUrl);
                        if (gallery.getPublished())
                            url.append("?type=h1280");
                        GlideApp.with(getContext()).asBitmap().load(coverUrl).into(m_imageView);
                        // Marks the cover as present so validateInput accepts Done.
                        hasCover = true;
                    } catch (Exception e) {}
                }
            } else if (requestCode == 1025) {
                // 1025 is the multi-photo pick started by onClickDone for a new gallery, after
                // fillGallery has already copied the inputs into gallery.
                ArrayList<String> selectedImages = new ArrayList<>();

                selectedImages = intent.getStringArrayListExtra("KEY_SELECT_IMAGES");
                if (selectedImages != null && selectedImages.size() > 0) {
                    try {
                        List<GalleryArtwork> artworks = null;
                        artworks = gallery.getArtworkList();
                        // A gallery with no artwork list gets a new one, so the added artworks
                        // stay on the gallery object itself.
                        if (artworks == null) {
                            artworks = new ArrayList<>();
                            gallery.setArtworkList(artworks);
                        }
                        for (String url : selectedImages) {
                            GalleryArtwork artwork = new GalleryArtwork();
                            artwork.setImageUrl(url);
                            artwork.setMediaType("IMAGE");
                            // The extension is taken from the path, so "/photos/a.jpg" gives
                            // "jpg".
                            artwork.setContentExt(FilenameUtils.getExtension(url));
                            artworks.add(artwork);
                        }

                        TabStackHelper tabStackHelper = AbsMainActivity.getTabStack(GalleryEditCoverFragment.this);
                        Fragment currentFragment = tabStackHelper.getCurrentFragment();
                        // Pops this editor first if it is on top of the tab stack, so pressing
                        // back on the cards screen does not return to it.
                        if (currentFragment instanceof GalleryEditCoverFragment) {
                            tabStackHelper.onBackPressed();
                        }

                        Fragment fragment = GalleryCardsFragment.newInstance(gallery);
                        AbsMainActivity.getTabStack(GalleryEditCoverFragment.this).pushFragment(fragment);
                    } catch (Exception e) {}
                }
            }

            return false;
        }

        @Override
        public boolean onDestroy() {
            return false;
        }
    };

    public GalleryEditCoverFragment() { }

    /**
     * Create mode: no gallery is stored in the arguments, and onCreate sets gallery to a new empty
     * Gallery.
     */
    public static GalleryEditCoverFragment newInstance() {
        GalleryEditCoverFragment fragment = new GalleryEditCoverFragment();

        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_EDIT_MODE", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Edit mode: the given gallery is put into the arguments and read back in onCreate.
     */
    public static GalleryEditCoverFragment newInstance(Gallery gallery) {
        GalleryEditCoverFragment fragment = new GalleryEditCoverFragment();

        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_EDIT_MODE", true);
        args.putParcelable("KEY_GALLERY", gallery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            gallery = getArguments().getParcelable("KEY_GALLERY");

            editMode = getArguments().getBoolean("KEY_IS_EDIT_MODE", false);
            // In create mode any gallery read from the arguments is replaced by an empty one.
            if (!editMode)
                gallery = new Gallery();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_edit_cover, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        viewUnbinder = ButterKnife.bind(this, view);

        // Resizes the window for the keyboard and keeps the keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // loadData writes into the bound views, so it must run after ButterKnife.bind.
        loadData();

        initToolbar();

        ActivityResultManager.addCallback(getContext(), activityResultCallback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears items left by other fragments so only this screen's menu shows.
        menu.clear();
        inflater.inflate(R.menu.fragment_gallery_edit_cover, menu);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            String screenName = getClass().getSimpleName();
            // Analytics errors are swallowed so they cannot stop the screen from starting.
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        } catch (Exception e) {}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewUnbinder.unbind();

        // Pairs with the registration in onViewCreated, so a recreated view does not leave two
        // callbacks registered.
        ActivityResultManager.removeCallback(getContext(), activityResultCallback);

        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow goes through confirmExit rather than straight back.
            case android.R.id.home: {
                confirmExit();
                return true;
            }
            case R.id.action_edit_cover_done: {
                onClickDone();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // 데이터 로드
    private void loadData() {
        // Copies the gallery into the views. Any exception silently stops filling the views that
        // come after it.
        try {
            User user = UserManager.getInstance().getUser();

            if (!TextUtils.isEmpty(gallery.getTitle()))
                m_editTitle.setText(gallery.getTitle());

            if (!TextUtils.isEmpty(gallery.getSubTitle()))
                m_editSubTitle.setText(gallery.getSubTitle());

            if (!TextUtils.isEmpty(gallery.getCoverUrl())) {
                StringBuffer url = new StringBuffer();
                url.append(gallery.getCoverUrl());
                // A published gallery's cover is loaded with "?type=h1280" appended; an
                // unpublished one uses the plain URL.
                if (gallery.getPublished())
                    url.append("?type=h1280");
                GlideApp.with(getContext()).asBitmap().load(url.toString()).into(m_imageView);
                hasCover = true;
            }

            // Stored tags are comma-joined, as fillGallery writes them, so "sun,sea" becomes two
            // chips through addTags.
            if (!TextUtils.isEmpty(gallery.getTags())) {
                addTags(gallery.getTags().split(","));
            }

            m_nameView.setText(user.getName());
            m_typeView.setText(user.getArtistType());

            // The cover camera button shows only for a gallery that has no id yet.
            m_CameraView.setVisibility(TextUtils.isEmpty(gallery.getId()) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {}
    }

    private void initToolbar() {
        // Styles the host activity's toolbar: no title, transparent background and a white back
        // icon.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_shadow);
    }

    public void onClickCamera() {
        // Each action uses its own PreventDoubleTap key, so a quick second tap on the camera is
        // ignored without blocking Done or back.
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) {
            return;
        }

        Intent intent = new Intent(getContext(), GalleryPhotosActivity.class);
        intent.putExtra("KEY_TITLE", getString(R.string.gallery_photos_choose_cover));
        // Select mode 1 with request code 1024; the chosen path comes back in
        // activityResultCallback.
        intent.putExtra("KEY_SELECT_MODE", 1);
        getActivity().startActivityForResult(intent, 1024);
    }

    /**
     * Checks the title, then the subtitle, then the cover, and stops at the first failure with a
     * toast. Whitespace-only text counts as empty, so a title of "   " is cleared and focused.
     */
    private boolean validateInput() {
        try {
            if (m_editTitle.getText().toString().trim().length() == 0) {
                m_editTitle.setText("");
                m_editTitle.requestFocus();
                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.gallery_edit_page_title_empty).show();
                return false;
            }

            if (m_editSubTitle.getText().toString().trim().length() == 0) {
                m_editSubTitle.setText("");
                m_editSubTitle.requestFocus();
                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.gallery_edit_page_description_empty).show();
                return false;
            }

            if (!hasCover) {
                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.gallery_photos_choose_cover).show();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Joins the tags with commas in the order they were added: sun then sea gives "sun,sea", and
     * an empty set gives "".
     */
    private void fillGallery() {
        String title = m_editTitle.getText().toString();
        String subTitle = m_editSubTitle.getText().toString();

        int index = 0;
        StringBuffer tags = new StringBuffer();
        for (String tag : selectedTags) {
            index++;
            if (index == 1) {
                tags.append(tag);
            } else {
                tags.append(",");
                tags.append(tag);
            }
        }

        String extension = FilenameUtils.getExtension(coverUrl);
        User user = UserManager.getInstance().getUser();

        gallery.setTitle(title);
        gallery.setSubTitle(subTitle);
        gallery.setTags(tags.toString());
        // The existing cover is kept unless a new one was picked on this screen.
        if (coverUrl != null) {
            gallery.setCoverUrl(coverUrl);
            gallery.setCoverExt(extension);
        }
        // The current user is set as the gallery's user on every save.
        gallery.setUser(user);
    }

    public void onClickDone() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) {
            return;
        }

        // Nothing is copied into gallery unless all input passes.
        if (!validateInput())
            return;

        fillGallery();

        // Edit mode just goes back. Create mode continues to the photo pick, whose result is
        // handled under request 1025.
        if (editMode) {
            getActivity().onBackPressed();
        } else {
            Intent intent = new Intent(getContext(), GalleryPhotosActivity.class);
            intent.putExtra("KEY_TITLE", getString(R.string.gallery_photos_choose_gallery));
            intent.putExtra("KEY_SELECT_MODE", 2);
            intent.putExtra("KEY_SELECT_MAX_COUNT", 9);
            getActivity().startActivityForResult(intent, 1025);
        }
    }

    /**
     * Called by the tag field's watcher on every change; a tag is committed once a space or '#'
     * follows it.
     */
    protected void onTagTextChanged(CharSequence text, int start, int before, int count) {
        try {
            // '#' is treated as a separator, the same as whitespace.
            String tagText = text.toString().replace("#", " ");

            // For blank or separator-only input, the field is emptied shortly after any typing, so
            // a leading space or '#' never stays in it.
            if (TextUtils.isEmpty(tagText) || tagText.trim().length() < 1) {
                if (count > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (FragmentUtils.isInvalid(GalleryEditCoverFragment.this))
                                return;
                            m_tagEdit.setText(null);
                        }
                    }, 100L);
                }
                return;
            }

            // TextUtils.split keeps trailing empty pieces, so "sun " gives ["sun", ""]. A length
            // of 2 means a separator was typed, and addTags commits "sun" and skips the empty
            // piece. Plain "sun" gives one piece and waits for more input.
            String[] tags = TextUtils.split(tagText, "\\s+");
            if (tags.length <= 1)
                return;

            addTags(tags);
        } catch (Exception e) {}
    }

    /**
     * Adds a chip view for each new tag. Empty pieces are skipped; duplicates and tags over 30
     * characters are skipped and flagged; the loop stops once three tags exist.
     */
    private void addTags(String[] tags) {
        boolean duplicated = false;
        boolean limitExceeded = false;
        boolean invalidSize = false;

        for (String tag : tags) {
            if (TextUtils.isEmpty(tag))
                continue;

            if (selectedTags.contains(tag)) {
                duplicated = true;
                continue;
            } else if (tag.length() > 30) {
                invalidSize = true;
                continue;
            }

            if (selectedTags.size() >= 3) {
                limitExceeded = true;
                break;
            }

            // Each chip shows "#" plus the tag and keeps the bare tag as its view tag, which the
            // click handler uses to remove it.
            TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.item_gallery_cover_tag, null);
            tagView.setText("#" + tag);
            tagView.setTag(tag);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a chip removes both the chip and its tag; falling below three tags
                    // shows the input field again.
                    ViewGroup viewParent = (ViewGroup) view.getParent();
                    viewParent.removeView(view);

                    String tag = (String) view.getTag();
                    selectedTags.remove(tag);

                    if (selectedTags.size() < 3) {
                        m_tagEdit.setVisibility(View.VISIBLE);
                    }
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(6, 0, 6, 0);
            tagView.setLayoutParams(layoutParams);

            selectedTags.add(tag);
            // Index size-1 places each chip after the earlier chips and ahead of any other
            // children of the layout.
            m_tagLayout.addView(tagView, selectedTags.size() - 1);

            // At three tags the input field is hidden, so no more tags can be typed.
            if (selectedTags.size() >= 3) {
                m_tagEdit.setVisibility(View.GONE);
            }
        }

        // The field is cleared 100 ms later rather than at once, because this can run inside the
        // field's own text-change callback. The clear is dropped if FragmentUtils reports the
        // fragment invalid.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (FragmentUtils.isInvalid(GalleryEditCoverFragment.this))
                    return;
                m_tagEdit.setText(null);
            }
        }, 100L);

        // Only one toast is shown: the tag limit wins over a duplicate, and a duplicate wins over
        // a tag that is too long.
        if (limitExceeded) {
            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.upload_content_tags_max_alert).show();
        } else if (duplicated) {
            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.upload_content_tags_input_exist).show();
        } else if (invalidSize) {
            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.upload_content_tag_too_long).show();
        }
    }

    /**
     * A gallery without an id closes the whole activity at once; a gallery with an id asks first.
     */
    public void confirmExit() {
        if (!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return;
        }

        if (TextUtils.isEmpty(gallery.getId())) {
            getActivity().finish();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.autoDismiss(true);
            builder.cancelable(true);
            // The dialog warns that going back will not apply the entered changes. OK goes back;
            // Cancel or dismissing the dialog stays on the screen.
            builder.content("뒤로가기 하시면 입력한 내용이 적용되지 않습니다.");
            builder.positiveText(R.string.ok);
            builder.negativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    getActivity().onBackPressed();
                }
            });
            builder.show();
        }
    }
}
