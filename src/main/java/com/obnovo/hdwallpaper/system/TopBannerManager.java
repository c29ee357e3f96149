/*
 * Decides whether one server-supplied top banner is shown, using per-banner close records kept in
 * memory by id and saved as a JSON array in preferences. loadBanners runs once until reset: it
 * restores the saved records, then requests the banner. The banner's arrival goes through
 * setCurrentBanner, which creates or refreshes that banner's record. shouldShowBanner reads the
 * record, while onBannerClosed and onBannerClicked report a stats event, change the record and
 * save all records again. The singleton's fields are shared by all callers, and only loadBanners
 * is synchronized.
 */
package com.obnovo.hdwallpaper.system;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.hdwallpaper.expression.ExpressionManager;
import com.obnovo.hdwallpaper.spirit.data.TopBanner;
import com.obnovo.hdwallpaper.spirit.data.TopBanners;
import com.obnovo.hdwallpaper.spirit.preference.PreferencesManager;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;
import com.obnovo.hdwallpaper.spirit.system.AsyncStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopBannerManager {


    //싱글턴 및 상태 저장을 위한 변수
    private boolean initialized = false;
    private static final TopBannerManager instance = new TopBannerManager();
    private TopBanner currentBanner = null;
    /**
     * Maps banner id to its close record; loadBanners fills it from preferences and
     * setCurrentBanner adds to it.
     */
    private Map<Integer,TopBannerCloseInfo> closeInfoByBannerId= new HashMap<Integer,TopBannerCloseInfo>();

    private TopBannerManager()
    {
    }

    public static TopBannerManager getInstance()
    {
        return instance;
    }

    /**
     * Clearing the flag lets the next loadBanners restore records and fetch the banner again;
     * currentBanner itself is kept.
     */
    public void reset() {
        initialized = false;
        closeInfoByBannerId.clear();
    }

    public void ensureLoaded(Context context){
        loadBanners(context);
    }
    public synchronized void loadBanners(Context context)
    {
        if(initialized){
            return;
        }

        // The flag is set before parsing, so a second call returns early even if parsing or the
        // request fails.
        initialized = true;

        String prefsValue = PreferencesManager.getInstance().getTopBannerCloseInfos(context);

        //마지막 닫기 시각 정보를 파싱
        if( !TextUtils.isEmpty(prefsValue) )
        {
            try
            {
                JSONArray jsonArray = new JSONArray(prefsValue);

                for( int i=0; i<jsonArray.length(); i++)
                {
                    // Keys here must match those written in saveCloseInfo. A JSONException stops
                    // the loop but keeps the records parsed before it.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    int bannerId = jsonObject.getInt("id");
                    int closeCount = jsonObject.getInt("cnt");

                    long createdTime = jsonObject.getLong("createdAt");
                    long lastShownTime = jsonObject.getLong("lastAt");
                    String clickAction = jsonObject.getString("banner_click_action");
                    int closeMaxCount = jsonObject.getInt("close_max_count");

                    closeInfoByBannerId.put(bannerId, new TopBannerCloseInfo(bannerId, closeCount, createdTime, lastShownTime, clickAction, closeMaxCount) );
                }

            } catch( JSONException ex )
            {
                ex.printStackTrace();
            }
        }


        //배너 정보를 조회
        Response.Listener<TopBanners> banner_listener = new Response.Listener<TopBanners>() {

            @Override
            public void onResponse(TopBanners response) {

                // Only a non-null banner reaches setCurrentBanner, which dereferences it.
                if( response != null && response.getBanner() != null)
                    setCurrentBanner(response.getBanner());
            }
        };

        Response.ErrorListener error_listener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        Requests.requestByGet(UrlFactory.topBannerUrl(), TopBanners.class, banner_listener, error_listener);
    }

    public void saveCloseInfo(Context context)
    {
        // Before loadBanners has run, the in-memory map is not yet restored, so saving now would
        // overwrite the stored records.
        if(!initialized){
            return;
        }

        if( closeInfoByBannerId.size() <= 0 )
        {
            // An empty string is what loadBanners skips via TextUtils.isEmpty.
            PreferencesManager.getInstance().setTopBannerCloseInfos(context, "");
            return;
        }

        List< TopBannerCloseInfo > closeInfos = new ArrayList<TopBannerCloseInfo>( closeInfoByBannerId.values() );

        //날짜 순으로 정렬 후 최근 10개만 저장
        if( closeInfos.size() > 10 )
        {

            Collections.sort(closeInfos, new Comparator<TopBannerCloseInfo>() {

                @Override
                public int compare(TopBannerCloseInfo lhs, TopBannerCloseInfo rhs)
                {
                    // Long.compare needs API 19, so earlier devices compare the values directly.
                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
                        return Long.compare(lhs.createdTime, rhs.createdTime);
                    else
                        return lhs.createdTime < rhs.createdTime ? -1 : (lhs.createdTime == rhs.createdTime ? 0 : 1);
                }
            });

            //오래된 정보는 앞쪽에 있다.

            for( int i=0; i < closeInfos.size(); i++)
            {
                TopBannerCloseInfo closeInfo = closeInfos.get(i);

            }
        }



        JSONArray retJsonArray = new JSONArray();

        int count = 0;
        // Walks from the end and stops after 10 records. With more than 10, the list was sorted by
        // createdTime ascending, so the newest are written first: for 12 records, indices 11 down
        // to 2 are written and the two oldest are dropped. With 10 or fewer, every record is
        // written in the map's iteration order.
        for( int i=closeInfos.size()-1; i >= 0; i--)
        {
            TopBannerCloseInfo closeInfo = closeInfos.get(i);

            try
            {
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("id", closeInfo.bannerId);
                jsonObj.put("cnt", closeInfo.closeCount);
                jsonObj.put("createdAt", closeInfo.createdTime);
                jsonObj.put("lastAt", closeInfo.lastShownTime);
                jsonObj.put("banner_click_action", closeInfo.clickAction);
                jsonObj.put("close_max_count", closeInfo.closeMaxCount);
                retJsonArray.put(jsonObj);


                // count grows only after a record is put, so a record that throws is not counted.
                if( ++count >= 10 )
                    break;

            } catch( JSONException ex )
            {
                ex.printStackTrace();
            }
        }

        PreferencesManager.getInstance().setTopBannerCloseInfos(context, retJsonArray.toString());

        closeInfos.clear();
    }

    /**
     * Each close adds one to closeCount, and reaching closeMaxCount stops the banner. Setting
     * lastShownTime to now hides it for the next 24 hours.
     */
    public void onBannerClosed(Context context)
    {
        if( currentBanner == null )
            return;

        //이벤트 보고
        reportEvent("CLOSED");

        // The event is reported even when the banner has no record; then nothing changes, but all
        // records are still saved.
        if( closeInfoByBannerId.size() > 0 )
        {
            TopBannerCloseInfo closeInfo = closeInfoByBannerId.get( currentBanner.getId() );

            if( closeInfo != null )
            {
                closeInfo.closeCount += 1;
                closeInfo.lastShownTime = System.currentTimeMillis();
            }
        }

        saveCloseInfo(context);
    }

    public TopBanner getCurrentBanner(){
        return currentBanner;
    }




    public void setCurrentBanner(TopBanner currentBanner)
    {
        this.currentBanner = currentBanner;

        if( !closeInfoByBannerId.containsKey(currentBanner.getId())){
            // A new record starts with no closes and lastShownTime 0, so the 24-hour gate in
            // shouldShowBanner passes at once; the limit comes from getNumOfShowing. The record is
            // only persisted on the next saveCloseInfo.
            closeInfoByBannerId.put(currentBanner.getId(), new TopBannerCloseInfo(currentBanner.getId(),0,System.currentTimeMillis(),0,currentBanner.getClickAction(), currentBanner.getNumOfShowing()) );
        }
        else{// 데이터가 존재하는 경우

            // action 혹은 총 노출횟수가 달라지면 닫은 횟수만 유지한 채 다시 생성
            TopBannerCloseInfo closeInfo = closeInfoByBannerId.get(currentBanner.getId());
            if(closeInfo != null) {
                int closeCount = closeInfo.closeCount;
                // An empty banner action is compared as "H" because the record constructor stores
                // "H" for a null or empty action, so an unchanged empty action doesn't trigger a
                // rebuild. The rebuilt record gets a new createdTime and lastShownTime 0.
                if (closeInfo.closeMaxCount != currentBanner.getNumOfShowing() ||
                        !closeInfo.clickAction.equals(TextUtils.isEmpty(currentBanner.getClickAction()) ? "H" : currentBanner.getClickAction())) {

                    closeInfoByBannerId.remove(currentBanner.getId());
                    closeInfoByBannerId.put(currentBanner.getId(),
                        new TopBannerCloseInfo(currentBanner.getId(), closeCount,
                        System.currentTimeMillis(), 0, currentBanner.getClickAction(), currentBanner.getNumOfShowing()));
                }
            }
        }
    }

    private boolean evaluateCondition( String conditionString )
    {
        // An empty condition always passes; any other condition goes to ExpressionManager.
        if(TextUtils.isEmpty(conditionString))
            return true;

        return ExpressionManager.getInstance().evaluateCondition(conditionString);
    }



    /// 배너 클릭 이벤트 처리
    public void onBannerClicked(Context context)
    {
        if( currentBanner == null )
            return;

        //이벤트 보고
        reportEvent("CLICKED");

        if( closeInfoByBannerId.size() > 0 )
        {
            TopBannerCloseInfo closeInfo = closeInfoByBannerId.get( currentBanner.getId() );

            if( closeInfo != null )
            {
                // Action "C" sets closeCount to the limit, so shouldShowBanner returns false for
                // this banner while the limit is unchanged.
                if( "C".equals(closeInfo.clickAction))
                {
                    closeInfo.closeCount = closeInfo.closeMaxCount;
                }


                // With "S", lastShownTime 0 lets the banner show again at once; any other action
                // hides it for 24 hours from the click.
                if( "S".equals(closeInfo.clickAction))
                {
                    closeInfo.lastShownTime = 0;
                }
                else
                {
                    closeInfo.lastShownTime = System.currentTimeMillis();
                }

            }
        }

        saveCloseInfo(context);
    }

    /// 닫기 가능 여부를 반환한다.
    public boolean isClosable()
    {
        // Only "S" makes the banner unclosable; every other action, including unknown ones,
        // returns true. Needs a current banner.
        if( "H".equals(currentBanner.getClickAction()) )
            return true;
        else if( "S".equals(currentBanner.getClickAction()) )
            return false;
        else if( "C".equals(currentBanner.getClickAction()) )
            return true;

        return true;
    }

    /// 이벤트 보고
    public void reportEvent(String event)
    {
        // Posts the current banner id with the event name; both listeners are null, so the result
        // is ignored. Needs a current banner.
        Requests.requestByPostGuest(
                UrlFactory.statsTopBannerUrl(),
                ParamFactory.paramsForObjectKind(currentBanner.getId(), event), AsyncStats.Empty.class, null, null);
    }


    public boolean shouldShowBanner() {

        if(currentBanner == null){
            return false;
        }

        if( closeInfoByBannerId.size() > 0 )
        {
            long currentTime = System.currentTimeMillis();
            TopBannerCloseInfo closeInfo = closeInfoByBannerId.get(currentBanner.getId());

            // All must hold: a record exists, closes are under the limit, more than a day has
            // passed since lastShownTime, and the condition passes. Example: closeCount 2,
            // closeMaxCount 3, last shown 25 hours ago and an empty condition give true;
            // closeMaxCount 0 always gives false.
            if (closeInfo != null && closeInfo.closeCount < closeInfo.closeMaxCount
                    &&(currentTime - closeInfo.lastShownTime) > 24 * 60 * 60 * 1000L &&
                    evaluateCondition(currentBanner.getCondition())) {
                return true;
            }
        }

        return false;
    }


    /**
     * Inner (non-static) record of one banner's close count, creation time, last hide time, click
     * action and close limit.
     */
    class TopBannerCloseInfo
    {
        int bannerId = -1;
        int closeCount = 0;
        long createdTime = 0;
        long lastShownTime = 0;
        String clickAction = "H";
        int closeMaxCount = 0;

        public TopBannerCloseInfo(int bannerId, int closeCount, long createdTime, long lastShownTime, String clickAction, int closeMaxCount)
        {
            this.bannerId = bannerId;
            this.closeCount = closeCount;
            this.createdTime = createdTime;
            this.lastShownTime = lastShownTime;

            // A null or empty action keeps the default "H", which setCurrentBanner relies on when
            // comparing actions.
            if( clickAction != null && clickAction.isEmpty() != true )
            {
                this.clickAction = clickAction;
            }

            this.closeMaxCount = closeMaxCount;
        }
    };
};
