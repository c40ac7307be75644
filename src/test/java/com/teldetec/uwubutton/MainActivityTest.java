/*
 * Robolectric tests that launch MainActivity from its launcher intent, drive it by clicking views,
 * and then check what it stored in the "prefs" file, the alpha of each switch, SoundPool playback
 * through its shadow, started intents, logs and teardown. Every test builds a fresh activity with
 * start(). tap() clicks a view and then advances the main looper, so work the click posted runs
 * before the caller asserts. Position 2 is expected when nothing has been stored.
 */
package com.teldetec.uwubutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Index i holds the switch for stored position i + 1, and both assertActive and the sound test
     * rely on that order.
     */
    private static final int[] SWITCHES = {R.id.switch1, R.id.switch2, R.id.switch3};
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.teldetec.uwubutton");
        // setup() runs create, start, postCreate, resume and visible, so views and listeners exist
        // before a test touches them.
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return app.getSharedPreferences("prefs", 0);
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling for 100 ms also runs handlers the click posted with a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void assertActive(MainActivity activity, int pos) {
        for (int i = 0; i < 3; i++) {
            // The active switch must have alpha exactly 1 and the others exactly 0; for pos 2,
            // switch2 must be 1 and switch1 and switch3 must be 0.
            assertEquals(i + 1 == pos ? 1f : 0f, activity.findViewById(SWITCHES[i]).getAlpha(), 0f);
        }
    }

    @Test
    public void startsFromLauncherWithScreenFirebaseAndBanner() {
        MainActivity activity = start().get();
        for (int id : new int[] {R.id.uwubtn, R.id.rateus_btn, R.id.switch1, R.id.switch2, R.id.switch3}) {
            assertNotNull(activity.findViewById(id));
        }
        assertNotNull(FirebaseApp.getInstance());
        // The text "Ad" comes from the AdView stub's loadAd, so it shows the banner was asked to
        // load.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad_banner)).getText().toString());
    }

    @Test
    public void tappingASwitchStoresAndShowsItsPosition() {
        MainActivity activity = start().get();
        tap(activity, R.id.switch1);
        // With a default of 0, a missing key fails this check instead of passing it.
        assertEquals(1, prefs().getInt("pos", 0));
        assertActive(activity, 1);
        // Tapping the switch that is already active keeps it active.
        tap(activity, R.id.switch1);
        assertActive(activity, 1);
        tap(activity, R.id.switch3);
        assertEquals(3, prefs().getInt("pos", 0));
        assertActive(activity, 3);
    }

    @Test
    public void startShowsTheStoredPositionOrTheDefault() {
        assertActive(start().get(), 2);
        // commit() writes synchronously, so the second launch reads 3.
        prefs().edit().putInt("pos", 3).commit();
        assertActive(start().get(), 3);
    }

    @Test
    public void uwuButtonPlaysTheSoundOfEachPosition() {
        MainActivity activity = start().get();
        // sounds[j] pairs with SWITCHES[j]: position 1 plays uwuloud, 2 plays uwu and 3 plays
        // uwuextraloud.
        int[] sounds = {R.raw.uwuloud, R.raw.uwu, R.raw.uwuextraloud};
        for (int i = 0; i < 3; i++) {
            tap(activity, SWITCHES[i]);
            // Clearing the history means only the sound of the current round counts.
            shadowOf(activity.sp).clearPlayed();
            tap(activity, R.id.uwubtn);
            for (int j = 0; j < 3; j++) {
                assertEquals(i == j, shadowOf(activity.sp).wasResourcePlayed(sounds[j]));
            }
        }
    }

    @Test
    public void rateUsOpensTheStorePageOrLogsWhenNothingCan() {
        MainActivity activity = start().get();
        tap(activity, R.id.rateus_btn);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.teldetec.uwubutton"), started.getData());

        // With this set, startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, so the second tap must log once under RATEUS_BTN and keep the activity open.
        shadowOf(app).checkActivities(true);
        tap(activity, R.id.rateus_btn);
        assertEquals(1, ShadowLog.getLogsForTag("RATEUS_BTN").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void destroyReleasesTheSoundPool() {
        ActivityController<MainActivity> controller = start();
        assertNotNull(controller.get().sp);
        controller.destroy();
        // Destroying the activity must release the pool and set sp to null.
        assertNull(controller.get().sp);
    }
}
