/*
 * Lists the apps that accept a plain-text ACTION_SEND as tiles in a flow layout, leaving out this
 * app. When a tile is tapped, it asks the server for a share URL for the background and sends the
 * message plus that URL straight to the chosen activity. The message and background are read in
 * onCreate from the arguments set by newInstance(Background, String). Tiles are built in
 * onViewCreated right after the views are bound. A successful hand-off finishes the hosting
 * activity.
 */
package com.obnovo.hdwallpaper.toss;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.fragment.base.BaseActionBarFragment;
import com.obnovo.hdwallpaper.model.BaseModel;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.Background;
import com.obnovo.hdwallpaper.spirit.data.ShareUrl;
import com.obnovo.hdwallpaper.spirit.request.Requests;
import com.obnovo.hdwallpaper.spirit.request.factory.ParamFactory;
import com.obnovo.hdwallpaper.spirit.request.factory.UrlFactory;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public final class TossPreviewAppsFragment extends BaseActionBarFragment
{
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_BACKGROUND = "KEY_BACKGROUND";

    private String m_message;
    private Background m_background;

    private Unbinder m_unbinder;
    /**
     * Holds the result of the last query. Each tile's tag holds its own entry from this list.
     */
    private List<ResolveInfo> m_resolveInfosList;

    /**
     * Assigned by TossPreviewAppsFragment_ViewBinding; the app tiles are added to it.
     */
    FlowLayout m_appsLayout;

    /**
     * Inflates one tile with no parent, then fills in the icon from activityInfo and the label
     * from the ResolveInfo, both loaded through the PackageManager.
     */
    private LinearLayout createAppView(ResolveInfo app)
    {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.item_toss_app, null);

        ImageView iconApp = root.findViewById(R.id.icon_app);
        TextView textName = root.findViewById(R.id.text_name);

        iconApp.setImageDrawable(app.activityInfo.loadIcon(context.getPackageManager()));
        textName.setText(app.loadLabel(context.getPackageManager()));

        return root;
    }

    public static Fragment newInstance()
    {
        Fragment fragment = new TossPreviewAppsFragment();
        BaseModel.attachNewKey(fragment);
        return fragment;
    }

    protected void constructViews()
    {
        Context context = getContext();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Passing flags as 0 adds no extra filter to the query.
        m_resolveInfosList = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);

        if (m_resolveInfosList != null || m_resolveInfosList.size() > 0)
        {
            for (ResolveInfo info : m_resolveInfosList)
            {
                // Skip this app itself
                if (context.getPackageName().equals(info.activityInfo.packageName)) continue;

                LinearLayout view = createAppView(info);
                // The tag carries the ResolveInfo so the click listener can read the chosen app
                // back from the view.
                view.setTag(info);
                // An UNSPECIFIED spec with size 0 lets the tile measure at its preferred size
                // before being added.
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        onClickAppIcon((ResolveInfo) v.getTag());
                    }
                });

                m_appsLayout.addView(view);
            }
        }
    }

    /**
     * The analytics event is sent before the request, so it is logged even if the request fails.
     * The request posts the background's uuid. A non-empty URL produces an explicit intent whose
     * text is the message, a blank line, then the URL; for example, message M and URL U give M,
     * two newlines, U. An empty URL does nothing. Exceptions, such as ActivityNotFoundException
     * from startActivity, show an error toast.
     */
    public void onClickAppIcon(final ResolveInfo resolveInfo)
    {
        // The activity is captured before the request so the callbacks have a context for their
        // toasts.
        final Activity activity = getActivity();

        AnalyticsManager.getInstance().sendToss(getContext(), "OTHERS_APP_COMPLETED");

        Requests.requestByPostGuest(UrlFactory.shareUrl(),
                ParamFactory.paramsForObjectUser("background", m_background.getUuid(), null),
                ShareUrl.class, new Response.Listener<ShareUrl>() {
                    @Override
                    public void onResponse(ShareUrl response) {
                        // Callbacks that arrive after FragmentUtils.isInvalid reports this
                        // fragment are dropped.
                        if (FragmentUtils.isInvalid(TossPreviewAppsFragment.this)) return;

                        try {
                            String url = response.getUrl();

                            if (!TextUtils.isEmpty(url))
                            {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                // Setting the component targets the exact activity that was
                                // tapped, instead of showing a chooser.
                                shareIntent.setComponent(new ComponentName(
                                        resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, m_message + "\n\n" + url);
                                startActivity(shareIntent);
                                // Finishing the host ends the share flow once the text has been
                                // handed to the other app.
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            ToastUtils.makeInfo(activity,
                                    Toast.LENGTH_LONG, R.string.error_has_occurred).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (FragmentUtils.isInvalid(TossPreviewAppsFragment.this)) return;

                        ToastUtils.makeInfo(activity,
                                Toast.LENGTH_LONG, R.string.error_has_occurred).show();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both keys come from newInstance(Background, String).
        m_message = getArguments().getString(KEY_MESSAGE);
        m_background = getArguments().getParcelable(KEY_BACKGROUND);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().setTitle(R.string.share_title); // 혹시 TitleBar에 다른 텍스트가 찍혔더라도 클리어 해 버린다.

        // The menu is cleared and nothing is inflated, so this screen has no action items.
        menu.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_toss_apps, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        m_unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        m_unbinder = ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        // Runs after binding because it adds tiles to m_appsLayout.
        constructViews();
    }

    public static Fragment newInstance(Background background, String message)
    {
        Fragment fragment = new TossPreviewAppsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_MESSAGE, message);
        arguments.putParcelable(KEY_BACKGROUND, background);
        fragment.setArguments(arguments);

        BaseModel.attachNewKey(fragment);
        return fragment;
    }
}
