/*
 * Shows one received toss reply (a sender's message over a wallpaper background) and lets the user
 * apply that background as wallpaper. onCreate reads the reply Uri from the arguments and starts
 * an authenticated GET. A successful response fills the shared toss field, and showToss binds it
 * into the views that ButterKnife attached in onViewCreated; a failure shows a toast and finishes
 * the activity. Applying the wallpaper first passes a WRITE_EXTERNAL_STORAGE check, which may show
 * a rationale dialog and a system request whose granted result re-enters setAsWallpaper. A
 * completed download comes back through onDownloadSuccess.
 */
package com.obnovo.hdwallpaper.toss;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.download.DownloadDialogFragment;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.commons.view.BezelImageView;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.gifwallpaper.GifLiveWallpaperFileUtils;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.Image;
import com.obnovo.hdwallpaper.spirit.data.Toss;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.GlideUtils;

import java.io.File;

/**
 * Implements the download status callback so that a finished background download can hand its file
 * back to this fragment.
 */
public final class TossReplyFragment extends BaseActionBarFragment implements DownloadDialogFragment.StatusCallback {

	View m_dimView;
	ImageView m_imageBackground;
	BezelImageView mProfileImage;
	TextView m_textName;
	TextView m_textContent;
	TextView m_textTime;
	TextView m_textCancel;
	TextView m_textSetAsWallpaper;
	ViewGroup m_messageInputContainer;

	/**
	 * Set in onViewCreated and released in onDestroyView, so onDestroyView relies on onViewCreated
	 * having run first.
	 */
	private Unbinder unbinder;
	/**
	 * Null until the reply response arrives; setAsWallpaper, the permission result and
	 * onDownloadSuccess all read it.
	 */
	private Toss toss;
	/**
	 * The from query parameter of the reply Uri, or null when absent; loadToss sets it in
	 * onCreate, before onViewCreated sends the per-source event.
	 */
	private String source;// 출처 구분값
	/**
	 * True when the last request went through the rationale dialog; the permission result then
	 * skips both its success event and its settings dialog.
	 */
	private boolean rationaleShown = false;
	
	/**
	 * The reply Uri travels in the arguments Bundle under KEY_URI, so it survives fragment
	 * recreation; onCreate reads it back under the same key.
	 */
	public static Fragment newInstance(@NonNull Uri reply) {
		Fragment fragment = new TossReplyFragment();
		Bundle args = new Bundle();
		args.putParcelable("KEY_URI", reply);
		fragment.setArguments(args);
		BaseModel.attachNewKey(fragment);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri replyUri = getArguments().getParcelable("KEY_URI");
		// Loading starts before any view exists, so the response handlers must cope with arriving
		// after the view is gone.
		loadToss(replyUri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_toss, container, false);
	}

