package com.obnovo.hdwallpaper.expression;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conditions that servers attach to links and notification texts, over the contexts the application registers. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionManagerTest {

    @Test
    public void conditionsReadTheAppTheAppsAndTheDeviceAndFailuresCountAsFalse() {
        ExpressionManager expressions = ExpressionManager.getInstance();
        assertTrue(expressions.evaluateCondition(""));
        assertTrue(expressions.evaluateCondition("device.platform == 'android' && apps.isInstalled('com.obnovo.hdwallpaper') && app.versionCode > 0"));
        assertFalse(expressions.evaluateCondition("device.versionCode < 21"));
        // Not a yes or no, or nothing JEXL can read.
        assertFalse(expressions.evaluateCondition("app.versionCode"));
        assertFalse(expressions.evaluateCondition("app.version ==="));
    }
}
