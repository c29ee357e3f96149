/*
 * Evaluates JEXL expression strings against one shared variable map, which holds app,
 * installed-app and device data under the names app, apps and device. registerContexts must run
 * before expressions can reach those names.
 */
package com.obnovo.hdwallpaper.expression;

import android.content.Context;
import android.text.TextUtils;

import com.obnovo.hdwallpaper.expression.context.ContextApp;
import com.obnovo.hdwallpaper.expression.context.ContextApps;
import com.obnovo.hdwallpaper.expression.context.ContextDevice;

import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;

public final class ExpressionManager {
    private static final ExpressionManager instance = new ExpressionManager();
    public static ExpressionManager getInstance() {
        return instance;
    }

    private static final JexlEngine engine = new JexlEngine();

    static {
        // Caches up to 512 parsed expressions; silent mode logs errors instead of throwing them,
        // and lenient mode treats unknown variables as null.
        engine.setCache(512);
        engine.setSilent(true);
        engine.setLenient(true);
    }

    private JexlContext context;

    private ExpressionManager() {
        this.context = new MapContext();
    }

    public boolean evaluateCondition(String expr) {
        // A null or empty expression counts as true; a result that is null or not a Boolean throws
        // on the cast or unboxing and so yields false.
        if (!TextUtils.isEmpty(expr)) {
            try {
                return (Boolean) evaluate(expr);
            }
            catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    public void registerContexts(Context context) {
        this.context.set("app", new ContextApp(context));
        this.context.set("apps", new ContextApps(context));
        this.context.set("device", new ContextDevice(context));
    }

    public<T> T evaluate(String expr) {
        // The unchecked cast is resolved by the caller's target type, so a mismatch shows up as an
        // exception at the call site.
        return (T) engine.createExpression(expr).evaluate(context);
    }
}