	@Override
	protected void onInitActionBar() {
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		unbinder = ButterKnife.bind(this, view);
		
		// The layout's message input area has no use when only viewing a reply, so it is hidden
		// here.
		m_messageInputContainer.setVisibility(View.GONE);
		m_dimView.setBackgroundResource(R.color.alpha_black_500);
		
		AnalyticsManager.getInstance().sendToss( getContext(), "REPLY_CLICK" );
		
		// A second event carries the upper-cased source, e.g. from=push gives REPLY_CLICK_PUSH;
		// with no from parameter only the first event is sent.
		if ( source != null ) {
			AnalyticsManager.getInstance().sendToss( getContext(), "REPLY_CLICK_" + source.toUpperCase() );
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first entry is checked, because requestPermission always asks for a single
		// permission; an empty result array matches neither branch, so nothing happens.
		if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

			// Calling setAsWallpaper again repeats the permission check, which now passes and goes
			// on to applyWallpaper.
			setAsWallpaper(toss);
			try {
					// The success event is sent only for requests that went straight to the system
					// prompt, pairing with the Auth event sent in requestPermission's else branch.
					if(!rationaleShown) {
						AnalyticsManager.getInstance().sendRequestPermission(getContext(), "SetAsBackground_Reply_Toss_Auth_OK");
					}

			} catch (Exception e) {
			}

		} else if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED ) {
			if ( !ActivityCompat.shouldShowRequestPermissionRationale( getActivity(), permissions[0] ) ) {
				/**
				 * 다시는 묻지 않기 클릭 했을 때
				 */
				if(!rationaleShown) {
					// Both dialog buttons finish the activity; the negative one first opens this
					// app's details page in system settings through a package: Uri.
					MaterialDialog.SingleButtonCallback openSettingsCallback = new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(final MaterialDialog dialog, final DialogAction which) {
							Uri packageUri = Uri.fromParts("package", getContext().getPackageName(), null);
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
							startActivity(intent);
							dialog.dismiss();
							getActivity().finish();
						}
					};
					MaterialDialog.SingleButtonCallback dismissCallback = new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(final MaterialDialog dialog, final DialogAction which) {
							dialog.dismiss();
							getActivity().finish();
						}
					};
					MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
					builder.customView(R.layout.fragment_permission_storage_retry,true);
					builder.negativeText(R.string.str_setting);
					builder.onNegative(openSettingsCallback);
					builder.positiveText(R.string.ok);
					builder.onPositive(dismissCallback);
					builder.show();
				}
				// The permanent-denial case stops here; a denial that can still show a rationale
				// reaches the end of the method with no dialog or message.
				return;
			}

		}

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics failures are swallowed, so they cannot stop the screen from starting.
		try {
			String screenName = getClass().getSimpleName();
			AnalyticsManager.getInstance().sendScreenViewWithSuffix( getContext(), screenName );
		} catch ( Exception e ) {
		}
	}
	
	
	/**
	 * Bound both to the dim layer and to the cancel text.
	 */
	public void onClickCancel() {
		getActivity().finish();
	}
	
	/**
	 * Bound to the set-as-wallpaper text; it takes the same path as a granted permission result.
	 */
	public void onClickSetAsWallpaper() {
		setAsWallpaper(toss);
	}
	
	
	protected void loadToss(Uri uri) {
		// For a Uri ending in /123?from=push, tossNo is 123 and source is push.
		String tossNo = uri.getLastPathSegment();
		source = uri.getQueryParameter("from"); // 어디서 왔는지 구분값 가져오기
		String url = UrlFactory.tossReplyUrl(tossNo);
		Requests.requestByGetAuth(
			url, Toss.class,
			new Response.Listener<Toss>() {
				@Override
				public void onResponse(Toss response) {
					// The response can arrive after the fragment is gone, so in that case the
					// view-touching work is skipped.
					if ( FragmentUtils.isInvalid(TossReplyFragment.this) ) return;
					toss = response;
					showToss(toss);
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if ( FragmentUtils.isInvalid(TossReplyFragment.this) ) return;
					showError(error);
					// A reply that cannot be loaded leaves nothing to show, so the screen closes
					// after the toast.
					getActivity().finish();
				}
			}
		);
	}

	/**
	 * Text matches are checked first: an error string containing hostname or ParseError gives the
	 * connection message whatever the status is. Otherwise the HTTP status decides. For example,
	 * 403 fails the 401, 404 and >=500 checks and lands on error_code_4xx, while 302, or no
	 * response at all, gives error_code_xxx.
	 */
	private void showError(VolleyError error) {
		String errorMessage;
		String errorString = error.toString();
		if ( errorString.contains("hostname") ) {
			errorMessage = getString(R.string.error_connection);
		} else if ( errorString.contains("ParseError") ) {
			errorMessage = getString(R.string.error_connection);
		} else {
			NetworkResponse errorResponse = error.networkResponse;
			if ( errorResponse != null ) {
				int statusCode = errorResponse.statusCode;
				if ( statusCode == 401 ) {
					errorMessage = getString(R.string.error_code_401);
				} else if ( statusCode == 404 ) {
					errorMessage = getString(R.string.error_code_404);
				} else if ( statusCode >= 500 ) {
					errorMessage = getString(R.string.error_code_5xx);
				} else if ( statusCode >= 400 ) {
					errorMessage = getString(R.string.error_code_4xx);
				} else {
					errorMessage = getString(R.string.error_code_xxx);
				}
			} else {
				errorMessage = getString(R.string.error_code_xxx);
			}
		}

		ToastUtils.makeError(getActivity(), Toast.LENGTH_SHORT, errorMessage).show();
	}

	private void showToss(Toss toss) {
		final String message;
		String text = toss.getData().getText();
		// An empty or null text falls back to a template filled with the sender's name.
		if ( !TextUtils.isEmpty(text) ) {
			message = text;
		} else {
			message = String.format(getString(R.string.toss_dialog_message), toss.getData().getUser().getName());
		}
		
		Image image = toss.getData().getBackground().getPreview();
		// Without a preview image the method returns before the avatar, name, text and time are
		// set, leaving those views empty.
		if ( image == null ) return;
		
		// The GIF branch is chosen when the full background image URL contains the GIF extension,
		// but both branches load the preview image.
		if ( toss.getData().getBackground().getImage() != null && toss.getData().getBackground().getImage().getUrl() != null &&
			!toss.getData().getBackground().getImage().getUrl().isEmpty()  && toss.getData().getBackground().getImage().getUrl().contains(GifLiveWallpaperFileUtils.gifExtension)) {
			GlideRequest<GifDrawable> gifRequest = GlideUtils.loadGifWithSize(this, image);
			gifRequest.diskCacheStrategy(DiskCacheStrategy.DATA);
			gifRequest.into(m_imageBackground);
		} else {
		
			GlideRequest<Drawable> request = GlideApp.with( getContext() ).load( image.getUrl() );
			request.diskCacheStrategy(DiskCacheStrategy.DATA);
			// The static preview is decoded at its declared width and height.
			request.override( image.getWidth(), image.getHeight() );
			request.into( m_imageBackground );
		}

		Glide.with(getContext()).load(toss.getData().getUser().getAvatar().getUrl()).into(mProfileImage);
		
		m_textName.setText( toss.getData().getUser().getName() );
		m_textContent.setText( message );
		m_textTime.setText( toss.getData().getFormattedDate() );
	}

	/**
	 * Returns true when the permission is missing and a rationale dialog or system request is now
	 * pending, so the caller must stop; false means it is already granted. The system answer
	 * arrives later in onRequestPermissionsResult with the same request code.
	 */
	private boolean requestPermission(final String permission, final int requestCode) {
		if ( ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED ) {

			if ( ActivityCompat.shouldShowRequestPermissionRationale( getActivity(), permission ) ) {
				rationaleShown = true;
				MaterialDialog.SingleButtonCallback callBack = new MaterialDialog.SingleButtonCallback() {
					@Override public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
						materialDialog.dismiss();
						// The system prompt is shown only after the user acknowledges the
						// rationale.
						requestPermissions(new String[]{permission}, requestCode);
					}
				};

				MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
				builder.customView(R.layout.fragment_permission_storage,true);
				builder.positiveText(R.string.ok);
				builder.onPositive(callBack);
				builder.show();

			} else {
				rationaleShown = false;
				requestPermissions( new String[] {permission}, requestCode );
				try {
						AnalyticsManager.getInstance().sendRequestPermission(getContext(),"SetAsBackground_Reply_Toss_Auth");

				} catch (Exception e) {
				}
			}

			return true;
		}

		return false;
	}
	
	private void setAsWallpaper(final Toss toss) {
		// 101 is the request code handed to the system permission request.
		if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101)) {
			return;
		}
		
		// The tap gate is not consulted while a permission request is still pending.
		if (PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY)) {
			applyWallpaper(toss);
		}
	}

	private void applyWallpaper(Toss toss) {
		AnalyticsManager.getInstance().sendToss( getContext(), "SET_AS_WALLPAPER" );
		SetAsWallpaperTossAction setAsWallpaperAction = new SetAsWallpaperTossAction();
		setAsWallpaperAction.setMode(2);
		// Only the background part of the toss is handed to the action.
		setAsWallpaperAction.execute(this, toss.getData().getBackground() );
	}
	
	/**
	 * A new SetAsWallpaperTossAction gets the downloaded file together with the background read
	 * again from toss, so nothing carries over from the instance created in applyWallpaper.
	 */
	@Override
	public void onDownloadSuccess( DownloadDialogFragment f, String url, File file, Bundle extras ) {
		if ( FragmentUtils.isInvalid(this) ) return;
		Background background = toss.getData().getBackground();
		SetAsWallpaperTossAction setAsWallpaperAction = new SetAsWallpaperTossAction();
		setAsWallpaperAction.onDownloadSuccess( this, background, file );
	}
	
	/**
	 * Cancelling a download leaves the screen as it is.
	 */
	@Override
	public void onDownloadCancel( DownloadDialogFragment f, String url, File file, Bundle extras ) {
	}
	
}
