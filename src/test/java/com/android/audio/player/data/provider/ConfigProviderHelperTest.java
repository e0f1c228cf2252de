/*
 * Checks ConfigProviderHelper against the ConfigSwitch content provider. A value is read by
 * keyTitle from the keyStatus column, and writes go through update and insert. A content observer
 * on the provider's Uri counts the change notifications.
 */
package com.android.audio.player.data.provider;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;

import com.renravex.mp3.audio.musicplayer.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The settings store the settings pages rest on: the ConfigSwitch provider through ConfigProviderHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderHelperTest {
    private static final Uri URI = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");
    private final ConfigProviderHelper helper = new ConfigProviderHelper(RuntimeEnvironment.getApplication());
    private int changes = 0;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    private String get(String key) {
        // Gives the keyStatus of the row whose keyTitle equals key, or null when there is no such
        // row.
        return helper.query(URI, new String[]{"keyStatus"}, "keyTitle=?", new String[]{key}, null);
    }

    private void update(String key, String value) {
        helper.update(URI, Collections.singletonMap(key, value), "keyTitle=?", new String[]{key});
    }

    @Test
    public void updateAddsAMissingRowAndEveryWriteNotifies() {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().registerContentObserver(URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes++;
            }
        });
        assertNull(get("k"));
        // An update on a key with no row adds the row instead of changing nothing.
        update("k", "1");
        assertEquals("1", get("k"));
        update("k", "2");
        assertEquals("2", get("k"));
        helper.insert(URI, Collections.singletonMap("j", "3"));
        assertEquals("3", get("j"));
        // Inserting key j leaves key k's value alone.
        assertEquals("2", get("k"));
        // Two updates and one insert make three writes, one notification each; with a null
        // Handler, the observer's onChange runs at once on notify.
        assertEquals(3, changes);
    }
}
