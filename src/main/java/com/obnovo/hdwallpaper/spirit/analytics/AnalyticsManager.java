package com.obnovo.hdwallpaper.spirit.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obnovo.hdwallpaper.spirit.R;

import java.lang.reflect.Field;

/**
 * Google Analytics 추적 관리자
 *
 * 역할:
 * 1. 앱 사용자 행동 추적 (이벤트, 스크린뷰)
 *
 * 2. 멀티 트래커 관리
 *    - 용도별로 분리된 트래커 사용 (메인, 배경, 통계, 검색 등)
 *
 * Singleton Pattern: 하나의 인스턴스만 사용
 * Lazy Initialization: 트래커는 처음 사용 시 생성
 * Thread Safety: Not thread-safe
 *   - 여러 스레드에서 트래커를 동시에 초기화할 경우 중복 생성 가능
 */
public final class AnalyticsManager {

    // Singleton 인스턴스
    private static final AnalyticsManager instance = new AnalyticsManager();

    // 다양한 용도별 GA 트래커들
    private com.google.android.gms.analytics.Tracker mainTracker;        // 메인 트래커
    /**
     * Each tracker field stays null until its getter first succeeds and is then reused for the
     * rest of the process.
     */
    private com.google.android.gms.analytics.Tracker backgroundTracker;  // 배경 관련 통계
    private com.google.android.gms.analytics.Tracker appTracker;         // 앱 시작
    private com.google.android.gms.analytics.Tracker statsTracker;       // 사용자 통계
    private com.google.android.gms.analytics.Tracker pageTracker;        // 페이지 추적
    private com.google.android.gms.analytics.Tracker userActionTracker;  // 사용자 행동
    private com.google.android.gms.analytics.Tracker searchTracker;      // 검색

    // 디버그 모드 캐시 (최초 1회만 계산)
    private Boolean debugEnabled;

    // Private constructor for singleton pattern
    private AnalyticsManager() {}

    /**
     * AnalyticsManager의 유일한 인스턴스를 반환
     *
     * @return AnalyticsManager 인스턴스
     */
    public static AnalyticsManager getInstance() {
        // The instance is created when the class loads, so this never returns null and needs no
        // locking.
        return instance;
    }

    /**
     * 앱 시작 이벤트용 GA 트래커 초기화
     *
     * Lazy Initialization: 처음 호출 시에만 트래커 생성하고 캐싱
     *
     * @param context 애플리케이션 컨텍스트
     * @return 초기화된 GA 트래커 (실패 시 null)
     */
    private com.google.android.gms.analytics.Tracker getAppTracker(Context context) {
        try{
            // Using the application context keeps this process-wide singleton from holding on to
            // an Activity. A null context throws here and the method yields null.
            Context applicationContext = context.getApplicationContext();

            // 트래커가 아직 초기화되지 않았으면 생성
            if( this.appTracker == null )
            {
                // The app tracker is built from one fixed resource in every build type; only the
                // main and background trackers switch on the build. The field is assigned only
                // when newTracker returns, so a failure here is retried on the next call.
                this.appTracker = GoogleAnalytics.getInstance(applicationContext)
                        .newTracker(R.xml.app_tracker_for_real);
            }

            return this.appTracker;
        }catch (Exception e){
            // 초기화 실패 시 null 반환 (앱 크래시 방지)
            return null;
        }
    }

    /**
     * GA 이벤트 전송 (공통 헬퍼)
     *
     * Null Safety: 트래커가 null이면 전송하지 않음
     *
     * @param tracker GA 트래커 (null 허용)
     * @param category 이벤트 카테고리
     * @param action 이벤트 액션
     */
    private void sendEvent(com.google.android.gms.analytics.Tracker tracker, String category, String action) {
        // A tracker that failed to initialise arrives here as null, and the event is dropped
        // silently.
        if( tracker == null ) return;  // Null safety check

        // The label is sent as an empty string. Any exception stops here, so analytics failures
        // never reach the caller.
        try{
            sendEventWithSampling(tracker, category, action, null, null);
        }catch (Exception e){
            // 이벤트 전송 실패는 무시 (분석 데이터 손실은 앱 기능에 영향 없음)
        }

    }

