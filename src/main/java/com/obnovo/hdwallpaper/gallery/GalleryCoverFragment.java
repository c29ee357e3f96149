/*
 * Shows the cover page of a gallery. The gallery arrives as a Parcelable argument and is read in
 * onCreate; onViewCreated then binds the layout views and fills them with the title, subtitle, a
 * screen-sized cover image, up to three hashtags, the artist's details and a one-time fading swipe
 * guide. The options menu shows the edit and status items only to the gallery's owner, and the
 * report item only to other users; it is refreshed after a successful public/private switch. Every
 * handler shares m_gallery, and m_menu holds a value only after onCreateOptionsMenu has run.
 */
package com.obnovo.hdwallpaper.gallery;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DecodeFormat;
import com.obnovo.commons.DisplayManager;
import com.obnovo.commons.GlideApp;
import com.obnovo.commons.GlideRequest;
import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.action.UserReportAction;
import com.obnovo.hdwallpaper.activity.AbsMainActivity;
import com.obnovo.hdwallpaper.activity.AuthActivity;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.auth.UserManager;
import com.obnovo.hdwallpaper.spirit.data.Gallery;
import com.obnovo.hdwallpaper.spirit.data.User;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.system.ShareManager;
import com.obnovo.hdwallpaper.system.VolleyErrorHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 갤러리 상세보기에서 갤러리 표지에 대한 정보를 보여주는 뷰(Fragment)에 해당하는 코드이다.
 */
