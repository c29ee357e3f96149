/*
 * Shows one artwork from a gallery as a full-width image, with its title, description, camera and
 * edit settings and a map pin, and lets the user buy a license for it. onCreate reads the gallery
 * and the artwork index from the fragment arguments. onViewCreated binds the views, starts the
 * async map, fills every section through initContents and subscribes to the RxBus, where a
 * matching gallery event replaces the data and runs initContents again. The bitmap size recorded
 * by the Glide listener and the screen size both feed resizeImageLayout. A purchase starts at the
 * options-menu action, passes through a license dialog that sets m_licenseType, then purchase
 * posts the request and pushes a completion or info fragment.
 */
package com.obnovo.hdwallpaper.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.SizeDeterminer;
import com.obnovo.commons.SizeReadyCallback;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.activity.LicenseGuideActivity;
import com.obnovo.hdwallpaper.pie.PieInfoFragment;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.GalleryArtwork;
import com.obnovo.hdwallpaper.spirit.data.GalleryPremiumInfo;
import com.obnovo.hdwallpaper.spirit.data.SalesPolicy;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.RxBus;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onViewCreated can hand the map back through
 * onMapReady.
 */
public class GalleryPageFragment extends Fragment implements OnMapReadyCallback {
	
	/**
	 * Argument keys. The caller must put both into the bundle given to setArguments, because
	 * onCreate reads them unconditionally.
	 */
	static final String KEY_GALLERY          = "KEY_GALLERY";
	static final String KEY_ARTWORK_INDEX   = "KEY_ARTWORK_INDEX"; 
	
	@BindView(R.id.root_layout)
	View m_rootLayout;
	
	@BindView(R.id.image)
	ImageView m_imageView;
	
	@BindView(R.id.text_title)
	TextView m_textTitle;
	
	@BindView(R.id.text_desc)
	TextView m_textDesc;
	
	/**
	 * Spinner shown over the image; loadImage hides it once Glide reports the first ready
	 * resource.
	 */
	@BindView(R.id.image_progress)
	View m_imagePrgressView;
	
	/**
	 * The only view that resizeImageLayout resizes; its height follows the image aspect ratio.
	 */
	@BindView(R.id.background)
	View m_backgroundView;
	
	@BindView(R.id.view_image_info)
	View m_viewImageInfoLayout;
	
	@BindView(R.id.view_camera_info)
	View m_viewCameraInfoLayout;
	
	@BindView(R.id.text_camera_model)
	TextView m_textCameraModel;
	
	@BindView(R.id.text_lens_model)
	TextView m_textLensModel;
	
	@BindView(R.id.view_camera_model)
	View m_viewCameraModelLayout;
	
	@BindView(R.id.view_lens_model)
	View m_viewLensModelLayout;
	
	@BindView(R.id.view_location)
	View m_viewLocationLayout;
	
	@BindView(R.id.view_camera_setting_info)
	View m_viewCameraSettingInfoLayout;
	
	@BindView(R.id.text_aperture)
	TextView m_textAperture;
	
	@BindView(R.id.text_shutter_speed) 
	TextView m_textShutterSpeed;
	
	@BindView(R.id.text_exposure) 
	TextView m_textExposure;
	
	@BindView(R.id.text_contrast)
	TextView m_textContrast;
	
	@BindView(R.id.text_tone_highlight) 
	TextView m_textToneHighlight;
	
	@BindView(R.id.text_tone_shadows)
	TextView m_textToneShadows;
	
	@BindView(R.id.text_white_balance_temp) 
	TextView m_textwhiteBalanceTemp;
	
	@BindView(R.id.text_white_balance_tint) 
	TextView m_textwhiteBalanceTint;
	
	@BindView(R.id.text_saturation)
	TextView m_textSaturation;
	
	@BindView(R.id.text_sharpen)
	TextView m_textSharpen;
	
	@BindView(R.id.text_fade)
	TextView m_textFade;
	
	@BindView(R.id.text_vignette)
	TextView m_textVignette;
	
	@BindView(R.id.text_border)
	TextView m_textBorder;
	
	@BindView(R.id.text_address)
	TextView m_textAddress;
	
	@BindView(R.id.text_time)
	TextView m_textTime;
	
	@BindView(R.id.view_aperture)
	View m_viewApertureLayout;
	
	@BindView(R.id.view_shutter_speed)
	View m_viewShutterSpeedLayout;
	
