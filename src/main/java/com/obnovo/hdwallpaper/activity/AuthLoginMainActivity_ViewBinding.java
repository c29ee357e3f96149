/*
 * Binds the login activity's views and click handlers to an inflated layout; this is the Unbinder
 * that ButterKnife.bind(this) returns to AuthLoginMainActivity. The constructor looks up each
 * required view, assigns the activity's package-private fields, and wires the weibo, close,
 * facebook and google views to onWeibo, onClose, onFacebook and onGoogle through debouncing
 * listeners. unbind undoes all of this and works once.
 */
package com.obnovo.hdwallpaper.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public final class AuthLoginMainActivity_ViewBinding implements Unbinder
{
    private AuthLoginMainActivity target;
    private View weiboView;
    private View closeView;
    private View facebookView;
    private View googleView;

    public AuthLoginMainActivity_ViewBinding(final AuthLoginMainActivity target, View source)
    {
        this.target = target;

        // findRequiredView throws when the id is absent from the layout; the string names the
        // field or method in that error.
        target.m_root = Utils.findRequiredView(source, R.id.root, "field 'm_root'");
        target.m_signUp = Utils.findRequiredViewAsType(source, R.id.sign_up, "field 'm_signUp'", TextView.class);
        target.m_description = Utils.findRequiredViewAsType(source, R.id.description, "field 'm_description'", TextView.class);
        // The weibo view is looked up once and used both as the m_weibo Button field and as the
        // source of its click.
        weiboView = Utils.findRequiredView(source, R.id.weibo, "method 'onWeibo'");
        target.m_weibo = Utils.castView(weiboView, R.id.weibo, "field 'm_weibo'", Button.class);
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // posted, so a quick double tap starts only one login.
        weiboView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onWeibo(view);
            }
        });
        closeView = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
        closeView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onClose(view);
            }
        });
        facebookView = Utils.findRequiredView(source, R.id.facebook, "method 'onFacebook'");
        facebookView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onFacebook(view);
            }
        });
        googleView = Utils.findRequiredView(source, R.id.google, "method 'onGoogle'");
        googleView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.onGoogle(view);
            }
        });
    }

    @Override
    public void unbind()
    {
        AuthLoginMainActivity target = this.target;
        // A second call throws because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_root = null;
        target.m_signUp = null;
        target.m_description = null;
        target.m_weibo = null;

        // Removing the listeners drops the views' references to the activity through the anonymous
        // listener classes.
        weiboView.setOnClickListener(null);
        weiboView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
        googleView.setOnClickListener(null);
        googleView = null;
    }
}