    /**
     * 레이블이 있는 GA 이벤트 전송 (공통 헬퍼)
     *
     * @param tracker GA 트래커 (null 허용)
     * @param category 이벤트 카테고리
     * @param action 이벤트 액션
     * @param label 상세 레이블
     */
    private void sendEventWithLabel(com.google.android.gms.analytics.Tracker tracker, String category, String action, String label) {
        // A null label is allowed and goes out as an empty string.
        if( tracker == null ) return;

        try{
            sendEventWithSampling(tracker, category, action, label, null);
        }catch (Exception e) {}
    }

    /**
     * 디버그 모드 활성화 여부 확인
     *
     * 리플렉션을 사용해 BuildConfig.DEBUG 값을 읽음
     *
     * @param context 애플리케이션 컨텍스트
     * @return 디버그 모드면 true, 릴리스 모드면 false
     */
    private boolean isDebugBuild(Context context) {
        // The result is worked out once and kept for the life of the singleton, so the first
        // context passed decides it for every later call.
        if (debugEnabled == null) {
            try {
                // 패키지 이름으로 BuildConfig 클래스 동적 로드
                Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
                // getField only finds a public field, and getBoolean takes null because DEBUG is
                // static.
                Field debugField = buildConfig.getField("DEBUG");
                debugEnabled = debugField.getBoolean(null);
            } catch (Exception e) {
                // 리플렉션 실패 시 릴리스 모드로 간주
                debugEnabled = false;
            }
        }
        // Unboxing cannot fail here, because every path above leaves debugEnabled non-null.
        return debugEnabled;
    }

    // ==================== App Lifecycle Events ====================

    /**
     * 앱 시작 이벤트 로깅
     *
     * @param context 애플리케이션 컨텍스트
     */
    public void sendAppStart(Context context){
        // No Exception from tracker setup or sending leaves this method. Every public send method
        // follows the same rule.
        try{
            // APP/START goes only to the app tracker, whose configuration is separate from the
            // main tracker's.
            sendEvent(getAppTracker(context), "APP", "START");
        }catch (Exception e){}
    }

    /**
     * Live Watch 벽지 설정 이벤트 로깅
     *
     * @param context 애플리케이션 컨텍스트
     * @param name 이벤트 레이블
     */
    public void sendLiveWatchSetAsWallpaper(Context context, String name){
        try{
            // name이 null인 경우 "NULL" 문자열로 대체
            String label = ( name != null )? name : "NULL";
            // Replacing null with "NULL" keeps a missing name apart from an empty one; passing
            // null straight through would send an empty label.
            sendEventWithLabel(getStatsTracker(context), "LiveWatch", "SetAsWallpaper", label);
        }catch (Exception e){}
    }

    /**
     * Cover 기능 비활성화 이벤트
     */
    public void sendCoverDisable(Context context){
        try{
            sendEvent(getStatsTracker(context), "COVER", "DISABLE");
        }catch (Exception e){}
    }

    /**
     * Cover 기능 활성화 이벤트
     */
    public void sendCoverEnable(Context context){
        try{
            sendEvent(getStatsTracker(context), "COVER", "ENABLE");
        }catch (Exception e){}
    }

    // ==================== Page Visit Events ====================

    /**
     * 페이지 방문 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     */
    public void sendPageVisit(Context context){
        try{
            // Page events use the main tracker, so debug builds send them through the debug
            // configuration.
            sendEvent(getMainTracker(context), "PAGE", "VISIT");
        }catch (Exception e){}
    }

    /**
     * 태그 페이지 방문 이벤트
     */
    public void sendPageTag(Context context){
        try{
            sendEvent(getMainTracker(context), "PAGE", "TAG");
        }catch (Exception e){}
    }

    /**
     * 사용자 페이지 방문 이벤트
     */
    public void sendPageUser(Context context){
        try{
            sendEvent(getMainTracker(context), "PAGE", "USER");
        }catch (Exception e){}
    }

    /**
     * 전체 유사물 보기 이벤트
     */
    public void sendPageAllSimilar(Context context){
        try{
            sendEvent(getMainTracker(context), "PAGE", "ALL_SIMILAR");
        }catch (Exception e){}
    }

    /**
     * 다운로드 페이지 이동 이벤트
     */
    public void sendPageDownload(Context context){
        try{
            sendEvent(getMainTracker(context), "PAGE", "DOWNLOAD");
        }catch (Exception e){}
    }

