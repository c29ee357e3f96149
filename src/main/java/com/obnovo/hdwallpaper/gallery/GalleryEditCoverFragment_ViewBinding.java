/*
 * Binds GalleryEditCoverFragment's views from its layout and connects the tag field and camera
 * button to the fragment's onTagTextChanged and onClickCamera. The constructor does all the
 * binding, and unbind undoes it and may run only once.
 */
package com.obnovo.hdwallpaper.gallery;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryEditCoverFragment_ViewBinding implements Unbinder {
  private GalleryEditCoverFragment target;

  /**
   * Kept so unbind can detach the watcher and the click listener from the same views.
   */
  private View tagView;
  private TextWatcher tagTextWatcher;
  private View cameraView;

  public GalleryEditCoverFragment_ViewBinding(final GalleryEditCoverFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name when the id is missing or the view
    // has another type, so a layout mismatch fails at bind time.
    target.m_editTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_editTitle'", EditText.class);
    target.m_editSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'm_editSubTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_tag, "field 'm_tagEdit' and method 'onTagTextChanged'");
    target.m_tagEdit = Utils.castView(view, R.id.edit_tag, "field 'm_tagEdit'", EditText.class);
    tagView = view;
    // Only onTextChanged is forwarded; the other two callbacks do nothing.
    tagTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTagTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(tagTextWatcher);
    target.m_nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'm_nameView'", TextView.class);
    target.m_typeView = Utils.findRequiredViewAsType(source, R.id.type, "field 'm_typeView'", TextView.class);
    target.m_imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_imageView'", ImageView.class);
    target.m_tagLayout = Utils.findRequiredViewAsType(source, R.id.tags, "field 'm_tagLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.camera, "field 'm_CameraView' and method 'onClickCamera'");
    target.m_CameraView = Utils.castView(view, R.id.camera, "field 'm_CameraView'", ImageButton.class);
    cameraView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, in addition to the fragment's own PreventDoubleTap check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCamera();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryEditCoverFragment target = this.target;
    // target is cleared by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment holding on to views after its view is destroyed.
    target.m_editTitle = null;
    target.m_editSubTitle = null;
    target.m_tagEdit = null;
    target.m_nameView = null;
    target.m_typeView = null;
    target.m_imageView = null;
    target.m_tagLayout = null;
    target.m_CameraView = null;

    ((TextView) tagView).removeTextChangedListener(tagTextWatcher);
    tagTextWatcher = null;
    tagView = null;
    // Listeners come off before the references are dropped, so the views no longer call into the
    // fragment.
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