	@BindView(R.id.view_exposure)
	View m_viewExposureLayout;
	
	@BindView(R.id.view_contrast)
	View m_viewContrastLayout;
	
	@BindView(R.id.view_tone_highlight)
	View m_viewToneHighlightLayout;
	
	@BindView(R.id.view_tone_shadows)
	View m_viewToneShadowsLayout;
	
	@BindView(R.id.view_white_balance_temp)
	View m_viewWhiteBalanceTempLayout;
	
	@BindView(R.id.view_white_balance_tint)
	View m_viewWhiteBalanceTintLayout;
	
	@BindView(R.id.view_saturation)
	View m_viewSaturationLayout;
	
	@BindView(R.id.view_sharpen)
	View m_viewSharpenLayout;
	
	@BindView(R.id.view_fade)
	View m_viewFadeLayout;
	
	@BindView(R.id.view_vignette)
	View m_viewVignetteLayout;
	
	@BindView(R.id.view_border)
	View m_viewBorderLayout;
	
	@BindView(R.id.translate_map)
	ImageView m_translateMapView;
	
	/**
	 * Found through the child fragment manager because the map fragment is nested inside this
	 * fragment's layout.
	 */
	private SupportMapFragment m_mapFragment;
	
	/**
	 * Parsed from the premium info in initContents and assigned only while still null, so a later
	 * gallery event does not move it. It is kept so onMapReady can place the marker when the map
	 * arrives after the data.
	 */
	private LatLng mMarkerLatLng;
	/**
	 * Null until onMapReady runs, and refreshMap does nothing while it is null.
	 */
	private GoogleMap mMap;
	
	/**
	 * Kept so updateOptionMenu can restyle the buy action; it stays null until onCreateOptionsMenu
	 * runs.
	 */
	private Menu m_menu;
	/**
	 * Replaced when a matching bus event arrives. m_artwork is then re-read from the new gallery's
	 * artwork list at m_artworkIndex.
	 */
	private Gallery m_gallery;
	private int m_artworkIndex;
	private GalleryArtwork m_artwork;
	/**
	 * Pixel size of the last bitmap Glide delivered. Both stay zero until then, which makes
	 * resizeImageLayout return early.
	 */
	private int m_imageWidth;
	private int m_imageHeight;
	
	/**
	 * Created in registerListeners and unsubscribed in onDestroyView.
	 */
	private Subscription m_subscriptionGalleryEvent;
	/**
	 * Shown by purchase and dismissed only in the request's response or error callback.
	 */
	private MaterialDialog m_progressDialog;
	
