/*
 * Binds GalleryPageFragment's fields to views of its inflated layout and clears them again in
 * unbind. The first five views (image, background, image progress, title and description) are
 * required and throw if their ids are missing. Every other field is looked up optionally and stays
 * null when the layout lacks that id, so fragment code that touches the camera, setting or
 * location views has to allow null. There are no click handlers, so unbinding only nulls fields.
 */
package com.obnovo.hdwallpaper.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class GalleryPageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses the null to detect a second call.
   */
  private GalleryPageFragment target;

  public GalleryPageFragment_ViewBinding(GalleryPageFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class raises an exception naming the field, so a broken
    // layout fails at bind time rather than on first use.
    target.m_imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'm_imageView'", ImageView.class);
    target.m_backgroundView = Utils.findRequiredView(source, R.id.background, "field 'm_backgroundView'");
    target.m_imagePrgressView = Utils.findRequiredView(source, R.id.image_progress, "field 'm_imagePrgressView'");
    target.m_textTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'm_textTitle'", TextView.class);
    target.m_textDesc = Utils.findRequiredViewAsType(source, R.id.description, "field 'm_textDesc'", TextView.class);
    // Plain findViewById yields null for an absent id, so each of these container fields is
    // optional like the findOptionalViewAsType fields around it.
    target.m_rootLayout = source.findViewById(R.id.root);
    target.m_viewImageInfoLayout = source.findViewById(R.id.image_info_layout);
    // Each info row is bound as a container plus its value TextView, both optional, so a layout
    // can drop a single row or the whole camera section without breaking the binding.
    target.m_viewCameraInfoLayout = source.findViewById(R.id.camera_info_layout);
    target.m_viewCameraModelLayout = source.findViewById(R.id.camera_model_layout);
    // findOptionalViewAsType returns null for an absent id but still checks the class of a view
    // that is present.
    target.m_textCameraModel = Utils.findOptionalViewAsType(source, R.id.camera_model, "field 'm_textCameraModel'", TextView.class);
    target.m_viewLensModelLayout = source.findViewById(R.id.lens_model_layout);
    target.m_textLensModel = Utils.findOptionalViewAsType(source, R.id.lens_model, "field 'm_textLensModel'", TextView.class);
    target.m_viewCameraSettingInfoLayout = source.findViewById(R.id.camera_setting_info_layout);
    target.m_viewApertureLayout = source.findViewById(R.id.aperture_layout);
    target.m_textAperture = Utils.findOptionalViewAsType(source, R.id.aperture, "field 'm_textAperture'", TextView.class);
    target.m_viewShutterSpeedLayout = source.findViewById(R.id.shutter_speed_layout);
    target.m_textShutterSpeed = Utils.findOptionalViewAsType(source, R.id.shutter_speed, "field 'm_textShutterSpeed'", TextView.class);
    target.m_viewExposureLayout = source.findViewById(R.id.exposure_layout);
    target.m_textExposure = Utils.findOptionalViewAsType(source, R.id.exposure, "field 'm_textExposure'", TextView.class);
    target.m_viewContrastLayout = source.findViewById(R.id.contrast_layout);
    target.m_textContrast = Utils.findOptionalViewAsType(source, R.id.contrast, "field 'm_textContrast'", TextView.class);
    target.m_viewToneHighlightLayout = source.findViewById(R.id.tone_highlight_layout);
    target.m_textToneHighlight = Utils.findOptionalViewAsType(source, R.id.tone_highlight, "field 'm_textToneHighlight'", TextView.class);
    target.m_viewToneShadowsLayout = source.findViewById(R.id.tone_shadows_layout);
    target.m_textToneShadows = Utils.findOptionalViewAsType(source, R.id.tone_shadows, "field 'm_textToneShadows'", TextView.class);
    target.m_viewWhiteBalanceTempLayout = source.findViewById(R.id.white_balance_temp_layout);
    target.m_textwhiteBalanceTemp = Utils.findOptionalViewAsType(source, R.id.white_balance_temp, "field 'm_textwhiteBalanceTemp'", TextView.class);
    target.m_viewWhiteBalanceTintLayout = source.findViewById(R.id.white_balance_tint_layout);
    target.m_textwhiteBalanceTint = Utils.findOptionalViewAsType(source, R.id.white_balance_tint, "field 'm_textwhiteBalanceTint'", TextView.class);
    target.m_viewSaturationLayout = source.findViewById(R.id.saturation_layout);
    target.m_textSaturation = Utils.findOptionalViewAsType(source, R.id.saturation, "field 'm_textSaturation'", TextView.class);
    target.m_viewSharpenLayout = source.findViewById(R.id.sharpen_layout);
    target.m_textSharpen = Utils.findOptionalViewAsType(source, R.id.sharpen, "field 'm_textSharpen'", TextView.class);
    target.m_viewFadeLayout = source.findViewById(R.id.fade_layout);
    target.m_textFade = Utils.findOptionalViewAsType(source, R.id.fade, "field 'm_textFade'", TextView.class);
    target.m_viewVignetteLayout = source.findViewById(R.id.vignette_layout);
    target.m_textVignette = Utils.findOptionalViewAsType(source, R.id.vignette, "field 'm_textVignette'", TextView.class);
    target.m_viewBorderLayout = source.findViewById(R.id.border_layout);
    target.m_textBorder = Utils.findOptionalViewAsType(source, R.id.border, "field 'm_textBorder'", TextView.class);
    // The location section, with its map image, address and time texts, is entirely optional.
    target.m_viewLocationLayout = source.findViewById(R.id.location_info_layout);
    target.m_translateMapView = Utils.findOptionalViewAsType(source, R.id.translate_map, "field 'm_translateMapView'", ImageView.class);
    target.m_textAddress = Utils.findOptionalViewAsType(source, R.id.address, "field 'm_textAddress'", TextView.class);
    target.m_textTime = Utils.findOptionalViewAsType(source, R.id.time, "field 'm_textTime'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryPageFragment target = this.target;
    // Calling unbind twice throws, so the owner must call it once per binding, when its view is
    // destroyed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment no longer holds views from a destroyed layout; optional
    // fields that were already null are simply set again.
    target.m_imageView = null;
    target.m_backgroundView = null;
    target.m_imagePrgressView = null;
    target.m_textTitle = null;
    target.m_textDesc = null;
    target.m_rootLayout = null;
    target.m_viewImageInfoLayout = null;
    target.m_viewCameraInfoLayout = null;
    target.m_viewCameraModelLayout = null;
    target.m_textCameraModel = null;
    target.m_viewLensModelLayout = null;
    target.m_textLensModel = null;
    target.m_viewCameraSettingInfoLayout = null;
    target.m_viewApertureLayout = null;
    target.m_textAperture = null;
    target.m_viewShutterSpeedLayout = null;
    target.m_textShutterSpeed = null;
    target.m_viewExposureLayout = null;
    target.m_textExposure = null;
    target.m_viewContrastLayout = null;
    target.m_textContrast = null;
    target.m_viewToneHighlightLayout = null;
    target.m_textToneHighlight = null;
    target.m_viewToneShadowsLayout = null;
    target.m_textToneShadows = null;
    target.m_viewWhiteBalanceTempLayout = null;
    target.m_textwhiteBalanceTemp = null;
    target.m_viewWhiteBalanceTintLayout = null;
    target.m_textwhiteBalanceTint = null;
    target.m_viewSaturationLayout = null;
    target.m_textSaturation = null;
    target.m_viewSharpenLayout = null;
    target.m_textSharpen = null;
    target.m_viewFadeLayout = null;
    target.m_textFade = null;
    target.m_viewVignetteLayout = null;
    target.m_textVignette = null;
    target.m_viewBorderLayout = null;
    target.m_textBorder = null;
    target.m_viewLocationLayout = null;
    target.m_translateMapView = null;
    target.m_textAddress = null;
    target.m_textTime = null;
  }
}
