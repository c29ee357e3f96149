/*
 * Lets the user fill in or edit a gallery artwork's title, description, camera and editing
 * settings, shooting place on a map and sale license, then writes the entered values back into the
 * artwork passed in the arguments. newInstance packs the artwork and an edit-mode flag, and
 * onCreate unpacks them. onViewCreated binds the views, fills them from the artwork through
 * loadData, starts the image preview and registers for photo-picker results; onMapReady wires up
 * the map once it arrives. The shared fields imageUrl, location and licenseType are set by
 * loadData, the picker, the map and the license dialog, and are copied into the artwork only when
 * Done runs validateInputs and then saveArtwork.
 */
package com.obnovo.hdwallpaper.gallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.KeyboardUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.LicenseGuideActivity;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;
import com.obnovo.hdwallpaper.spirit.data.GalleryPremiumInfo;
import com.obnovo.hdwallpaper.spirit.data.SalesPolicy;
import com.obnovo.hdwallpaper.system.ActivityResultManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

public class GalleryEditPageFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Request codes for the photo picker and the location permission. The picker is started from
     * the host activity, so its result arrives through activityResultCallback and not through this
     * fragment's own onActivityResult.
     */
    private static final int RC_PICK_PHOTO = 2048;
    private static final int RC_PERMISSION_LOCATION = 2049;

    /**
     * Internal license choices. BACKGROUND is the default and always yields one sales policy;
     * DOWNLOAD makes updateLicenses add a second policy.
     */
    private static final int LICENSE_TYPE_DOWNLOAD = 2;
    private static final int LICENSE_TYPE_BACKGROUND = 3;

    /**
     * Codes stored in each SalesPolicy. loadData matches the DOWNLOAD code without regard to case
     * to restore licenseType from an existing artwork.
     */
    private static final String LICENSE_CODE_BACKGROUND = "WEB";
    private static final String LICENSE_CODE_DOWNLOAD = "DWNLD";

    @BindView(R.id.image_view) ImageView m_imageView;

    @BindView(R.id.edit_title) EditText m_editTitle;
    @BindView(R.id.edit_description) EditText m_editDesc;
    @BindView(R.id.edit_camera_model) EditText m_editCameraModel;
    @BindView(R.id.edit_lens_model) EditText m_editLensModel;
    @BindView(R.id.edit_aperture) EditText m_editAperture;
    @BindView(R.id.edit_shutterspeed) EditText m_editShutterSpeed;
    @BindView(R.id.edit_exposure) EditText m_editExposure;
    @BindView(R.id.edit_contrast) EditText m_editContrast;
    @BindView(R.id.edit_tonehighlight) EditText m_editToneHighlight;
    @BindView(R.id.edit_toneshadow) EditText m_editToneShadows;
    @BindView(R.id.edit_whitebalance_temp) EditText m_editwhiteBalanceTemp;
    @BindView(R.id.edit_whitebalance_tint) EditText m_editwhiteBalanceTint;
    @BindView(R.id.edit_saturation) EditText m_editSaturation;
    @BindView(R.id.edit_sharpen) EditText m_editSharpen;
    @BindView(R.id.edit_fade) EditText m_editFade;
    @BindView(R.id.edit_vignette) EditText m_editVignette;
    @BindView(R.id.edit_border) EditText m_editBorder;

    @BindView(R.id.edit_address) EditText m_editAddress;
    @BindView(R.id.edit_time_of_shoot) EditText m_editTime;

    @BindView(R.id.btn_camera) ImageButton m_CameraView;
    /**
     * Transparent overlay above the map whose touch listener in onViewCreated stops the scroll
     * view from taking map gestures.
     */
    @BindView(R.id.translate_view) ImageView m_translateMapView;

    @BindView(R.id.camera_info_layout) View m_cameraInfoLayout;
    @BindView(R.id.setting_info_layout) View m_SettingInfoLayout;
    @BindView(R.id.location_info_layout) View m_locationInfoLayout;

    @BindView(R.id.scroll_view) NestedScrollView m_scrollView;

    private Unbinder unbinder;
    /**
     * Reset by loadData from the artwork's stored licenses, changed only by the license dialog's
     * buy button, and read by updateLicenses during save.
     */
    private int licenseType = LICENSE_TYPE_BACKGROUND;

    /**
     * Null until onMapReady delivers it; showLocation and the permission result use it and are
     * reached only after the map is ready.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private boolean isEditMode;
    private String imageUrl;
    /**
     * Chosen shooting location. It is restored from premium info only while still null, replaced
     * by a long press or a marker drag, and written to premium info on save.
     */
    private LatLng location;
    private GalleryArtwork artwork;

    /**
     * Registered with ActivityResultManager in onViewCreated and removed in onDestroyView. Any
     * result other than RESULT_OK is ignored, and only RC_PICK_PHOTO is handled. Every path
     * returns false.
     */
    final ActivityResultManager.Callback activityResultCallback = new ActivityResultManager.Callback() {
        @SuppressWarnings("all")
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) return false;

            switch (requestCode) {
                case RC_PICK_PHOTO:
                    // Only the first selected path is used, matching the maximum count of 1 sent
                    // by onClickCamera. A missing list or an empty path keeps the current image
                    // and preview.
                    ArrayList<String> mimages = data.getStringArrayListExtra("KEY_SELECT_IMAGES");
                    if (mimages != null && mimages.size() > 0) {
                        try {
                            String path = mimages.get(0);
                            if (! TextUtils.isEmpty(path)) {
                                imageUrl = path;
                                loadImagePreview();
                            }

                        } catch (Exception e) {

                        }
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean onDestroy() {
            return false;
        }
    };

    public GalleryEditPageFragment() {
        // Required empty public constructor
    }

    /**
     * Checks the title first, then the description, each after trimming. On the first blank one it
     * empties the field, focuses it, shows a toast and returns false. For example, a title of
     * three spaces trims to length 0, so the spaces are removed and the description is not
     * checked. Any exception leaves the result false, which blocks the save.
     */
    private boolean validateInputs() {
        boolean result = false;
        try {
            String title = m_editTitle.getText().toString().trim();
            if (title.length() == 0) {
                m_editTitle.setText("");
                m_editTitle.requestFocus();
                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.gallery_edit_page_title_empty, new Object[0]).show();
                return false;
            }

            String desc = m_editDesc.getText().toString().trim();
            if (desc.length() == 0) {
                m_editDesc.setText("");
                m_editDesc.requestFocus();
                ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.gallery_edit_page_description_empty, new Object[0]).show();
                return false;
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Without the fine-location permission this only starts a request and returns; once the user
     * grants it, onRequestPermissionsResult turns on the location layer. With the permission
     * already granted, the layer is turned on at once if the map exists.
     */
    private void enableMyLocation() {
        //auth permission
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, RC_PERMISSION_LOCATION);
            return ;
        }

        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Copies each non-empty field into the artwork as typed, without trimming. An empty field
     * leaves the artwork's stored value in place, so clearing a field does not erase it. The image
     * URL, the media type "IMAGE" and the extension are always overwritten; for example,
     * getExtension of "/photos/a.jpg" gives "jpg".
     */
    private void saveArtwork() {

        String title = m_editTitle.getText().toString();
        if (! TextUtils.isEmpty(title)) artwork.setTitle(title);

        String desc = m_editDesc.getText().toString();
        if (! TextUtils.isEmpty(desc)) artwork.setDescription(desc);

        artwork.setImageUrl(imageUrl);
        artwork.setMediaType("IMAGE");
        artwork.setContentExt(FilenameUtils.getExtension(imageUrl));

        // Premium info is created when missing so the camera, setting and location values have
        // somewhere to go.
        GalleryPremiumInfo premiumInfo = artwork.getPremiumInfo();
        if (premiumInfo == null) {
            premiumInfo = new GalleryPremiumInfo();
            artwork.setPremiumInfo(premiumInfo);
        }

        String cameraModel = m_editCameraModel.getText().toString();
        if (! TextUtils.isEmpty(cameraModel)) premiumInfo.setCameraModel(cameraModel);

        String lensModel= m_editLensModel.getText().toString();
        if (! TextUtils.isEmpty(lensModel)) premiumInfo.setLensModel(lensModel);

        String aperture= m_editAperture.getText().toString();
        if (! TextUtils.isEmpty(aperture)) premiumInfo.setAperture(aperture);

        String shutterSpeed= m_editShutterSpeed.getText().toString();
        if (! TextUtils.isEmpty(shutterSpeed)) premiumInfo.setShutterSpeed(shutterSpeed);

        String exposure= m_editExposure.getText().toString();
        if (! TextUtils.isEmpty(exposure)) premiumInfo.setExposure(exposure);

        String contrast= m_editContrast.getText().toString();
        if (! TextUtils.isEmpty(contrast)) premiumInfo.setContrast(contrast);

        String toneHighlight= m_editToneHighlight.getText().toString();
        if (! TextUtils.isEmpty(toneHighlight)) premiumInfo.setToneHighlight(toneHighlight);

        String toneShadows= m_editToneShadows.getText().toString();
        if (! TextUtils.isEmpty(toneShadows)) premiumInfo.setToneShadow(toneShadows);

        String wbTemp= m_editwhiteBalanceTemp.getText().toString();
        if (! TextUtils.isEmpty(wbTemp)) premiumInfo.setWhiteBalanceTemp(wbTemp);

        String wbTint= m_editwhiteBalanceTint.getText().toString();
        if (! TextUtils.isEmpty(wbTint)) premiumInfo.setWhiteBalanceTint(wbTint);

        String saturation= m_editSaturation.getText().toString();
        if (! TextUtils.isEmpty(saturation)) premiumInfo.setSaturation(saturation);

        String sharpness= m_editSharpen.getText().toString();
        if (! TextUtils.isEmpty(sharpness)) premiumInfo.setSharpness(sharpness);

        String fade= m_editFade.getText().toString();
        if (! TextUtils.isEmpty(fade)) premiumInfo.setFade(fade);

        String vignette= m_editVignette.getText().toString();
        if (! TextUtils.isEmpty(vignette)) premiumInfo.setVignette(vignette);

        String border= m_editBorder.getText().toString();
        if (! TextUtils.isEmpty(border)) premiumInfo.setBorder(border);

        String address= m_editAddress.getText().toString();
        if (! TextUtils.isEmpty(address)) premiumInfo.setLocationName(address);

        String timeofShoot= m_editTime.getText().toString();
        if (! TextUtils.isEmpty(timeofShoot)) premiumInfo.setTimeOfShoot(timeofShoot);

        // The coordinates are stored as decimal strings, for example 37.5665 becomes "37.5665".
        // String.valueOf of a double is never empty, so both setters always run when a location
        // exists.
        if (location != null) {
            String latitude = String.valueOf(location.latitude);
            if (! TextUtils.isEmpty(latitude)) premiumInfo.setLatitude(latitude);

            String longitude = String.valueOf(location.longitude);
            if (! TextUtils.isEmpty(longitude)) premiumInfo.setLongitude(longitude);
        }

        // The license list is rebuilt last, from the licenseType in force at save time.
        updateLicenses();
    }

    /**
     * Empties the artwork's list in place (or creates and attaches one) and refills it. It always
     * adds a background policy priced "100" and adds a download policy priced "500" only for
     * LICENSE_TYPE_DOWNLOAD. For example, a download choice gives [WEB "100", DWNLD "500"] in that
     * order.
     */
    private void updateLicenses()
    {
        List<SalesPolicy> licenses = artwork.getLicenseList();
        if (licenses == null)
        {
            licenses = new ArrayList<>();
            artwork.setLicenseList(licenses);
        }
        licenses.clear();

        int pricebackground = 100; // 배경용

        int pricedownload = 500; // 다운로드용

        SalesPolicy policy= new SalesPolicy();
        policy.setLicense(LICENSE_CODE_BACKGROUND);
        policy.setPrice(String.valueOf(pricebackground));
        licenses.add(policy);

        if (licenseType == LICENSE_TYPE_DOWNLOAD) {
             policy= new SalesPolicy();
            policy.setLicense(LICENSE_CODE_DOWNLOAD);
            policy.setPrice(String.valueOf(pricedownload));
            licenses.add(policy);
        }
    }

    /**
     * In edit mode the stored URL gets "?type=h1280" appended. In create mode the URL or picked
     * path is loaded as it stands. thumbnail(0.2f) first shows a copy at 20 percent of the full
     * size while the full image loads.
     */
    private void loadImagePreview() {
        StringBuffer sb = new StringBuffer();
        sb.append(imageUrl);
        if (isEditMode)
            sb.append("?type=h1280");

        float scaleFactor = 0.2f;
        // The listener returns false in both callbacks, so Glide still handles the failure or puts
        // the drawable into the view itself.
        Glide.with(getContext()).load(sb.toString()).thumbnail(scaleFactor).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    if (resource != null) {

                        // Reshapes the ImageView to the picture by writing a dimension ratio into
                        // the parent ConstraintLayout. For example, a 1920 by 1080 drawable gives
                        // "1920.0:1080.0". If the parent is not a ConstraintLayout, the cast
                        // throws, the exception is swallowed and the view keeps its layout shape.
                        float imgWidth = resource.getIntrinsicWidth();
                        float imgHeight = resource.getIntrinsicHeight();

                        StringBuffer ratio = new StringBuffer();
                        ratio.append(String.valueOf(imgWidth));
                        ratio.append(":");
                        ratio.append(String.valueOf(imgHeight));

                        ConstraintLayout container = (ConstraintLayout) m_imageView.getParent();
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(container);

                        constraintSet.setDimensionRatio(m_imageView.getId(), ratio.toString());
                        constraintSet.applyTo(container);
                    }
                } catch (Exception e) {
                }
                return false;
            }
        }).into(m_imageView);
    }

    /**
     * The toolbar belongs to the host activity, so its layout must contain R.id.toolbar. The empty
     * title and transparent background let the image show through.
     */
    private void initToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
    }

    /**
     * Must run after ButterKnife binding and before loadImagePreview, because it sets imageUrl.
     * Only non-empty stored values are written into fields; other fields keep their layout
     * defaults.
     */
    private void loadData() {
        String title = artwork.getTitle();
        if (! TextUtils.isEmpty(title)) m_editTitle.setText(title);

        String desc= artwork.getDescription();
        if (! TextUtils.isEmpty(desc)) m_editDesc.setText(desc);

        imageUrl = artwork.getImageUrl();

        GalleryPremiumInfo premiumInfo = artwork.getPremiumInfo();
        if (premiumInfo != null) {
            String cameraModel = premiumInfo.getCameraModel();
            if (! TextUtils.isEmpty(cameraModel)) m_editCameraModel.setText(cameraModel);

            String lensModel= premiumInfo.getLensModel();
            if (! TextUtils.isEmpty(lensModel)) m_editLensModel.setText(lensModel);

            String aperture= premiumInfo.getAperture();
            if (! TextUtils.isEmpty(aperture)) m_editAperture.setText(aperture);

            String shutterSpeed= premiumInfo.getShutterSpeed();
            if (! TextUtils.isEmpty(shutterSpeed)) m_editShutterSpeed.setText(shutterSpeed);

            String exposure= premiumInfo.getExposure();
            if (! TextUtils.isEmpty(exposure)) m_editExposure.setText(exposure);

            String contrast= premiumInfo.getContrast();
            if (! TextUtils.isEmpty(contrast)) m_editContrast.setText(contrast);

            String toneHighlight= premiumInfo.getToneHighlight();
            if (! TextUtils.isEmpty(toneHighlight)) m_editToneHighlight.setText(toneHighlight);

            String toneShadows= premiumInfo.getToneShadow();
            if (! TextUtils.isEmpty(toneShadows)) m_editToneShadows.setText(toneShadows);

            String wbTemp= premiumInfo.getWhiteBalanceTemp();
            if (! TextUtils.isEmpty(wbTemp)) m_editwhiteBalanceTemp.setText(wbTemp);

            String wbTint= premiumInfo.getWhiteBalanceTint();
            if (! TextUtils.isEmpty(wbTint)) m_editwhiteBalanceTint.setText(wbTint);

            String saturation= premiumInfo.getSaturation();
            if (! TextUtils.isEmpty(saturation)) m_editSaturation.setText(saturation);

            String sharpness= premiumInfo.getSharpness();
            if (! TextUtils.isEmpty(sharpness)) m_editSharpen.setText(sharpness);

            String fade= premiumInfo.getFade();
            if (! TextUtils.isEmpty(fade)) m_editFade.setText(fade);

            String vignette= premiumInfo.getVignette();
            if (! TextUtils.isEmpty(vignette)) m_editVignette.setText(vignette);

            String border= premiumInfo.getBorder();
            if (! TextUtils.isEmpty(border)) m_editBorder.setText(border);

            String address= premiumInfo.getLocationName();
            if (! TextUtils.isEmpty(address)) m_editAddress.setText(address);

            String timeofShoot= premiumInfo.getTimeOfShoot();
            if (! TextUtils.isEmpty(timeofShoot)) m_editTime.setText(timeofShoot);


            // A missing or non-numeric coordinate makes parsing throw. The exception is caught,
            // location stays as it was, and onMapReady then places no marker unless a location
            // already exists.
            try {
                Double latitude = Double.valueOf(premiumInfo.getLatitude());
                Double longitude = Double.valueOf(premiumInfo.getLongitude());

                // A location already held by this fragment instance is not overwritten by the
                // stored coordinates.
                if (location == null)
                    location = new LatLng(latitude, longitude);
            } catch (Exception e) {

            }

            // Metadata fields are locked in edit mode only when premium info exists. The camera
            // button is hidden again below regardless.
            if (isEditMode)
            {
                m_editCameraModel.setEnabled(false);
                m_editLensModel.setEnabled(false);
                m_editAperture.setEnabled(false);
                m_editShutterSpeed.setEnabled(false);
                m_editExposure.setEnabled(false);
                m_editContrast.setEnabled(false);
                m_editToneHighlight.setEnabled(false);
                m_editToneShadows.setEnabled(false);
                m_editwhiteBalanceTemp.setEnabled(false);
                m_editwhiteBalanceTint.setEnabled(false);
                m_editSaturation.setEnabled(false);
                m_editSharpen.setEnabled(false);
                m_editFade.setEnabled(false);
                m_editVignette.setEnabled(false);
                m_editBorder.setEnabled(false);
                m_editAddress.setEnabled(false);
                m_editTime.setEnabled(false);

                m_CameraView.setVisibility(View.GONE);
            }
        }

        // Recomputed from the stored licenses: any policy whose code equals "DWNLD" in any case
        // selects DOWNLOAD, and otherwise BACKGROUND remains. This assumes each policy carries a
        // license code.
        licenseType = LICENSE_TYPE_BACKGROUND;
        List<SalesPolicy> list = artwork.getLicenseList();
        if (list != null && !list.isEmpty())
        {
            for (SalesPolicy policy : list)
            {
                if (policy.getLicense().equalsIgnoreCase(LICENSE_CODE_DOWNLOAD))
                    licenseType = LICENSE_TYPE_DOWNLOAD;
            }
        }

        // In edit mode, the camera, settings and location sections are shown only for artworks
        // that already hold a download license. In create mode, the picker button is shown.
        if (isEditMode)
        {
            m_CameraView.setVisibility(View.GONE);

            if (!artwork.hasSalesPolicyLicense(LICENSE_CODE_DOWNLOAD)) {
                m_cameraInfoLayout.setVisibility(View.GONE);
                m_SettingInfoLayout.setVisibility(View.GONE);
                m_locationInfoLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            m_CameraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when a request was started, either directly or after the rationale dialog's OK,
     * and false when the permission is already held. The rationale dialog appears only on
     * Marshmallow and later, when the system asks for it. Calling requestPermissions on the
     * fragment sends the answer to this fragment's onRequestPermissionsResult. The dialog text is
     * the location rationale, whatever permission is passed.
     */
    private boolean requestPermission(String permission, int requestCode) {

        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getContext(), permission)) {
            //마쉬멜로 미만에선 permission 기능자체가 없으므로....
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                MaterialDialog.SingleButtonCallback dialogCallback = new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        // 마쉬멜로 미만에선 permission 기능자체가 없으므로....
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }
                };

                //해당 퍼미션을 사용자한테 다시 설명해야하는 이유....
                String message = getString(R.string.permission_rationale_location);
                new MaterialDialog.Builder(getContext())
                        .title(R.string.app_name)
                        .content(message)
                        .positiveText(R.string.ok)
                        .onPositive(dialogCallback)
                        .show();
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }

            return true;
        } else {

            //already have permission..
            return false;
        }
    }

    /**
     * Shows the two license options, preset from licenseType. Only buy commits the choice; cancel
     * and outside taps leave licenseType unchanged. The choice reaches the artwork only when Done
     * triggers updateLicenses.
     */
    public void showLicenseDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.gallery_dialog_select_license);
        builder.customView(R.layout.dialog_gallery_license, false);
        builder.canceledOnTouchOutside(true);
        builder.autoDismiss(true);

        final MaterialDialog dialog = builder.show();

        ViewGroup contentView = (ViewGroup) dialog.getCustomView();
        final Button buy = contentView.findViewById(R.id.buy);
        final Button cancel = contentView.findViewById(R.id.cancel);
        final TextView description = contentView.findViewById(R.id.description);
        final RadioButton downloadLicense = contentView.findViewById(R.id.download_license);
        final RadioButton backgroundLicense= contentView.findViewById(R.id.background_license);

        downloadLicense.setChecked(licenseType == LICENSE_TYPE_DOWNLOAD);
        backgroundLicense.setChecked(licenseType == LICENSE_TYPE_BACKGROUND);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background option being checked means BACKGROUND; anything else is taken as
                // DOWNLOAD.
                licenseType = backgroundLicense.isChecked() ? LICENSE_TYPE_BACKGROUND : LICENSE_TYPE_DOWNLOAD;
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        // Each option's click handler unchecks the other, so at most one stays checked.
        downloadLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundLicense.setChecked(false);
            }
        });

        backgroundLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadLicense.setChecked(false);
            }
        });

        // Turns the last occurrence of the key phrase inside the description into a bold,
        // underlined, coloured link to the license guide. For example, a key of length 5 found at
        // index 40 is styled over 40 to 45. If the key is absent, lastIndexOf gives -1 and setSpan
        // throws. If the text is not Spannable, the cast throws. Either way the exception is
        // caught and the text stays plain.
        if (description != null)
        {
            String txtToken = getString(R.string.gallery_dialog_select_upload_license_description);
            String txtTarget = getString(R.string.gallery_dialog_select_license_description_key);
            int startIndex = txtToken.lastIndexOf(txtTarget);
            int endIndex = startIndex + txtTarget.length();

            ClickableSpan clickMethodSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The guide activity is told which layout to show through the LAYOUT_RES_ID
                    // extra.
                    Intent intent = new Intent(getContext(), LicenseGuideActivity.class);
                    intent.putExtra("LAYOUT_RES_ID", R.layout.activity_gallery_license_guide);
                    getContext().startActivity(intent);
                }
            };

            try {
                Spannable spanText = (Spannable)description.getText();
                spanText.setSpan(clickMethodSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(0xFF0AE27B), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                description.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Opens the in-app photo picker, limited to one image. It is started from the activity, so the
     * selection comes back through activityResultCallback under RC_PICK_PHOTO.
     */
    public void onClickCamera() {
        //open gallery...
        Intent intent = new Intent(getContext(), GalleryPhotosActivity.class);
        intent.putExtra("KEY_TITLE", getString(R.string.gallery_photos_choose_gallery));
        intent.putExtra("KEY_SELECT_MODE", 1);
        intent.putExtra("KEY_SELECT_MAX_COUNT", 1);
        getActivity().startActivityForResult(intent, RC_PICK_PHOTO);
    }

    /**
     * Debounced through PreventDoubleTap. Nothing is saved unless validation passes. The fragment
     * leaves through the activity's back handling only after saveArtwork has updated the artwork
     * object.
     */
    public void onClickDone() {
        if (! PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_C)) return;

        if (! validateInputs()) return;
        saveArtwork();
        getActivity().onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required and are supplied by newInstance. Without them, creation stops
        // with an AssertionError.
        if (getArguments() == null ) {
            throw new AssertionError();
        }

        artwork = getArguments().getParcelable("KEY_ARTWORK");
        isEditMode = getArguments().getBoolean("KEY_IS_EDIT_MODE", false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes any items already in the menu, so only this fragment's items
        // remain. The license item is hidden in edit mode.
        menu.clear();
        inflater.inflate(R.menu.fragment_gallery_edit_page, menu);

        if (isEditMode)
        {
            MenuItem menuItem = menu.findItem(R.id.action_license);
            menuItem.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gallery_edit_page, container, false);
    }

    /**
     * Unbinding, hiding the keyboard and removing the result callback mean a later picker result
     * cannot touch views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        KeyboardUtils.hideKeyboard(getActivity());
        ActivityResultManager.removeCallback(getContext(), activityResultCallback);
    }

    /**
     * In create mode a long press places the marker without moving the camera, and the location
     * layer is requested. A location known at this point is shown with the camera centred on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        if (! isEditMode)
        {
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    showLocation(latLng, false);
                }
            });

            enableMyLocation();
        }
        if (location != null) {
            showLocation(location, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button asks for confirmation instead of leaving at once, because unsaved
                // input would be lost.
                showExitConfirmDialog();
                return true;

            case R.id.action_edit_page_done:
                onClickDone();
                return true;

            case R.id.action_license:
                showLicenseDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * MissingPermission is suppressed because the layer is only turned on after a grant. Only the
     * first grant result is read, because each request here asks for a single permission.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

            ToastUtils.makeInfo(getContext(), Toast.LENGTH_SHORT, R.string.location_permission_denied, new Object[0]).show();
        }
    }

    /**
     * A screen view is reported on every start, named with the class's simple name. Analytics
     * failures are swallowed so they cannot affect the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            //sending screenview when onStart... and not resume, also not create...
            String screenName = this.getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), screenName);
        } catch (Exception e) {

        }
    }

    /**
     * Order matters: binding must come before any view access, and loadData must run before
     * loadImagePreview because it sets imageUrl. The map arrives later through getMapAsync, which
     * calls onMapReady.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        unbinder = ButterKnife.bind(this, view);

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Keep the scroll view from stealing touches meant for the map
        m_translateMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On DOWN and MOVE the scroll view is told not to intercept, and false lets the
                // touch reach the map underneath. UP releases the scroll view again and consumes
                // the event.
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        m_scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        m_scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        m_scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

        loadData();
        initToolbar();
        loadImagePreview();
        ActivityResultManager.addCallback(getContext(), activityResultCallback);
    }

    /**
     * Debounced through PreventDoubleTap. Confirming leaves through the activity's back handling
     * without calling saveArtwork, so the artwork keeps its earlier values.
     */
    public void showExitConfirmDialog() {
        if (! PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_B)) return;

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.autoDismiss(true);
        builder.cancelable(true);
        builder.content("뒤로가기 하시면 입력한 내용이 적용되지 않습니다.");
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                getActivity().onBackPressed();
            }
        });

        builder.show();
    }

    /**
     * Stores the artwork and the edit-mode flag under the keys that onCreate reads back.
     */
    public static GalleryEditPageFragment newInstance(GalleryArtwork artwork, boolean isEditMode) {
        GalleryEditPageFragment fragment = new GalleryEditPageFragment();
        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_EDIT_MODE", isEditMode);
        args.putParcelable("KEY_ARTWORK",artwork);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps a single marker: clear removes the previous one before the new marker is added. The
     * marker is draggable only outside edit mode, and a finished drag updates both location and
     * address. The drag listener is set again on each call.
     */
    private void showLocation(LatLng location, boolean moveCamera) {
        this.location = location;

        map.clear();

        map.addMarker(new MarkerOptions().position(this.location).draggable(!isEditMode));

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                GalleryEditPageFragment.this.location = marker.getPosition();
                updateAddress(GalleryEditPageFragment.this.location);
            }
        });

        // The camera is moved only when restoring a stored location. For a long-press placement
        // the view stays where the user is looking.
        if (moveCamera)
            map.moveCamera(CameraUpdateFactory.newLatLng(this.location));

        updateAddress(this.location);
    }

    /**
     * Geocoder is asked for at most one result. A null or empty result writes a placeholder. An
     * IOException leaves the address text as it was.
     */
    private synchronized void updateAddress(LatLng location) {
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        try {
            // getFromLocation blocks until the lookup finishes. Here it runs on the thread that
            // called showLocation, which for map callbacks is the main thread.
            List<Address> addresses =  geocoder.getFromLocation(location.latitude, location.longitude, 1);
            if( addresses == null || addresses.isEmpty()) {
                m_editAddress.setText("Somewhere on Earth");
            } else {
                // throughfare:   street Name
                // subThroughfare: street NUmber
                // featureName: hotle Name
                String street = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();
                String zipcode = addresses.get(0).getPostalCode();

                // Builds the address text from the first address line, then appends city, state,
                // country and postal code, each only when it is non-empty and not already a
                // substring of the text. For example, "1 Main St, Springfield" with city
                // "Springfield" and country "US" becomes "1 Main St, Springfield, US".
                StringBuffer sb = new StringBuffer();
                sb.append(street);

                if (!TextUtils.isEmpty(city) && !sb.toString().contains(city)) {
                    sb.append(", ");
                    sb.append(city);
                }

                if (!TextUtils.isEmpty(state) && !sb.toString().contains(state)) {
                    sb.append(", ");
                    sb.append(state);
                }

                if (!TextUtils.isEmpty(country) && !sb.toString().contains(country)) {
                    sb.append(", ");
                    sb.append(country);
                }

                if (!TextUtils.isEmpty(zipcode) && !sb.toString().contains(zipcode)) {
                    sb.append(", ");
                    sb.append(zipcode);
                }

                m_editAddress.setText(sb.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