	/**
	 * Selected license code: 1 posts a whole-gallery purchase, 2 stands for the DWNLD row and 3
	 * for the WEB row. It keeps its value between dialog openings, and purchase sends it.
	 */
	private int m_licenseType = 0;
	private List<SalesPolicy> mLicenses;
	
	
	/**
	 * Throws AssertionError when no arguments were set, for example when newInstance was used
	 * without setArguments. An index outside the artwork list also fails here, at get.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle arguments = getArguments();
		if (arguments == null) {
			throw new AssertionError();
		}
		
		m_gallery = arguments.getParcelable(KEY_GALLERY);
		m_artworkIndex = arguments.getInt(KEY_ARTWORK_INDEX);
		m_artwork = m_gallery.getArtworkList().get(m_artworkIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery_page, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must happen before initContents, since initContents writes into the bound views.
		// The map request is async, so initContents may run before or after onMapReady.
		setHasOptionsMenu(true);
		m_unbinder = ButterKnife.bind(this, view);

		m_mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
		m_mapFragment.getMapAsync(this);
		
		initContents();
		
		registerListeners();
		
		// Waits for the root layout to be measured, then tries to resize. The image may not have
		// loaded yet, in which case resizeImageLayout returns early and runs again from the Glide
		// listener.
		new SizeDeterminer(m_rootLayout).getSize(new SizeReadyCallback() {
			@Override
			public void onSizeReady(View view, int width, int height) {
				resizeImageLayout();
			}
		});
		
	}
	
	/**
	 * Unbinding and unsubscribing together mean no bus event reaches initContents after the bound
	 * views are gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		m_unbinder.unbind();
		unregisterListeners();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Analytics failures are swallowed so that tearing down the fragment is never interrupted.
		try {
			AnalyticsManager.getInstance().sendGallery(getActivity(), "Back_Artworks_Gallery");
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clears whatever the menu already holds, so only this fragment's items appear, then
		// styles the buy action.
		m_menu = menu;
		m_menu.clear();
		inflater.inflate(R.menu.fragment_gallery_page, m_menu);
		updateOptionMenu();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Reports the screen under this class's simple name; any analytics exception is
			// ignored.
			String pageName = getClass().getSimpleName();
			AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), pageName);
		} catch (Exception e) {

		}
	}

	/**
	 * Fills the page from m_artwork. Runs once from onViewCreated and again for each matching
	 * gallery event, so every step here must tolerate running a second time.
	 */
	private void initContents() {
		// Starts the image request first, so the network load overlaps the text setup below.
		loadImage();
		
		String title = m_artwork.getTitle();
		if (!TextUtils.isEmpty(title)) {
			m_textTitle.setText(title);
		}
		
		String desc = m_artwork.getDescription();
		if (!TextUtils.isEmpty(desc)) {
			m_textDesc.setText(desc);
		}

		// Without premium info, the camera, setting and location sections are all hidden.
		GalleryPremiumInfo premiumInfo = m_artwork.getPremiumInfo();
		if (premiumInfo == null) {
			m_viewCameraInfoLayout.setVisibility(View.GONE);
			m_viewCameraSettingInfoLayout.setVisibility(View.GONE);
			m_viewLocationLayout.setVisibility(View.GONE);
		}
		else { 
			// Camera Model & Lens Model
			boolean showCameraInfo = false;
			
			String cameraModel = premiumInfo.getCameraModel();
			if (!TextUtils.isEmpty(cameraModel)) {
				m_textCameraModel.setText(cameraModel);
				m_viewCameraModelLayout.setVisibility(View.VISIBLE);
				showCameraInfo = true;
			}
			
			String lensModel = premiumInfo.getLensModel();
			if (!TextUtils.isEmpty(lensModel)) {
				m_textLensModel.setText(lensModel);
				m_viewLensModelLayout.setVisibility(View.VISIBLE);
				showCameraInfo = true;
			}
			
			m_viewCameraInfoLayout.setVisibility((showCameraInfo) ? View.VISIBLE : View.GONE);
			
			// Camera Setting Data
			boolean showCameraSettingInfo = false;
			
			String aperture = premiumInfo.getAperture();
			if (!TextUtils.isEmpty(aperture)) {
				m_textAperture.setText(aperture);
				m_viewApertureLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String shutterSpeed = premiumInfo.getShutterSpeed();
			if (!TextUtils.isEmpty(shutterSpeed)) {
				m_textShutterSpeed.setText(shutterSpeed);
				m_viewShutterSpeedLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}

			String exposure = premiumInfo.getExposure();
			if (!TextUtils.isEmpty(exposure)) {
				m_textExposure.setText(exposure);
				m_viewExposureLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String contrast = premiumInfo.getContrast();
			if (!TextUtils.isEmpty(contrast)) {
				m_textContrast.setText(contrast);
				m_viewContrastLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String toneHighlight = premiumInfo.getToneHighlight();
			if (!TextUtils.isEmpty(toneHighlight)) {
				m_textToneHighlight.setText(toneHighlight);
				m_viewToneHighlightLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String toneShadow = premiumInfo.getToneShadow();
			if (!TextUtils.isEmpty(toneShadow)) {
				m_textToneShadows.setText(toneShadow);
				m_viewToneShadowsLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String whiteBalanceTemp = premiumInfo.getWhiteBalanceTemp();
			if (!TextUtils.isEmpty(whiteBalanceTemp)) {
				m_textwhiteBalanceTemp.setText(whiteBalanceTemp);
				m_viewWhiteBalanceTempLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String whiteBalanceTint = premiumInfo.getWhiteBalanceTint();
			if (!TextUtils.isEmpty(whiteBalanceTint)) {
				m_textwhiteBalanceTint.setText(whiteBalanceTint);
				m_viewWhiteBalanceTintLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String saturation = premiumInfo.getSaturation();
			if (!TextUtils.isEmpty(saturation)) {
				m_textSaturation.setText(saturation);
				m_viewSaturationLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String sharpness = premiumInfo.getSharpness();
			if (!TextUtils.isEmpty(sharpness)) {
				m_textSharpen.setText(sharpness);
				m_viewSharpenLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String fade = premiumInfo.getFade();
			if (!TextUtils.isEmpty(fade)) {
				m_textFade.setText(fade);
				m_viewFadeLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String vignette = premiumInfo.getVignette();
			if (!TextUtils.isEmpty(vignette)) {
				m_textVignette.setText(vignette);
				m_viewVignetteLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			String border = premiumInfo.getBorder();
			if (!TextUtils.isEmpty(border)) {
				m_textBorder.setText(border);
				m_viewBorderLayout.setVisibility(View.VISIBLE);
				showCameraSettingInfo = true;
			}
			
			m_viewCameraSettingInfoLayout.setVisibility((showCameraSettingInfo) ? View.VISIBLE : View.GONE);
			
			// Location
			String address = premiumInfo.getLocationName();
			// Address and time are filled whether or not coordinates exist. They are hidden along
			// with the location section when either coordinate is empty.
			if (!TextUtils.isEmpty(address)) {
				m_textAddress.setText(address);
			}
			
			String time = premiumInfo.getTimeOfShoot();
			if (!TextUtils.isEmpty(time)) {
				m_textTime.setText(time);
			}
			
			// Double.valueOf throws NumberFormatException on text that is not a number. The catch
			// then leaves the location section's visibility as it was and skips the map.
			try {
				if (!TextUtils.isEmpty(premiumInfo.getLatitude()) && !TextUtils.isEmpty(premiumInfo.getLongitude())) {
					Double latitude = Double.valueOf(premiumInfo.getLatitude());
					Double longitude = Double.valueOf(premiumInfo.getLongitude());
					if (mMarkerLatLng == null) {
						mMarkerLatLng = new LatLng(latitude, longitude);
					}
					m_viewLocationLayout.setVisibility(View.VISIBLE);
					refreshMap();
				} else {
					m_viewLocationLayout.setVisibility(View.GONE);
				}
			}catch (Exception e){

			}
		}
		
		// Kept for onClickPurchase, which opens the dialog only when this list is non-empty.
		mLicenses = m_artwork.getLicenseList();
	}
	
	/**
	 * Decides whether the buy action is active; it returns false only when nothing is left to buy.
	 * With no artwork license, buying is always allowed. Otherwise, once the gallery is purchased,
	 * isDownload and isWeb are both true, so the result reduces to "not purchased, or still
	 * downloadable". For example, a purchased gallery with policies WEB, GALLERY, DWNLD and
	 * artwork license WEB gives isDownlodeFree false, so it returns true. With artwork license
	 * DWNLD it returns false.
	 */
	private boolean checkAvailableItems() {
		if (m_artwork.getLicense() == null) {
			return true;
		}
		boolean isDownlodeFree = false;
		for (SalesPolicy policy : m_artwork.getLicenseList()) {
			if (policy.getLicense().equals("DWNLD")) {
				isDownlodeFree = true;
			}
		}
		
		// After the flip, the flag is true when the license list has no DWNLD policy, meaning
		// there is no download license to offer.
		isDownlodeFree = !isDownlodeFree;
		
		boolean isPurchasedGallery = false;
		boolean isDownload = false;
		if (m_gallery.getPurchasedGallery()) {
			isPurchasedGallery = true;
			isDownload = true;
		}
		if (m_artwork.getLicense() != null && m_artwork.getLicense().equals("DWNLD")) {
			isDownlodeFree = true;
			isDownload = true;
		}
		boolean isWeb = isDownload;
		if (m_artwork.getLicense().equals("WEB")) {
			isWeb = true;
		}
		return !(isPurchasedGallery && isDownlodeFree && isWeb);
	}
	
	/**
	 * Does nothing until onCreateOptionsMenu has stored m_menu. A disabled state draws the action
	 * gray and returns before the click listener is attached, so a gray action does not respond to
	 * taps.
	 */
	private void updateOptionMenu() {
		if (m_menu != null) {
			boolean isBuyEnabled = checkAvailableItems();
			
			int color = 0;
			if (isBuyEnabled) {
				color = Color.WHITE;
			}
			else {
				color = Color.GRAY;
			}
			
			MenuItem action = m_menu.findItem(R.id.action_buy);
			if (action != null) {
				SpannableString s = new SpannableString(getString(R.string.action_buy));
				// Replaces the plain menu item with a custom action view, so its text color can be
				// set directly on the view's TextView.
				action.setActionView(R.layout.item_action_menu);
				final TextView menuItem = (TextView) action.getActionView().findViewById(R.id.menu_title);
				menuItem.setText(s);
				menuItem.setTextColor(color);
				if (!isBuyEnabled) {
					return;
				}
				// click listener
				menuItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							onClickPurchase();
						}
					});
			}
		}
	}
	
	/**
	 * Signed-out users are sent to sign-in and nothing else happens. Signed-in users get a dialog
	 * with one radio row per license in mLicenses, and Buy turns the checked row into
	 * m_licenseType before calling purchase.
	 */
	public void onClickPurchase() {
		try {
			AnalyticsManager.getInstance().sendGallery(getContext(), "Buy_Artworks_Gallery");
		} catch (Exception e) {

		}
		if (UserManager.getInstance().isLoggedOut() && UserManager.getInstance().isLoggedOut()) {
			AnalyticsManager.getInstance().sendSignInStats(getContext(), "GALLERY_PAGE_BUY");
			getActivity().startActivity(AuthActivity.createSignInIntent(getActivity(), 50));
			return;
		}

		// With no licenses the method does nothing, and no dialog appears.
		if (mLicenses != null && !mLicenses.isEmpty()) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
			builder.title(R.string.gallery_dialog_buy_license);
			builder.customView(R.layout.dialog_purchase_license, false);
			builder.canceledOnTouchOutside(true);
			builder.autoDismiss(true);
			final MaterialDialog dialog = builder.show();

			final ViewGroup v = (ViewGroup)dialog.getCustomView();
			final Button buy = (Button) v.findViewById(R.id.buy);
			final Button cansel = (Button) v.findViewById(R.id.cancel);

			TextView discription = (TextView) v.findViewById(R.id.description);

			// isShowContain becomes true as soon as anything is already owned: a WEB or DWNLD
			// artwork license, or a purchased gallery. Any of these disables the WEB row below.
			boolean isShowContain = false;
			if (!TextUtils.isEmpty(m_artwork.getLicense()) && m_artwork.getLicense().equals("WEB")) {
				isShowContain = true;
			}
			boolean isDownlodeFree = false;
			if (!TextUtils.isEmpty(m_artwork.getLicense()) && m_artwork.getLicense().equals("DWNLD")) {
				isShowContain = true;
				isDownlodeFree = true;
			}
			boolean isPurchasedGallery = false;
			if (m_gallery.getPurchasedGallery()) {
				isShowContain = true;
				isPurchasedGallery = true;
			}

			// default selection: the first license that is still available
			if (!isShowContain) {
				m_licenseType = 3;
			} else if (!isPurchasedGallery) {
				m_licenseType = 1;
			} else if (!isDownlodeFree) {
				m_licenseType = 2;
			}

			RadioButton webLicence = null;
			RadioButton purchasedGallery = null;
			RadioButton downlodeGallery = null;

			// WEB is always inserted at index 0, while GALLERY and DWNLD are appended in list
			// order. WEB therefore always comes first, whatever its place in the license list.
			ViewGroup buttonLayout = (ViewGroup)v.findViewById(R.id.radio_container);
			for (SalesPolicy policy : m_artwork.getLicenseList()) {
				LinearLayout itemView = null;
				switch (policy.getLicense()) {
					case "WEB":
						itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_license, null);
						itemView.setPadding(0, 0, 0, 0);
						webLicence = (RadioButton) itemView.findViewById(R.id.title);
						webLicence.setText(getLicenseTitle(policy.getLicense()));
						webLicence.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_diable_selector, 0, 0, 0);

						TextView price = (TextView) itemView.findViewById(R.id.price);
						price.setText(policy.getPrice());

						buttonLayout.addView(itemView, 0);

						// Disabled whenever anything is already owned. Its plain drawable is
						// swapped for the disabled one so the row also looks inactive.
						if (isShowContain || isDownlodeFree || isPurchasedGallery) {
							webLicence.setEnabled(false);
							webLicence.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_diable, 0, 0, 0);
						}
						break;
					case "GALLERY":
						itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_license_gallery, null);
						purchasedGallery = (RadioButton) itemView.findViewById(R.id.title);
						purchasedGallery.setText(getLicenseTitle(policy.getLicense()));
						purchasedGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_selector, 0, 0, 0);

						price = (TextView) itemView.findViewById(R.id.price);
						price.setText(policy.getPrice());

						buttonLayout.addView(itemView, buttonLayout.getChildCount());

						// Disabled once the whole gallery is owned.
						if (m_gallery.getPurchasedGallery()) {
							purchasedGallery.setEnabled(false);
							purchasedGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_diable, 0, 0, 0);
						}
						break;
					case "DWNLD":
						itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_license, null);
						downlodeGallery = (RadioButton) itemView.findViewById(R.id.title);
						downlodeGallery.setText(getLicenseTitle(policy.getLicense()));
						downlodeGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_selector, 0, 0, 0);

						price = (TextView) itemView.findViewById(R.id.price);
						price.setText(policy.getPrice());

						buttonLayout.addView(itemView);

						// Disabled when the artwork already holds the DWNLD license.
						if (!TextUtils.isEmpty(m_artwork.getLicense()) && m_artwork.getLicense().equals("DWNLD")) {
							downlodeGallery.setEnabled(false);
							downlodeGallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_diable, 0, 0, 0);
						}
						break;
				}
			}
			
