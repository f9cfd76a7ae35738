/*
 * Checks that Device.getCurrent returns a default built from the app version and device id when
 * nothing is saved. After a Device is set, it returns a new object read back with the same fields.
 * setCurrent(null) drops the in-memory device, which makes getCurrent read the saved one back.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DeviceTest extends AppTestSupport {

    @Test
    public void currentIsTheSavedDeviceElseTheDefault() {
        Device.setCurrent(null);
        Device fallback = Device.getCurrent();
        assertEquals("Android", fallback.getOsc());
        assertEquals("1.1.4", fallback.getVersion());
        assertEquals(DeviceUtils.getDeviceId(app), fallback.getDevice_key());
        Device saved = new Device();
        saved.setNickname("豆豆");
        saved.setServer_time(1700000000L);
        Device.setCurrent(saved);
        Device.setCurrent(null);
        Device loaded = Device.getCurrent();
        assertNotSame(saved, loaded);
        assertEquals("豆豆", loaded.getNickname());
        assertEquals(1700000000L, loaded.getServer_time());
    }
}
