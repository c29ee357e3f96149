package dd.watchmaster.common.watchface;

import static org.junit.Assert.assertEquals;

import dd.watchmaster.common.ContextProvider;
import dd.watchmaster.common.watchface.watchdata.InstantData;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watch-face text: brace formulas are evaluated over the watch's values. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionUtilTest {

    @Test
    public void formulasUseTheWatchValues() {
        ContextProvider.initialize(RuntimeEnvironment.getApplication());
        InstantData.getInstance().setBattery(80, 45);

        assertEquals("Phone 90% / 0.5", ExpressionUtil.expression(new WatchData(),
                "Phone {battery_phone * 2}% / {battery_watch / 160}"));
        // A comparison gives 1 or 0, and a formula that can't be read gives 0.
        assertEquals("1 0 0", ExpressionUtil.expression(new WatchData(),
                "{battery_phone < 50} {battery_watch < 50} {battery_phone +}"));
    }
}
