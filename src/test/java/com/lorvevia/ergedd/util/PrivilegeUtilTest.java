/*
 * Tests PrivilegeUtil's entrance, new-user, channel and expiry checks for a test-only privilege
 * type. Before each test, reflection adds TYPE to PrivilegeUtil's static channel and expiry maps,
 * with channels huawei and xiaomi and a limit in seconds one hour ahead, and the server time is
 * reset to 0. Play counts are written straight to the app's preferences, and the server time is
 * set through a new current Device.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.AppTestSupport;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PrivilegeUtilTest extends AppTestSupport {
    private static final String TYPE = "KEY_TEST";
    private long limit;
    private Preferences prefs;

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(String name) throws Exception {
        Field field = PrivilegeUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        // The static maps are modified in place, so entries added here stay in them for later
        // tests in the same process.
        return (Map<String, V>) field.get(null);
    }

    /** A privilege for the channels huawei and xiaomi that ends in an hour. */
    @Before
    public void privilege() throws Exception {
        // The limit is in seconds, not milliseconds, to match the server time it is compared with.
        limit = System.currentTimeMillis() / 1000 + 3600;
        PrivilegeUtilTest.<String>map("CHANNEL_MAP").put(TYPE, "huawei,xiaomi");
        PrivilegeUtilTest.<Long>map("EXPIRE_MAP").put(TYPE, limit);
        prefs = Preferences.getPreferences(app);
        serverTime(0);
    }

    private void plays(long videos, long audios) {
        app.getSharedPreferences("ergedd_preferences", 0).edit()
                .putLong("local_video_play_count", videos).putLong("local_audio_play_count", audios).commit();
    }

    private static void serverTime(long seconds) {
        Device device = new Device();
        device.setServer_time(seconds);
        Device.setCurrent(device);
    }

    @Test
    public void entranceShowsToNewUsersOfThePrivilegedChannelOnce() {
        plays(1, 1);
        prefs.setFirstChannel("huawei");
        // One video play and one audio play make the user count as new, and huawei is in the
        // mapped channels, so the entrance shows.
        assertTrue(PrivilegeUtil.isShowEntrance(TYPE));
        prefs.setInstallVersion("1.1.3.release");
        // Install version 1.1.3.release hides the entrance; after switching to 1.1.4.release,
        // holding the privilege hides it too.
        assertFalse(PrivilegeUtil.isShowEntrance(TYPE));
        prefs.setInstallVersion("1.1.4.release");
        PrivilegeUtil.setPrivilege(TYPE, true);
        assertFalse(PrivilegeUtil.isShowEntrance(TYPE));
    }

    @Test
    public void newUserIsDecidedOnceFromThePlayCounts() {
        plays(1, 1);
        // One play of each kind and then three videos with one audio both count as new.
        assertTrue(PrivilegeUtil.isNewUser());
        plays(3, 1);
        assertTrue(PrivilegeUtil.isNewUser());
        // Once the stored flag is set to 0, it decides the result even when the play counts again
        // look new.
        prefs.setNewUser(0);
        assertFalse(PrivilegeUtil.isNewUser());
        plays(1, 1);
        assertFalse(PrivilegeUtil.isNewUser());
    }

    @Test
    public void privilegedChannelIsTheFirstChannelWithinTheMappedOnes() {
        // An empty first channel matches none of the mapped channels.
        prefs.setFirstChannel("");
        assertFalse(PrivilegeUtil.isPrivilegeChannel(TYPE));
        prefs.setFirstChannel("xiaomi");
        assertTrue(PrivilegeUtil.isPrivilegeChannel(TYPE));
        // Whether the channel qualifies depends on the type: xiaomi is mapped only for TYPE.
        assertFalse(PrivilegeUtil.isPrivilegeChannel(PrivilegeUtil.KEY_PONY));
        prefs.setFirstChannel("oppo");
        assertFalse(PrivilegeUtil.isPrivilegeChannel(TYPE));
    }

    @Test
    public void expiresWhenServerTimeOrClockPassesTheLimit() {
        serverTime(limit);
        // The comparison is strict: a server time equal to the limit has not expired, and one
        // second later has.
        assertFalse(PrivilegeUtil.isExpire(TYPE));
        serverTime(limit + 1);
        assertTrue(PrivilegeUtil.isExpire(TYPE));
        serverTime(0);
        assertTrue(PrivilegeUtil.isExpire(PrivilegeUtil.KEY_PONY));
    }
}
