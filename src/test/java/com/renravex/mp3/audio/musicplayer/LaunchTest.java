/*
 * Checks SplashActivity's start-up under Robolectric: what it requests, which service it starts
 * and when MainActivity opens, with time moved by hand on the main looper. Both tests read the
 * application's queue of started activities, where each getNextStartedActivity call removes the
 * intent it returns.
 */
package com.renravex.mp3.audio.musicplayer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.renravex.mp3.audio.musicplayer.service.PlayNannyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch: SplashActivity asks for the permissions, starts PlayNannyService and opens
 * MainActivity 2 s after the answer, or at once when the permissions are already granted.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Compared with assertArrayEquals, so the order and the content must both match the request
     * exactly.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashAsksStartsTheServiceAndOpensTheHomeScreen2SecondsAfterAllow() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        assertEquals(PlayNannyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        // Five seconds with no answer open nothing, so the delay only starts from the permission
        // result.
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The permission result is delivered by hand; 100 is the request code the test passes
        // back.
        splash.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // 1999 ms opens nothing and one more millisecond does, which pins the delay at exactly
        // 2000 ms.
        idle(1999);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantedBeforeItAsksNothingAndLeavingFirstOpensNothing() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the permissions already granted, no request is made and the 2000 ms delay starts at
        // once.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        idle(2000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second splash is left 1000 ms in, before its delay ends; destroying it must cancel the
        // pending open, so nothing starts in the following 2000 ms.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1000);
        left.pause().stop().destroy();
        idle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