    /**
     * 즐겨찾기 페이지 이동 이벤트
     */
    public void sendPageFavorite(Context context){
        try{
            sendEvent(getMainTracker(context), "PAGE", "FAVORITE");
        }catch (Exception e){}
    }

    /**
     * 연락처로 설정하기 페이지 이동 이벤트
     */
    public void sendPageSetAsContact(Context context){
        try{
            sendEvent(getMainTracker(context), "PAGE", "SET_AS_CONTACT");
        }catch (Exception e){}
    }

    /**
     * 배경화면 설정 페이지 이동 이벤트
     */
    public void sendPageSetAsWallpaper(Context context, String label){
        try{
            sendEventWithLabel(getMainTracker(context), "PAGE", "SET_AS_WALLPAPER", label);
        }catch (Exception e){}
    }

    public void sendSearchTag(Context context, String name){
        try{
            // Search events have their own tracker, and the searched name is the label; a null
            // name goes out as an empty label.
            sendEventWithLabel(getSearchTracker(context), "SEARCH", "TAG", name);
        }catch (Exception e){}
    }

    public void sendSearchUser(Context context, String name){
        try{
            sendEventWithLabel(getSearchTracker(context), "SEARCH", "USER", name);
        }catch (Exception e){}
    }

    /**
     * 검색 기능 사용 이벤트
     */
    public void sendExploreSearch(Context context) {
        try {
            sendEvent( getMainTracker(context), "EXPLORE", "SEARCH" );
        } catch (Exception e) { }
    }

    /**
     * 셔플 기능 사용 이벤트
     */
    public void sendExploreShuffle(Context context) {
        try {
            sendEvent( getMainTracker(context), "EXPLORE", "SHUFFLE" );
        } catch (Exception e) { }
    }

    /**
     * 카툰 클릭 이벤트
     */
    public void sendCartoonClick(Context context, String name){
        try{
            // Cartoon events use the page tracker, not the main tracker that the other page events
            // use.
            sendEventWithLabel(getPageTracker(context), "CARTOON", "CARTOON_CLICK", name);
        }catch (Exception e){}
    }

    public void sendCartoonMore(Context context, String label){
        try{
            sendEventWithLabel(getPageTracker(context), "CARTOON", "MORE", label);
        }catch (Exception e){}
    }

    /**
     * 카툰 다음 페이지 보기 클릭 이벤트
     */
    public void sendCartoonNextPage(Context context, String nickname){
        try{
            sendEventWithLabel(getPageTracker(context), "CARTOON", "NEXT_PAGE", nickname);
        }catch (Exception e){}
    }

    // ==================== User Interaction Events ====================

