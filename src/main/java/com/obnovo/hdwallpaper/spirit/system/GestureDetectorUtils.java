/*
 * Changes how far a finger must move before a GestureDetectorCompat treats the touch as a scroll,
 * by writing the squared slop into the private mTouchSlopSquare field through reflection. On API
 * levels above JELLY_BEAN_MR1 the compat object's mImpl holds a further detector in mDetector, so
 * the field is set one level deeper.
 */
package com.obnovo.hdwallpaper.spirit.system;

import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;

import java.lang.reflect.Field;

public final class GestureDetectorUtils {

    public static void setTouchSlop(GestureDetectorCompat detector, final int touchSlop) {
        try {
            Object impl = getPrivateField(GestureDetectorCompat.class, "mImpl", detector);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Object det = getPrivateField(impl.getClass(), "mDetector", impl);
                // The square is stored: a touchSlop of 8 gives 64. Any reflection failure is
                // swallowed and the detector keeps its own slop.
                setPrivateField(det.getClass(), "mTouchSlopSquare", det, touchSlop * touchSlop);
            } else {
                setPrivateField(impl.getClass(), "mTouchSlopSquare", impl, touchSlop * touchSlop);
            }
        } catch (Exception ignored) {
        }
    }

    private static Object getPrivateField(Class<?> cls, String field, Object object)
            throws IllegalAccessException, NoSuchFieldException {
        Field privateField = cls.getDeclaredField(field);
        privateField.setAccessible(true);
        return privateField.get(object);
    }

    private static void setPrivateField(Class<?> cls, String field, Object object, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Field privateField = cls.getDeclaredField(field);
        privateField.setAccessible(true);
        privateField.set(object, value);
    }

}
