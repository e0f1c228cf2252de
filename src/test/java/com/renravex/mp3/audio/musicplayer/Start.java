/*
 * Each step feeds the next. Granting permissions leads SplashActivity to start a service, whose
 * intent is used to create PlayNannyService. After 2 s of main-looper time, the splash's next
 * started activity is built from its intent by class name. Results go only to standard output;
 * there are no assertions, so only an exception fails the run.
 */
package com.renravex.mp3.audio.musicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renravex.mp3.audio.musicplayer.service.PlayNannyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does the host's part under Robolectric. It opens SplashActivity as the
 * launcher does, answers its permission request as a user tapping Allow, starts the service it
 * asked for, lets the 2 s pass and shows the activity that follows, printing its name and its
 * visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // Granted on the shadow application before the callback, so any permission check made from
        // the callback sees them as granted.
        shadowOf(app).grantPermissions(permissions);
        splash.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Robolectric records the service start but does not run the service, so it is created by
        // hand below with the same intent. If no service was started, this is null and the next
        // line throws.
        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("Service started: " + service.getComponent().getShortClassName());
        Robolectric.buildService(PlayNannyService.class, service).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started class is not an Activity, and
        // forName throws ClassNotFoundException if it is missing.
        Class<? extends Activity> shownClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(shownClass, next).setup().get();
        System.out.println("On screen: " + shown.getClass().getSimpleName());
        printTexts(shown.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole, and empty texts are skipped as well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
