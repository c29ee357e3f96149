/*
 * Binds GalleryEditPageFragment's views from its layout: an image, a camera button, three layout
 * groups, a set of text fields, a scroll view and a map image. The constructor fills the
 * fragment's fields and sets the camera click handler, and unbind clears them all and may run only
 * once. The camera button is the only view that gets a listener here, so any other input handling
 * is up to the fragment.
 */
package com.obnovo.hdwallpaper.gallery;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryEditPageFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it becomes null after unbind, which is how a second unbind is detected.
   */
  private GalleryEditPageFragment target;

  /**
   * Held only so unbind can take the click listener off this view.
   */
  private View cameraView;

  /**
   * Each lookup throws with the quoted field name if the id is missing from source or has the
   * wrong type, so the whole bind fails rather than leaving some fields null.
   */
  public GalleryEditPageFragment_ViewBinding(final GalleryEditPageFragment target, View source) {
    this.target = target;

    target.m_imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_imageView'", ImageView.class);
    // A single lookup serves both the field and the onClickCamera handler, and the view is cast to
    // ImageButton for the field.
    View view = Utils.findRequiredView(source, R.id.camera, "field 'm_CameraView' and method 'onClickCamera'");
    target.m_CameraView = Utils.castView(view, R.id.camera, "field 'm_CameraView'", ImageButton.class);
    cameraView = view;
    // Clicks are debounced before they reach onClickCamera.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCamera();
      }
    });
    // These three are bound as plain Views with no cast, so any view type at those ids fits.
    target.m_cameraInfoLayout = Utils.findRequiredView(source, R.id.camera_info_layout, "field 'm_cameraInfoLayout'");
    target.m_locationInfoLayout = Utils.findRequiredView(source, R.id.location_info_layout, "field 'm_locationInfoLayout'");
    target.m_SettingInfoLayout = Utils.findRequiredView(source, R.id.camera_setting_info_layout, "field 'm_SettingInfoLayout'");
    // Each text field from here to the time field is cast to EditText; a different widget type at
    // any of these ids fails the bind.
    target.m_editTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_editTitle'", EditText.class);
    target.m_editDesc = Utils.findRequiredViewAsType(source, R.id.description, "field 'm_editDesc'", EditText.class);
    target.m_editCameraModel = Utils.findRequiredViewAsType(source, R.id.camera_model, "field 'm_editCameraModel'", EditText.class);
    target.m_editLensModel = Utils.findRequiredViewAsType(source, R.id.lens_model, "field 'm_editLensModel'", EditText.class);
    target.m_editAperture = Utils.findRequiredViewAsType(source, R.id.aperture, "field 'm_editAperture'", EditText.class);
    target.m_editShutterSpeed = Utils.findRequiredViewAsType(source, R.id.shutter_speed, "field 'm_editShutterSpeed'", EditText.class);
    target.m_editExposure = Utils.findRequiredViewAsType(source, R.id.exposure, "field 'm_editExposure'", EditText.class);
    target.m_editContrast = Utils.findRequiredViewAsType(source, R.id.contrast, "field 'm_editContrast'", EditText.class);
    target.m_editToneHighlight = Utils.findRequiredViewAsType(source, R.id.tone_highlight, "field 'm_editToneHighlight'", EditText.class);
    target.m_editToneShadows = Utils.findRequiredViewAsType(source, R.id.tone_shadows, "field 'm_editToneShadows'", EditText.class);
    target.m_editwhiteBalanceTemp = Utils.findRequiredViewAsType(source, R.id.white_balance_temp, "field 'm_editwhiteBalanceTemp'", EditText.class);
    target.m_editwhiteBalanceTint = Utils.findRequiredViewAsType(source, R.id.white_balance_tint, "field 'm_editwhiteBalanceTint'", EditText.class);
    target.m_editSaturation = Utils.findRequiredViewAsType(source, R.id.saturation, "field 'm_editSaturation'", EditText.class);
    target.m_editSharpen = Utils.findRequiredViewAsType(source, R.id.sharpen, "field 'm_editSharpen'", EditText.class);
    target.m_editFade = Utils.findRequiredViewAsType(source, R.id.fade, "field 'm_editFade'", EditText.class);
    target.m_editVignette = Utils.findRequiredViewAsType(source, R.id.vignette, "field 'm_editVignette'", EditText.class);
    target.m_editBorder = Utils.findRequiredViewAsType(source, R.id.border, "field 'm_editBorder'", EditText.class);
    target.m_editAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'm_editAddress'", EditText.class);
    target.m_editTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'm_editTime'", EditText.class);
    // The scroll container must be the support NestedScrollView type.
    target.m_scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'm_scrollView'", NestedScrollView.class);
    target.m_translateMapView = Utils.findRequiredViewAsType(source, R.id.translate_map, "field 'm_translateMapView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryEditPageFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no view references
    // once unbound. A field added to the constructor needs a matching line here.
    target.m_imageView = null;
    target.m_CameraView = null;
    target.m_cameraInfoLayout = null;
    target.m_locationInfoLayout = null;
    target.m_SettingInfoLayout = null;
    target.m_editTitle = null;
    target.m_editDesc = null;
    target.m_editCameraModel = null;
    target.m_editLensModel = null;
    target.m_editAperture = null;
    target.m_editShutterSpeed = null;
    target.m_editExposure = null;
    target.m_editContrast = null;
    target.m_editToneHighlight = null;
    target.m_editToneShadows = null;
    target.m_editwhiteBalanceTemp = null;
    target.m_editwhiteBalanceTint = null;
    target.m_editSaturation = null;
    target.m_editSharpen = null;
    target.m_editFade = null;
    target.m_editVignette = null;
    target.m_editBorder = null;
    target.m_editAddress = null;
    target.m_editTime = null;
    target.m_scrollView = null;
    target.m_translateMapView = null;

    // Removing the click listener stops the camera view calling back into the fragment after
    // unbinding.
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