    /**
     * 좋아요 클릭 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param type 이벤트 레이블
     */
    public void sendLike(Context context, String type){
        try{
            // User action events use one tracker whose resource does not change with the build
            // type.
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "LIKE", type);
        } catch (Exception e) {}
    }

    /**
     * 좋아요 누른 사용자 전체보기 클릭 이벤트
     */
    public void sendLikersMore(Context context, String nickname){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "LIKERS_MORE", nickname);
        }catch (Exception e){}
    }

    /**
     * 좋아요 누른 사용자 아이콘 클릭 이벤트
     */
    public void sendLikersIcon(Context context, String nickname){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "LIKERS_ICON", nickname);
        }catch (Exception e){}
    }

    /**
     * 팔로우 클릭 이벤트
     */
    public void sendFollow(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "FOLLOW", eventLabel);
        }catch (Exception e){}
    }

    /**
     * 다른 사용자 프로필 보기 클릭 이벤트
     */
    public void sendOthersProfile(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "OTHERS_PROFILE", eventLabel);
        }catch (Exception e){}
    }

    /**
     * 페이지 이동 사용자 행동 이벤트
     */
    public void sendUserActionPage(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "PAGE", eventLabel);
        }catch (Exception e){}
    }

    /**
     * 토스 클릭 이벤트
     */
    public void sendToss(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "TOSS", eventLabel);
        }catch (Exception e){}
    }

    /**
     * 업로드 이벤트
     */
    public void sendUpload(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "UPLOAD", eventLabel);
        }catch (Exception e){}
    }

    /**
     * 프로필 선택 클릭 이벤트
     */
    public void sendProfile(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "PROFILE", eventLabel);
        }catch (Exception e){}
    }

    public void sendTextVote(Context context, String eventLabel){
        try{
            sendEventWithLabel(getStatsTracker(context), "TEXT", "VOTE", eventLabel);
        }catch (Exception e){}
    }

    public void sendUploadImageType(Context context, String action){
        try{
            // The argument becomes the event action, not the label, and the label goes out empty.
            sendEvent(getStatsTracker(context), "UPLOAD_IMAGE_TYPE", action);
        }catch (Exception e){}
    }

    public void sendUploadImageSame(Context context, String action){
        try{
            // As in sendUploadImageType, the argument is the action and the label is empty.
            sendEvent(getStatsTracker(context), "UPLOAD_IMAGE_SAME", action);
        }catch (Exception e){}
    }

    public void sendSignInStats(Context context, String action){
        try{
            // As in sendUploadImageType, the argument is the action and the label is empty.
            sendEvent(getStatsTracker(context), "SIGNIN", action);
        }catch (Exception e){}
    }

    // ==================== News & Notification Events ====================

    /**
     * 새 소식 클릭 이벤트
     */
    public void sendNewNotification(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "NEW_NOTIFICATION", eventLabel);
        }catch (Exception e){}
    }

    /**
     * 소식 클릭 이벤트
     */
    public void sendNotificationAction(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "NOTIFICATION", eventLabel);
        }catch (Exception e){}
    }

    // ==================== Message Events ====================

    public void sendMessage(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "MESSAGE", "SEND", eventLabel);
        }catch (Exception e){}
    }

    public void sendMessageVisit(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "MESSAGE", "VISIT", eventLabel);
        }catch (Exception e){}
    }

    // ==================== Tracking Events ====================

    /**
     * 추적 프로필 이벤트
     */
    public void sendTrackingProfile(Context context, String label){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_TRACKING", "PROFILE", label);
        } catch (Exception e){}
    }

    public void sendTrackingTranslate(Context context, String label){
        try {
            sendEventWithLabel(getUserActionTracker(context), "USER_TRACKING", "TRANSLATE", label);
        } catch (Exception e){}
    }

    public void sendCommentTranslate(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "COMMENT_TRANSLATE", eventLabel);
        }catch (Exception e){}
    }

    // ==================== Profile Management Events ====================

    public void sendProfileLikesTab(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "PROFILE_LIKES_TAB", eventLabel);
        }catch (Exception e){}
    }

    public void sendEditProfile(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "EDIT_PROFILE", eventLabel);
        }catch (Exception e){}
    }

    public void sendDeletePost(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "DELETE_POST", eventLabel);
        }catch (Exception e){}
    }

    public void sendEditPost(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "EDIT_POST", eventLabel);
        }catch (Exception e){}
    }

    // ==================== Social Interaction Events ====================

    public void sendComment(Context context, String eventLabel){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "COMMENT", eventLabel);
        }catch (Exception e){}
    }

    public void sendLikersIconMore(Context context, String icon){
        try{
            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "LIKERS_ICON_MORE", icon);
        }catch (Exception e){}
    }

    // ==================== User Statistics Tracking ====================

    /**
     * 통계용 트래커 초기화
     *
     * @param context 애플리케이션 컨텍스트
     * @return 초기화된 GA 트래커 (실패 시 null)
     */
    private com.google.android.gms.analytics.Tracker getStatsTracker(Context context){
        try{
            Context applicationContext = context.getApplicationContext();

            if( this.statsTracker == null )
            {
                this.statsTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.app_tracker_for_stats);
            }

            return this.statsTracker;
        }catch(Exception e){
            return null;
        }
    }

    // ==================== Statistics & Analytics Events ====================

    /**
     * 이미지 필터 적용 완료 이벤트
     *
     * @param count 레이블로 보낼 값
     */
    public void reportImageFilter(Context context, int count){
        try{
            // A count of 3 becomes label "3". This event goes to the main tracker even though it
            // is a statistic.
            String countString = String.valueOf(count);

            sendEventWithLabel(getMainTracker(context), "COMPLETE", "IMAGE_FILTER", countString);
        }catch (Exception e){}
    }

    /**
     * 텍스트 길이 이벤트
     */
    public void reportTextLength(Context context, int length){
        try{
            String strLength = String.valueOf(length);

            sendEventWithLabel(getStatsTracker(context), "TEXT", "LENGTH", strLength);
        }catch (Exception e){}
    }

    /**
     * 업로드 필터 선택 이벤트
     */
    public void reportUploadFilter(Context context, int index)
    {
        try{
            // The index is sent in decimal, so the first filter, index 0, becomes label "0".
            String indexText = String.valueOf(index);

            sendEventWithLabel(getUserActionTracker(context), "USER_ACTION", "UPLOAD_FILTER", indexText);
        }catch (Exception e){}
    }

    /**
     * 텍스트 활성화 이벤트
     */
    public void reportTextEnabled(Context context, String text)
    {
        try {
            sendEventWithLabel(getStatsTracker(context), "TEXT", "ENABLED", text);
        }catch (Exception e) { }
    }

    // ==================== Ad Availability Events ====================

    public void sendFacebookAdAvailable(Context context, int count){
        try{
            // A count of 5 goes out as label "5". Both outcomes share this category and differ
            // only by action.
            sendEventWithLabel(getStatsTracker(context), "FACEBOOK_AD_AVAILABLE", "AVAILABLE", String.valueOf(count));
        }catch (Exception e){}
    }

    public void sendFacebookAdNotAvailable(Context context, String eventLabel){
        try{
            sendEventWithLabel(getStatsTracker(context), "FACEBOOK_AD_AVAILABLE", "NOT_AVAILABLE", eventLabel);
        }catch (Exception e){}
    }

    public void sendRewardAdAvailable(Context context, String action){
        try{
            // The argument is the action under "REWARD_AD_AVAILABLE", with an empty label.
            sendEvent(getStatsTracker(context), "REWARD_AD_AVAILABLE", action);
        }catch (Exception e){}
    }

    public void sendRewardAdNotAvailable(Context context, int code){
        try{
            // Code 3 gives action "NOT_AVAILABLE_3", and a negative code keeps its sign, as in
            // "NOT_AVAILABLE_-1".
            sendEvent(getStatsTracker(context), "REWARD_AD_AVAILABLE", "NOT_AVAILABLE_" + String.valueOf(code));
        }catch (Exception e){}
    }

    // ==================== Screen View Events ====================

    /**
     * Screen View 기록 (통계 트래커)
     *
     * @param context 애플리케이션 컨텍스트
     * @param path 화면 이름
     */
    public void sendScreenView(Context context, String path) {
        try{
            // A null tracker makes setScreenName throw, the catch swallows it, and no hit is sent.
            // A screen name set on a tracker stays set, so later events sent through the stats
            // tracker carry it too.
            com.google.android.gms.analytics.Tracker tracker = getStatsTracker(context);
            // Tracker에 화면 이름 설정
            tracker.setScreenName(path);
            // 화면 조회 히트 전송
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

        }catch (Exception e){}
    }

    /**
     * Screen View 기록 (배경 트래커, 화면 이름 뒤에 "_O"를 붙임)
     *
     * @param context 애플리케이션 컨텍스트
     * @param path 화면 이름
     */
    public void sendScreenViewWithSuffix(Context context, String path) {
        try{
            com.google.android.gms.analytics.Tracker tracker = getBackgroundTracker(context);
            // The suffix is appended as is, so "Main" becomes "Main_O" and a null path becomes
            // "null_O". The name stays set on the background tracker for its later events as well.
            tracker.setScreenName(path + "_O");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e){}
    }

    /**
     * LiveWatch 미리보기 이벤트
     */
    public void sendLiveWatchPreview(Context context, String eventLabel){
        try{
            // Unlike most label methods, a null label here goes out as the text "NULL" rather than
            // as an empty label, so the two cases stay apart in reports.
            String label = (eventLabel == null)? "NULL" : eventLabel;
            sendEventWithLabel(getStatsTracker(context), "LiveWatch", "Preview", label);
        }catch (Exception e)
        {}
    }

    public void sendLiveWatchEditor(Context context, String eventLabel)
    {
        try{
            // Null is turned into "NULL" as in Preview.
            String label = (eventLabel == null)? "NULL" : eventLabel;
            sendEventWithLabel(getStatsTracker(context), "LiveWatch", "Editor", label);
        }catch(Exception e){}
    }

    /**
     * LiveWatch 리뷰 이벤트
     * @param context
     * @param eventLabel
     */
    public void sendLiveWatchReview(Context context, String eventLabel)
    {
        try{

            // Null is turned into "NULL" as in Preview.
            String label = (eventLabel == null)? "NULL" : eventLabel;
            sendEventWithLabel(getStatsTracker(context), "LiveWatch", "ReView", label);
        }catch(Exception e){}
    }

    // ==================== Trackers ====================

    /**
     * 배경 관련 추적용 트래커 초기화
     *
     * Debug/Release 빌드에 따라 다른 설정 사용
     *
     * @param context 애플리케이션 컨텍스트
     * @return 초기화된 GA 트래커 (실패 시 null)
     */
    private com.google.android.gms.analytics.Tracker getBackgroundTracker(Context context)
    {
        try{
            Context applicationContext = context.getApplicationContext();

            // If creation throws, the field stays null and this returns null, so the next call
            // tries again. Advertising ID collection below is switched on at every lookup, not
            // only when the tracker is first made.
            if( this.backgroundTracker == null )
            {
                // 디버그/릴리즈 빌드에 따라 다른 트래커 사용
                if( isDebugBuild(applicationContext) )
                {
                    // In debug builds the main and background trackers are built from the same
                    // debug resource; release builds give each its own.
                    this.backgroundTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.app_tracker_for_debug);
                }
                else
                {
                    this.backgroundTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.app_tracker_ogq_backgrounds);
                }
            }

            // 광고 ID 수집 활성화
            this.backgroundTracker.enableAdvertisingIdCollection(true);

            return this.backgroundTracker;

        }catch (Exception e){
            return null;
        }
    }

    /**
     * 메인 트래커 초기화
     *
     * Debug/Release 빌드에 따라 다른 설정 사용
     *
     * @param context 애플리케이션 컨텍스트
     * @return 초기화된 GA 트래커 (실패 시 null)
     */
    private com.google.android.gms.analytics.Tracker getMainTracker(Context context)
    {
        try{
            Context applicationContext = context.getApplicationContext();

            // Same rule as the background tracker: a failed creation leaves the field null for a
            // retry, and the build type is read through the cached isDebugBuild.
            if( this.mainTracker == null )
            {
                // 디버그/릴리즈 빌드에 따라 다른 트래커 사용
                if( isDebugBuild(applicationContext) )
                {
                    this.mainTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.app_tracker_for_debug);
                }
                else
                {
                    this.mainTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.app_tracker);
                }
            }

            // 광고 ID 수집 활성화
            this.mainTracker.enableAdvertisingIdCollection(true);

            return this.mainTracker;

        }catch (Exception e){
            return null;
        }
    }

    /**
     * 페이지(카툰) 추적용 트래커 초기화
     *
     * @param context 애플리케이션 컨텍스트
     * @return 초기화된 GA 트래커 (실패 시 null)
     */
    private com.google.android.gms.analytics.Tracker getPageTracker(Context context)
    {
        try{
            Context applicationContext = context.getApplicationContext();

            if( this.pageTracker == null )
            {
                this.pageTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.app_tracker_for_pageplus);
            }

            return this.pageTracker;
        }catch (Exception e){
            return null;
        }
    }

    private com.google.android.gms.analytics.Tracker getSearchTracker(Context context)
    {
        try{
            Context applicationContext = context.getApplicationContext();

            if( this.searchTracker == null )
            {
                this.searchTracker = GoogleAnalytics.getInstance(applicationContext).newTracker(R.xml.app_tracker_for_search);
            }

            return this.searchTracker;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 사용자 행동 추적용 트래커 초기화
     */
    private com.google.android.gms.analytics.Tracker getUserActionTracker(Context context){
        try{
            Context applicationContext = context.getApplicationContext();

            if( this.userActionTracker == null )
            {
                this.userActionTracker = GoogleAnalytics.getInstance(applicationContext)
                        .newTracker(R.xml.app_tracker_for_useraction);
            }

            return this.userActionTracker;
        }catch (Exception e){
            return null;
        }
    }

    // ==================== Complete Events ====================

    /**
     * 배경화면 설정 완료 이벤트
     */
    public void sendSetAsWallpaper(Context context, String target) {
        try {
            sendEventWithLabel(getMainTracker(context), "COMPLETE", "SET_AS_WALLPAPER", target);
        } catch (Exception e) { }
    }

    /**
     * 사용자 파일로 설정 완료 이벤트
     */
    public void sendSetAsUserFile(Context context){
        try{
            sendEvent(getMainTracker(context), "COMPLETE", "SET_AS_USER_FILE");
        }catch (Exception e){}
    }

    /**
     * 공유 완료 이벤트
     */
    public void sendCompleteShare(Context context){
        try{
            sendEvent(getMainTracker(context), "COMPLETE", "SHARE");
        }catch (Exception e){}
    }

    // ==================== Background Statistics Events ====================

    /**
     * 배경 설정 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param backgroundType 이벤트 액션
     */
    public void sendSetAsBackground(Context context, String backgroundType){
        try{
            // The background type is sent as the action, with an empty label.
            sendEvent(getBackgroundTracker(context), "Set_As_Background", backgroundType);
        }catch (Exception e){}
    }

    /**
     * 라이브 배경화면 설정 완료 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     */
    public void sendSetAsLiveWallpaper(Context context){
        try{
            sendEvent(getMainTracker(context), "COMPLETE", "SET_AS_LIVE_WALLPAPER");
        }catch( Exception e){}
    }

    /**
     * 최신 탭 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param subTag 이벤트 액션
     * @param eventLabel 이벤트 레이블
     */
    public void sendRecent(Context context, String subTag, String eventLabel){
        try{
            sendEventWithLabel(getBackgroundTracker(context), "Recent", subTag, eventLabel);
        }catch (Exception e){}
    }

    /**
     * 인기 탭 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param action 이벤트 액션
     */
    public void sendPopular(Context context, String action){
        try {
            sendEvent(getBackgroundTracker(context), "Popular", action);
        }catch (Exception e){}

    }

    /**
     * 카테고리 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param categoryCode 이벤트 액션
     */
    public void sendCategory(Context context, String categoryCode){
        try{
            sendEvent(getBackgroundTracker(context), "Category", categoryCode);
        }catch (Exception e){}
    }

    public void sendSignInAgreeNew(Context context, String eventLabel){
        try{
            sendEventWithLabel(getBackgroundTracker(context), "SignIn", "Agree_New", eventLabel);
        }catch (Exception e){}
    }

    /**
     * 셔플 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     */
    public void sendShuffle(Context context, String action){
        try{
            // 이벤트 전송 (카테고리, 액션만 사용, 레이블 없음)
            sendEvent(getBackgroundTracker(context), "Shuffle", action);
        }catch (Exception e){}
    }

    /**
     * 공유 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param categoryCode 이벤트 액션
     */
    public void sendShare(Context context, String categoryCode){
        try{
            sendEvent(getBackgroundTracker(context), "Share", categoryCode);
        }catch (Exception e){}
    }

    /**
     * 갤러리 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param referrer 이벤트 액션
     */
    public void sendGallery(Context context, String referrer){
        try{
            sendEvent(getBackgroundTracker(context), "Gallery", referrer);
        }catch (Exception e){}
    }

    public void sendPieBakery(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "PieBakery", action);
        }catch (Exception e){}
    }

    public void sendProfileScreen(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "Profile", action);
        }catch (Exception e){}
    }

    /**
     * 배경 트래커로 임의의 카테고리/액션 이벤트 전송
     *
     * @param context 애플리케이션 컨텍스트
     * @param category 이벤트 카테고리
     * @param action 이벤트 액션
     */
    public void sendBackgroundEvent(Context context, String category, String action) {
        try {
            // The caller supplies both category and action, and the label is always empty.
            sendEvent(getBackgroundTracker(context), category, action);
        }catch (Exception e){}
    }

    /**
     * 상세 페이지 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param action 이벤트 액션
     */
    public void sendDetail(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "Detail", action);
        }catch (Exception e){}
    }

    /**
     * 사이드 메뉴 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param action 이벤트 액션
     */
    public void sendSideMenu(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "SideMenu", action);
        }catch (Exception e){}
    }

    public void sendTagCommunity(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "Tag_Community", action);
        } catch (Exception e){}
    }

    public void sendBuyComplete(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "BuyComplete", action);
        }catch (Exception e){}
    }

    /**
     * 알림 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param action 이벤트 액션
     * @param label 이벤트 레이블
     */
    public void sendNotification(Context context, String action, String label){
        try{
            sendEventWithLabel(getBackgroundTracker(context), "Notification", action, label);
        }catch (Exception e){}
    }

    public void sendAdFree(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "ADfree", action);
        }catch (Exception e){}
    }

    /**
     * 프리미엄 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param action 이벤트 액션
     */
    public void sendPremium(Context context, String action){
        try{
            // 이벤트 전송
            sendEvent(getBackgroundTracker(context), "Premium", action);
        }catch (Exception e){}
    }

    /**
     * 로그인 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     */
    public void sendSignIn(Context context, String action, String eventLabel){
        try{
            // The action goes under the fixed category "SignIn", which sendSignInAgreeNew also uses
            // on the same tracker.
            sendEventWithLabel(getBackgroundTracker(context), "SignIn", action, eventLabel);
        } catch (Exception e){}
    }

    /**
     * Wepick 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     */
    public void sendWepick(Context context, String action, String eventLabel){
        try{
            sendEventWithLabel(getBackgroundTracker(context), "Wepick", action, eventLabel);
        } catch (Exception e){}
    }

    // ==================== Permission Request Events ====================

    /**
     * 권한 요청 이벤트
     *
     * @param context 애플리케이션 컨텍스트
     * @param action 이벤트 액션
     */
    public void sendRequestPermission(Context context, String action){
        try{
            sendEvent(getBackgroundTracker(context), "RequestPermission", action);
        } catch (Exception e){}
    }

    public void sendMultiWallpaper(Context context, String subTag, String eventLabel){
        try{
            // This goes through the main tracker, so in debug builds these events use the debug
            // configuration.
            sendEventWithLabel(getMainTracker(context), "MULTI_WALLPAPER", subTag, eventLabel);
        }catch (Exception e){}
    }

    public void logIgnoredScreen(Context context, String screenName) {
        // no-op
    }

    public void logIgnoredEvent(Context context, String sourceClassName, int eventCode) {
        // no-op
    }

    /**
     * 이벤트 전송 (공통 헬퍼)
     *
     * 값이 없으면 샘플 비율로 값을 계산하지만 이벤트에는 설정하지 않음
     *
     * @param tracker GA 트래커
     * @param category 이벤트 카테고리
     * @param action 이벤트 액션
     * @param label 이벤트 라벨
     * @param value 이벤트 값
     */
    private void sendEventWithSampling(com.google.android.gms.analytics.Tracker tracker, String category, String action, String label, Long value){
        // This repeats the callers' check because the method can be reached directly; a null
        // tracker means no hit and no exception.
        if( tracker == null ) return;

        try {
            // 이벤트 빌더 생성
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

            // 카테고리, 액션, 라벨 설정 (null인 경우 빈 문자열로 대체)
            eventBuilder.setCategory(category);
            eventBuilder.setAction(action);
            // Only the label gets a default. A null label goes out as an empty string, while
            // category and action reach the builder exactly as passed, null included.
            eventBuilder.setLabel( label != null ? label : "" );

            if( value == null )
            {
                // 샘플 비율로 나누어 보정된 카운트 계산
                double sampleRate = getSampleRate(tracker);
                value = (long) (1.0 / sampleRate * 100.0);
            }

            // 이벤트 전송
            tracker.send(eventBuilder.build());

        } catch (Exception e) { }
    }

    /**
     * 샘플 비율 조회
     *
     * 트래커의 &sf (sampling frequency) 파라미터 읽음
     * @param tracker GA 트래커
     * @return 샘플 비율 (기본값: 100)
     */
    private static double getSampleRate(com.google.android.gms.analytics.Tracker tracker) {
        // This default is returned when the parameter cannot be parsed.
        double sampleRate = 100;

        try{
            // The tracker hands back "&sf" as a string, for example "50".
            String parameterValue = tracker.get("&sf");
            // A parameter that was never set, null or empty, counts as 100.
            if( TextUtils.isEmpty(parameterValue) ) return 100.0F;
            // "50" parses to 50.0. Text that does not parse throws and falls through to the
            // default of 100.
            return Double.parseDouble(parameterValue);
        }catch (Exception e){}

        return sampleRate;
    }
}
