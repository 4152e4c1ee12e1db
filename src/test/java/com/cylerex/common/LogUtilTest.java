package com.cylerex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void logsUnderToolTagAndGatesDebug() {
        Throwable failure = new IllegalStateException("boom");
        LogUtil.setForceLoging(false);
        LogUtil.d("A", "hidden");
        LogUtil.i("A", "info");
        LogUtil.w("B", "warn");
        LogUtil.e("C", "error");
        LogUtil.e("D", failure);
        LogUtil.setForceLoging(true);
        try {
            LogUtil.d("E", "forced");
        } finally {
            LogUtil.setForceLoging(false);
        }

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("tool");
        assertEquals(5, logs.size());
        assertLog(logs.get(0), Log.INFO, "A:info");
        assertLog(logs.get(1), Log.WARN, "B:warn");
        assertLog(logs.get(2), Log.ERROR, "C:error");
        assertLog(logs.get(3), Log.ERROR, "D");
        assertSame(failure, logs.get(3).throwable);
        assertLog(logs.get(4), Log.DEBUG, "E:forced");
    }

    private static void assertLog(ShadowLog.LogItem item, int type, String msg) {
        assertEquals(type, item.type);
        assertEquals(msg, item.msg);
    }
}