public class GalleryCoverFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the Gallery and onCreate reads it back.
     */
    static final String KEY_GALLERY = "KEY_GALLERY";

    /** 버터나이프 바인딩을 해제하기 위해 사용하는 */
    private Unbinder m_unbinder;

    /** 갤러리 대표 이미지 */
    @BindView(R.id.image) ImageView m_image;

    /** 3초동안 보여지는 스와이프 가이드 에니메이션 이미지 */
    @BindView(R.id.guide) ImageView m_guide;

    /** 갤러리 타이틀 */
    @BindView(R.id.title) TextView m_title;

    /** 갤러리 서브 타이틀 */
    @BindView(R.id.sub_title) TextView m_subTitle;

    /** 갤러리 대표 이미지에 표시되는 작가의 신분 */
    @BindView(R.id.type) TextView m_type;

    /** 갤러리 대표 이미지에 표시되는 작가의 이름 */
    @BindView(R.id.name) TextView m_name;

    /** 갤러리 대표 이미지에 표시되는 갤러리 테그 부분 - 첫번째 */
    @BindView(R.id.tag1) TextView m_tag1;

    /** 갤러리 대표 이미지에 표시되는 갤러리 테그 부분 - 두번째 */
    @BindView(R.id.tag2) TextView m_tag2;

    /** 갤러리 대표 이미지에 표시되는 갤러리 테그 부분 - 세번째 */
    @BindView(R.id.tag3) TextView m_tag3;

    /** 현재 갤러리에 대한 데이터 */
    private Gallery m_gallery;

    /** 옵션메뉴를 동적으로 수정하기 위해 필요한 멤버 */
    private Menu m_menu;

    /**
     * Empty public constructor so the framework can recreate the fragment; the gallery comes back
     * through the arguments, not through constructor parameters.
     */
    public GalleryCoverFragment() { }

    /**
     * 갤러리에대한 데이터를 적용해서 갤러리 표지 정보를 보여주는 GalleryCoverFragment 객체를 생성해 리턴한다.
     * @param gallery 갤러리 표지 정보를 보여주기 위한 갤러리에 대한 데이터
     * @return 주어진 갤러리 데이터를 이용해서 갤러리 표지 정보를 보여주는 GalleryCoverFragment 객체 리턴
     */
    public static GalleryCoverFragment newInstance(Gallery gallery) {
        // Keeping the gallery in the arguments rather than in a field lets it survive when the
        // system recreates the fragment.
        GalleryCoverFragment fragment = new GalleryCoverFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_GALLERY, gallery);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a fragment with no arguments, so onCreate leaves m_gallery null.
     */
    public static GalleryCoverFragment newInstance() {
        return new GalleryCoverFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments m_gallery stays null, and initContent stops at its first getTitle call
        // and falls into its catch.
        if(getArguments() != null) {
            m_gallery = getArguments().getParcelable(KEY_GALLERY);
        }
    }

    /**
     * 이 뷰를 떠날 때 분석 이벤트를 전송한다.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Analytics failures are swallowed so that leaving the screen is never interrupted by
            // them.
            AnalyticsManager.getInstance().sendGallery(getActivity(),
                    "Back_Cover_Gallery");
        } catch (Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery_cover, container, false);
    }

    /**
     * 옵션메뉴를 활성화하고 뷰를 바인딩한 뒤 갤러리 정보를 표시한다.
     * @param view 인플레이션된 갤러리 표지 정보 레이아웃
     * @param savedInstanceState 저장해 놓은 데이터가 없으면 null이 넘어온다.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be requested, or onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);    //옵션메뉴가 사용하도록 정의한다.
        // Binding has to come before initContent, which writes into the bound views; the returned
        // Unbinder is released in onDestroyView.
        m_unbinder = ButterKnife.bind(this, view);
        initContent();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        m_menu = menu;
        // Removes items already added by the host or by other fragments, so only this fragment's
        // menu remains.
        m_menu.clear();
        inflater.inflate(R.menu.fragment_gallery_cover, m_menu);
        // updateOptionMenu reads m_menu, so the field is assigned before this call.
        updateOptionMenu();
    }

    /**
     * 갤러리 정보를 뷰에 표시한다.
     */
    private void initContent() {
        // Any exception, including one caused by a null m_gallery, silently skips the remaining
        // steps, so those views keep their layout defaults.
        try {
            if(!TextUtils.isEmpty(m_gallery.getTitle())) {
                m_title.setText(m_gallery.getTitle());
            }

            if(!TextUtils.isEmpty(m_gallery.getSubTitle())) {
                m_subTitle.setText(m_gallery.getSubTitle());
            }

            if (!TextUtils.isEmpty(m_gallery.getCoverUrl())) {
                StringBuilder builder = new StringBuilder(m_gallery.getCoverUrl());
                // Asks for the cover with the type=h1280 query parameter appended after a '?'.
                builder.append("?type=h1280");
                Point realSize = DisplayManager.getInstance().getRealSize(getContext());
                GlideRequest<Bitmap> bitmapGlideRequest = GlideApp
                        .with(getContext())
                        .asBitmap()
                        .load(builder.toString());
                bitmapGlideRequest.format(DecodeFormat.PREFER_ARGB_8888);
                // Decodes the image at the device's real display size in pixels, e.g. 1080 by
                // 1920, and prefers full ARGB_8888 colour.
                bitmapGlideRequest.override(realSize.x, realSize.y);
                // A thumbnail at 0.2 of the target size is shown first, while the full image
                // loads.
                bitmapGlideRequest.thumbnail(0.2f).into(m_image);
            }

            if(!TextUtils.isEmpty(m_gallery.getTags())) {
                // Tags are comma separated, and only the first three get a view. E.g.
                // "sky,sea,city,night" shows #sky, #sea and #city, and night is dropped.
                String[] tags = m_gallery.getTags().split(",");
                for(int idx = 0 ; idx < tags.length ; idx ++) {
                    switch (idx) {
                        case 0:
                            m_tag1.setText("#" + tags[idx]);
                            m_tag1.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            m_tag2.setText("#" + tags[idx]);
                            m_tag2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            m_tag3.setText("#" + tags[idx]);
                            m_tag3.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            User user = m_gallery.getUser();
            // Artist type and name are set independently; each is set only when the user exists
            // and the value is non-empty.
            if(user != null && !TextUtils.isEmpty(user.getArtistType())) {
                m_type.setText(user.getArtistType());
            }

            if(user != null && !TextUtils.isEmpty(user.getName())) {
                m_name.setText(user.getName());
            }

            // The guide shows only while the preference flag is on. The flag is switched off when
            // the animation ends, so later covers skip the guide.
            if(PreferencesManager.getInstance().isShowGallerySwipeGuide(getContext())) {
                m_guide.setVisibility(View.VISIBLE);
                Animation fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                // Overrides the duration in the animation resource with 3000 ms.
                fadeAnimation.setDuration(3000);
                m_guide.startAnimation(fadeAnimation);
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {
                        // If FragmentUtils.isInvalid reports the fragment as invalid, nothing is
                        // touched and the flag stays on, so the guide will appear again next time.
                        if(FragmentUtils.isInvalid(GalleryCoverFragment.this)) {
                            return;
                        }
                        m_guide.setVisibility(View.GONE);
                        PreferencesManager.getInstance().setShowGallerySwipeGuide(getContext(), false);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * 이 뷰에 대한 화면 정보를 분석 도구로 전송한다.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // The simple class name is used as the screen name, so renaming the class changes the
            // name of the reported screen.
            String name = getClass().getSimpleName();
            AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), name);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When PreventDoubleTap rejects the tap for TAP_KEY_A, no action runs and the item goes to
        // the default handling.
        if(!PreventDoubleTap.isTapAllowed(PreventDoubleTap.TAP_KEY_A)) {
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case R.id.action_edit:
                // Edit opens GalleryCardsFragment for this same gallery on the current tab's
                // stack.
                Fragment fragment = GalleryCardsFragment.newInstance(m_gallery);
                AbsMainActivity.getTabStack(this).pushFragment(fragment);
                return true;
            case R.id.action_share:
                share();
                // Share breaks instead of returning true, so the call also reaches the superclass
                // handler and returns its result.
                break;
            case R.id.action_status:
                onClickSwitchStatus();
                return true;
            case R.id.action_report:
                onClickGalleryReport();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 갤러리를 공유하기 위해 이용자가 버튼을 터치했을 때 호출된다.
     */
    private void share() {
        try {
            AnalyticsManager.getInstance().sendShare(getContext(),
                    "Share_Cover_Gallery");
            AnalyticsManager.getInstance().sendGallery(getContext(),
                    "Share_Cover_Gallery");
        } catch (Exception e) {

        }
        // Shares under the type "gallery" with the gallery's id, passing an empty string as the
        // last argument.
        ShareManager.getInstance().shareFromFragment(this, "gallery", m_gallery.getId(), "");
    }

    /**
     * 옵션 메뉴를 상태에 맞게 뷰 업데이트한다.
     */
    private void updateOptionMenu() {
        // Ownership is decided by UserManager, which compares the gallery's user with the
        // signed-in user.
        boolean isOwner = UserManager.getInstance().isSameUser(m_gallery.getUser());
        boolean isPublished = m_gallery.getPublished();
        MenuItem editMenu = m_menu.findItem(R.id.action_edit);
        editMenu.setVisible(isOwner); //게시물 편집 메뉴는 현재 사용자가 만든 게시물일때만 활성화 한다.

        MenuItem statusMenu = m_menu.findItem(R.id.action_status);
        statusMenu.setVisible(isOwner); //갤러리 상태변경 메뉴는 현재 사용자가 만든 게시물일때만 활성화 한다.
        // The title names the action to take: a published gallery offers the switch to private, an
        // unpublished one the switch to public.
        statusMenu.setTitle(isPublished ? R.string.action_switch_gallery_private
                : R.string.action_switch_gallery_public);     //게시물 상태에 따라 메뉴제목은 달라진다.

        MenuItem reportMenu = m_menu.findItem(R.id.action_report);
        reportMenu.setVisible(!isOwner); //신고하기 메뉴는 현재 사용자가 만든 게시물이 아닐때만 활성화 한다.
    }

    /**
     * 현재 이용자가 만든 갤러리의 상태(비밀 혹은 공개)를 바꿔준다.
     */
    public void onClickSwitchStatus() {
        // Captured before the request, so the callback flips the state the request was built from.
        final boolean isPublished = m_gallery.getPublished();
        String url = UrlFactory.galleryStatusUrl(m_gallery.getId());
        Response.Listener<Object> responseListener = new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // Local state changes only after the server responds with success, and the error
                // path leaves it as it was. The menu is then redrawn, and GalleryStatus.set is
                // called with true and the updated gallery.
                m_gallery.setPublished(!isPublished);
                updateOptionMenu();
                GalleryStatus.set(true, m_gallery);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors go to VolleyErrorHandler with an auth listener built from the current
                // activity.
                VolleyErrorHandler errorHandler = new VolleyErrorHandler(getActivity());
                errorHandler.setErrorListener(new VolleyErrorHandler.AuthErrorListener(getActivity()));
                errorHandler.dispatchError(volleyError);
            }
        };

        // Sends a PUT carrying the opposite publish flag; e.g. a published gallery is sent false.
        Requests.requestByPutAuth(url, ParamFactory.paramsForPublish(!isPublished), Object.class,
                responseListener, errorListener);
    }

    /**
     * 사용자가 갤러리를 부정 사용한 게시물로 신고하는 부분이다.
     */
    public void onClickGalleryReport() {
        try {
            AnalyticsManager.getInstance().sendGallery(getContext(),
                    "Report_Cover_Gallery");
        } catch (Exception e) {

        }

        // A signed-out user is counted in the sign-in stats and sent to the sign-in screen, and no
        // report is made.
        if(UserManager.getInstance().isLoggedOut()) {
            AnalyticsManager.getInstance()
                    .sendSignInStats(getContext(), "REPORT");
            startActivity(AuthActivity.createSignInIntent(getContext(), 16));
            return;
        }

        //부정사용 제보이유를 선정한다.
        HashMap<String, String> options = new LinkedHashMap<>();
        options.put(getString(R.string.report_type_adult), "A"); //성인, 음란물과 관련된 부분
        options.put(getString(R.string.report_type_spam), "S"); //스팸 컨텐츠
        options.put(getString(R.string.report_type_copyright), "C"); //저작권 위반
        options.put(getString(R.string.report_type_etc), "E"); //기타

        UserReportAction.OnResultListener listener = new UserReportAction.OnResultListener() {
            @Override
            public void onResult(Boolean reported) {
                // The result may arrive after the fragment is gone; in that case no toast is
                // shown.
                if(FragmentUtils.isInvalid(GalleryCoverFragment.this)) {
                    return;
                }
                //주어진 인자 reported에 따라서 부정사용 제보 처리결과를 처리한다.
                String result = reported ? getString(R.string.report_gallery_success)
                        : getString(R.string.report_gallery_fail);
                Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            }
        };

        //부정사용 제보 요청을 구성해서 실행한다.
        UserReportAction.Builder builder = new UserReportAction.Builder(getContext());
        builder.setUrl(UrlFactory.reportGalleryUrl());
        builder.setUuid(m_gallery.getId());
        builder.setOptions(options);
        // The default tag is "A", the adult-content code, which is also the first option.
        builder.setDefaultTag("A");
        builder.setResultListener(listener);
        builder.show();
    }

    /**
     * 버터나이프를 해제한다.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; after this they are null, so late callbacks must check the
        // fragment before touching them.
        m_unbinder.unbind();
    }

    /**
     * 테그를 터치했을 때 호출된다. 현재는 아무 동작도 하지 않는다.
     */
    public void onClickTag() {}
}
