/*
 * Wires an upload form's views into the fragment: fifteen views are stored in its fields, clicks
 * on the preview and delete views reach onClickPreview and onClickDelete, and edits of the tag and
 * title fields reach onTagTextChanged and onTitleTextChanged. Its layout differs from the video
 * form's binding above: it has a text view under R.id.image_preview_text and no play button. The
 * constructor binds everything in one pass. unbind() must be called once to null the fields and
 * detach every listener from the views saved for it.
 */
package com.obnovo.hdwallpaper.fragment;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.obnovo.hdwallpaper.R;

public class SimpleUploadWriteFragment_ViewBinding implements Unbinder {
    private SimpleUploadWriteFragment target;

    /**
     * The four views and two watchers below are held only for unbind(), which needs them after the
     * fragment's own fields have been set to null.
     */
    private View previewClickView;
    private View deleteClickView;
    private TextWatcher tagWatcher;
    private View tagInputView;
    private TextWatcher titleWatcher;
    private View titleInputView;

    public SimpleUploadWriteFragment_ViewBinding(final SimpleUploadWriteFragment target, View source) {
        this.target = target;

        // One local variable is reused for each binding that also takes a listener: the view is
        // looked up once, cast into the fragment's field, saved for unbind(), and then given its
        // listener.
        View view;
        view = Utils.findRequiredView(source, R.id.image_preview, "field 'm_preview' and method 'onClickPreview'");
        target.m_preview = Utils.castView(view, R.id.image_preview, "field 'm_preview'", ImageView.class);
        previewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPreview(p0);
            }
        });
        // Plain field binding with no listener; the call both finds and casts, and fails if
        // R.id.image_preview_text holds something other than a TextView.
        target.m_textResolution = Utils.findRequiredViewAsType(source, R.id.image_preview_text, "field 'm_textResolution'", TextView.class);
        target.m_progressImage = Utils.findRequiredViewAsType(source, R.id.progress_image, "field 'm_progressImage'", ProgressWheel.class);
        target.m_titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'm_titleLayout'", TextInputLayout.class);
        target.m_contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'm_contentLayout'", TextInputLayout.class);
        target.m_tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'm_tagLayout'", TextInputLayout.class);
        target.m_addTag = Utils.findRequiredViewAsType(source, R.id.add_tag, "field 'm_addTag'", ImageView.class);
        target.m_scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'm_scrollView'", NestedScrollView.class);
        target.m_tagsView = Utils.findRequiredViewAsType(source, R.id.tags, "field 'm_tagsView'", RecyclerView.class);
        target.m_removeTagView = Utils.findRequiredView(source, R.id.remove_tag, "field 'm_removeTagView'");
        target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.delete, "field 'm_deleteView' and method 'onClickDelete'");
        target.m_deleteView = Utils.castView(view, R.id.delete, "field 'm_deleteView'", Button.class);
        deleteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tag, "field 'm_tagView' and method 'onTagTextChanged'");
        target.m_tagView = Utils.castView(view, R.id.tag, "field 'm_tagView'", TextView.class);
        tagInputView = view;
        tagWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Deleting one character at index 3 arrives here as start 3, before 1, count 0;
                // the before and after callbacks above do nothing.
                target.onTagTextChanged(p0, p1, p2, p3);
            }
        };
        ((TextView) view).addTextChangedListener(tagWatcher);
        target.m_contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'm_contentView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title, "field 'm_titleView' and method 'onTitleTextChanged'");
        // The field gets a TextInputEditText cast, while the watcher below is added through a
        // TextView cast. Both hold, since TextInputEditText extends EditText and so TextView.
        target.m_titleView = Utils.castView(view, R.id.title, "field 'm_titleView'", TextInputEditText.class);
        titleInputView = view;
        titleWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable p0) {

            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTitleTextChanged(p0, p1, p2, p3);
            }
        };
        ((TextView) view).addTextChangedListener(titleWatcher);
    }

    @Override
    public void unbind() {
        SimpleUploadWriteFragment target = this.target;
        // The stored target is read into a local before being nulled, so the field clearing below
        // still has the fragment to write to.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_preview = null;
        target.m_textResolution = null;
        target.m_progressImage = null;
        target.m_titleLayout = null;
        target.m_contentLayout = null;
        target.m_tagLayout = null;
        target.m_addTag = null;
        target.m_scrollView = null;
        target.m_tagsView = null;
        target.m_removeTagView = null;
        target.m_toolbar = null;
        target.m_deleteView = null;
        target.m_tagView = null;
        target.m_contentView = null;
        target.m_titleView = null;

        // Without this, a click after unbind() would still reach onClickPreview or onClickDelete
        // on the fragment captured by the debounced listener.
        previewClickView.setOnClickListener(null);
        previewClickView = null;
        deleteClickView.setOnClickListener(null);
        deleteClickView = null;
        ((TextView) tagInputView).removeTextChangedListener(tagWatcher);
        // The watcher reference is dropped only after removeTextChangedListener has used it, since
        // removal matches by instance.
        tagWatcher = null;
        tagInputView = null;
        ((TextView) titleInputView).removeTextChangedListener(titleWatcher);
        titleWatcher = null;
        titleInputView = null;
    }
}