			// Final copies, so the anonymous listeners below can capture them. A license type
			// missing from the list leaves its copy null, and every use checks for that.
			final RadioButton downlodeGalleryItem = downlodeGallery;
			final RadioButton purchasedGalleryItem = purchasedGallery;
			final RadioButton webLicenceItem = webLicence;
			buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							AnalyticsManager.getInstance().sendGallery(getContext(), "Confirm_Buy_Artworks_Gallery");
						} catch (Exception e) {

						}
						
						// The first checked row wins. If none is checked, the default chosen above
						// is sent unchanged.
						if (purchasedGalleryItem != null && purchasedGalleryItem.isChecked()) {
							m_licenseType = 1;
						}else if (downlodeGalleryItem != null && downlodeGalleryItem.isChecked()) {
							m_licenseType = 2;
						}else if (webLicenceItem != null && webLicenceItem.isChecked()) {
							m_licenseType = 3;
						}
						dialog.dismiss();
						purchase();
					}
				});
			cansel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							AnalyticsManager.getInstance().sendGallery(getContext(), "Cancel_Buy_Artworks_Gallery");
						} catch (Exception e) {

						}
						dialog.dismiss();
					}
				});

			// Each row sits in its own inflated layout, not in a shared RadioGroup. Each click
			// listener therefore unchecks the other two rows by hand to keep the selection to one.
			if (purchasedGalleryItem != null) {
				purchasedGalleryItem.setChecked(m_licenseType == 1);
				final RadioButton finalDownlodeGallery = downlodeGallery;
				final RadioButton finalWebLicence = webLicence;
				purchasedGalleryItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (finalDownlodeGallery != null) {
							finalDownlodeGallery.setChecked(false);
						}
						if (finalWebLicence != null) {
							finalWebLicence.setChecked(false);
						}
					}
				});
			}

			if (downlodeGallery != null) {
				downlodeGallery.setChecked(m_licenseType == 2);
				final RadioButton finalWebLicence1 = webLicence;
				downlodeGallery.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (purchasedGalleryItem != null) {
							purchasedGalleryItem.setChecked(false);
						}
						if (finalWebLicence1 != null) {
							finalWebLicence1.setChecked(false);
						}
					}
				});
			}

			if (webLicence != null) {
				webLicence.setChecked(m_licenseType == 3);
				final RadioButton finalDownlodeGallery1 = downlodeGallery;
				webLicence.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (purchasedGalleryItem != null) {
							purchasedGalleryItem.setChecked(false);
						}
						if (finalDownlodeGallery1 != null) {
							finalDownlodeGallery1.setChecked(false);
						}
					}
				});
			}

			if (discription != null) {

				// The link range is found in the string resource, but the spans are applied to the
				// TextView's own text. The layout must show that same string for start and end to
				// cover the right characters.
				String allClickableStr = getString(R.string.gallery_dialog_select_buy_license_description);
				String clickStr = getString(R.string.gallery_dialog_select_license_description_key);

				// If the key is not in the description, start is -1, setSpan then throws, and the
				// catch leaves the description unstyled.
				int start = allClickableStr.lastIndexOf(clickStr);
				int end = start + clickStr.length();
				
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						try {
							AnalyticsManager.getInstance().sendGallery(getContext(), "license_Buy_Artworks_Gallery");
						} catch (Exception e) {

						}
						Intent intent = new Intent(getContext(), LicenseGuideActivity.class);
						intent.putExtra("LAYOUT_RES_ID", R.layout.activity_gallery_license_guide);
						getContext().startActivity(intent);
					}
				};

				// The cast succeeds only when the TextView holds Spannable text; otherwise the
				// catch leaves the description as plain text. LinkMovementMethod is needed for the
				// ClickableSpan to receive taps.
				try {
					Spannable sp = (Spannable) discription.getText();
					sp.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					sp.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					sp.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(0xFF0AE27B), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					discription.setMovementMethod(LinkMovementMethod.getInstance());
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	}

	/**
	 * Maps a license code to its dialog label; any other code gives null.
	 */
	private String getLicenseTitle(String license) {
		Context context = getContext();
		switch (license) {
			case "GALLERY":
				return context.getString(R.string.gallery_dialog_select_license_all);
			case "DWNLD":
				return context.getString(R.string.gallery_dialog_select_license_download);
			case "WEB":
				return context.getString(R.string.gallery_dialog_select_license_background);
		}
		return null;
	}

	/**
	 * The bitmap is decoded at the device's real screen size in ARGB_8888. A preview at 0.2 of
	 * that size is shown while the full image loads.
	 */
	private void loadImage() {
		DisplayManager displayManager = DisplayManager.getInstance();
		Point realSize = displayManager.getRealSize(getContext());

		// Appends a fixed type query parameter to the artwork URL before the request is built.
		StringBuffer url = new StringBuffer();
		url.append(m_artwork.getImageUrl());
		url.append("?type=w1280");
		
		GlideRequest<Bitmap> request = GlideApp.with(getContext()).asBitmap().load(url.toString());
		request.format(DecodeFormat.PREFER_ARGB_8888);
		request.override(realSize.x, realSize.y);
		request.thumbnail(0.2f)
		       .addListener(new RequestListener<Bitmap>() {
				// Returning false lets Glide go on with its default failure handling.
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
						DataSource dataSource, boolean isFirstResource) {
					// The size is stored for every delivered bitmap. The resize and the spinner
					// hide happen only when Glide flags the resource as the first one. Returning
					// false lets Glide still put the bitmap into m_imageView.
					if (resource != null) {
						try {
							m_imageWidth = resource.getWidth();
							m_imageHeight = resource.getHeight();
							if (isFirstResource) {
								resizeImageLayout();
								m_imagePrgressView.setVisibility(View.GONE);
							}
						} catch (Exception e) {

						}
					}
					return false;
				}
			}).into(m_imageView);
	}
	
	/**
	 * Sizes the background to the screen width with the image's aspect ratio. The available height
	 * is the screen height minus two action-bar heights. Example: a 1080x1920 screen with a 168 px
	 * bar leaves 1584. A 1280x1920 image gives 1080*1920/1280 = 1620, which is over 1584, so the
	 * background becomes 1080x1620. A 1280x720 image gives 607, so the height is 607 +
	 * (1584-607)/2 = 1095.
	 */
	private void resizeImageLayout() {
		try {
			DisplayManager displayManager = DisplayManager.getInstance();
			Point realSize = displayManager.getRealSize(getContext());
			int mActionBarHeight =  ((AppCompatActivity)getActivity()).getSupportActionBar().getHeight();
			
			int width = realSize.x;
			int height = realSize.y - mActionBarHeight * 2;
			
			// Runs from both the size callback and the first Glide resource. Whichever runs first
			// while a size is still unknown returns here, and the later call does the work.
			if (m_imageWidth <= 0 || m_imageHeight <= 0 || width <= 0 || height <= 0) {
				return;
			}
			
			int updatedHeight = width * m_imageHeight / m_imageWidth;
			if (updatedHeight > height) {
				ViewGroup.LayoutParams params = m_backgroundView.getLayoutParams();
				params.width = width;
				params.height = updatedHeight;
				m_backgroundView.setLayoutParams(params);
			}
			else {
				// 僅有垂直置中
				ViewGroup.LayoutParams params = m_backgroundView.getLayoutParams();
				params.width = width;
				params.height = updatedHeight + (height - updatedHeight) / 2;
				m_backgroundView.setLayoutParams(params);
			}
	
		} catch (Exception e) {

		}

	}
	
	/**
	 * Only events that are non-null, carry position 16 and hold a gallery equal to the current one
	 * are handled. Such an event replaces the gallery, re-picks the artwork at the same index and
	 * refills the page on the main thread.
	 */
	private void registerListeners() {
		m_subscriptionGalleryEvent = RxBus.getInstance().subscribeOnMainThread(BusGalleryEvent.class, new Action1<BusGalleryEvent>() {
			@Override
			public void call(BusGalleryEvent event) {
				if (event == null ||
					event.getPosition() != 16 ||
					!m_gallery.equals(event.getGallery())) {
					
					return;
				}
				
				m_gallery = event.getGallery();
				m_artwork = m_gallery.getArtworkList().get(m_artworkIndex); // update again
				initContents();
			}

		});
	}
	
	private void unregisterListeners() {
		if (m_subscriptionGalleryEvent != null) {
			m_subscriptionGalleryEvent.unsubscribe();
		}
	}
	
	/**
	 * Covers the case where initContents parsed coordinates before the map was ready. If the map
	 * arrives first, refreshMap places the marker later.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		if (mMarkerLatLng != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLng(mMarkerLatLng));
			mMap.addMarker(new MarkerOptions().position(mMarkerLatLng).draggable(true));
		}
	}
	
	/**
	 * Each call centers the camera and adds a marker at the stored point, but only once both the
	 * map and the point exist.
	 */
	private void refreshMap() {
		if (mMap != null) {
			if (mMarkerLatLng != null) {
				mMap.moveCamera(CameraUpdateFactory.newLatLng(mMarkerLatLng));
				mMap.addMarker(new MarkerOptions().position(mMarkerLatLng).draggable(true));
			}
		}
	}
	
	/**
	 * Type 1 posts a gallery purchase. Every other value posts an artwork purchase, with the
	 * artwork's arrangement and the license name SalesPolicy derives from m_licenseType.
	 */
	private void purchase() {
		String url = null;
		HashMap<String, Object> param;
		
		showProgressDialog();

		if (m_licenseType == 1) { // gallery
			url = UrlFactory.galleryPurchaseGalleryUrl();
			param = ParamFactory.paramsForMarketGallery("google", m_gallery.getId());
		}
		else { // artwork
			url = UrlFactory.galleryPurchaseArtworkUrl();
			param = ParamFactory.paramsForGalleryMarket("google",
					m_gallery.getId(),
					m_gallery.getArtworkList().get(m_artworkIndex).getArrangement(),
					SalesPolicy.nameFromCode(m_licenseType));
		}
		
		// Both callbacks return early when FragmentUtils reports this fragment invalid, so they do
		// not touch the dialog or push fragments in that case.
		Requests.requestByPostAuth(url, param, Object.class, new Response.Listener<Object>() {
				@Override
				public void onResponse(Object response) {
					if (FragmentUtils.isInvalid(GalleryPageFragment.this)) {
						return;
					}
					
					m_progressDialog.dismiss();
					
					Bundle args = new Bundle();
					// Tells the completion fragment whether a gallery (G) or a single artwork (A)
					// was bought, along with the gallery id and artwork index.
					args.putString("KEY_ITEM_TYPE", (m_licenseType == 1) ? "G" : "A");
					args.putString("KEY_GALLERY_ID", m_gallery.getId());
					args.putInt("KEY_ARTWORK_INDEX", m_artworkIndex);
					
					Fragment fragment = GalleryPurchaseCompleteFragment.newInstance();
					fragment.setArguments(args);
					
					AbsMainActivity.getTabStack(GalleryPageFragment.this).pushFragment(fragment);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (FragmentUtils.isInvalid(GalleryPageFragment.this)) {
						return;
					}
					
					m_progressDialog.dismiss();
					
					// An HTTP 403 response opens PieInfoFragment in the current tab stack; any
					// other failure shows an error toast.
					if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
						Fragment fragment = PieInfoFragment.newInstance();
						AbsMainActivity.getTabStack(GalleryPageFragment.this).pushFragment(fragment);
					}
					else {
						ToastUtils.makeText(getActivity(), Toast.LENGTH_SHORT, R.string.error_code_xxx).show();
					}
				}
		});
	}
	
	/**
	 * The dialog cannot be cancelled, so the user waits until a purchase callback dismisses it.
	 */
	private void showProgressDialog() {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		builder.content(R.string.processing);
		builder.progress(true, 0);
		builder.cancelable(false);
		m_progressDialog = builder.show();
	}
				
	/**
	 * Returns a fragment without arguments. The caller must then call setArguments with
	 * KEY_GALLERY and KEY_ARTWORK_INDEX, or onCreate throws.
	 */
	public static GalleryPageFragment newInstance() {
		return new GalleryPageFragment();
	}

	/**
	 * Set by ButterKnife.bind in onViewCreated and used in onDestroyView to release the bound
	 * views.
	 */
	private Unbinder m_unbinder;
}
