/*
 * Sets the face up at a fixed UTC instant on a 320 x 320 ScreenHolder and checks what each host
 * event draws. assertDrawn compares a screen pixel with the centre pixel of an atlas region, so a
 * place passes when it shows that region's colour. setUp must fix the zone and the clock before
 * the engine is created. Broadcasts are delivered only when the main looper is idled. tearDown
 * restores the default zone after each test.
 */
package com.selnovan.digitalwatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import com.selnovan.canvasgenie.graphics.TextureAtlas;
import com.selnovan.canvasgenie.graphics.TextureAtlasData;
import com.selnovan.stubs.ScreenHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.time.Instant;
import java.util.TimeZone;

/**
 * Drives the face as Wear OS does, on a 320 x 320 screen at Wednesday 13:47:10 UTC, and reads
 * the screen's pixels at the centres of the sprites' places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedLedWatchfaceTest {
    /**
     * 13:47:10 UTC gives the digits 1, 3, 4 and 7, at second 10.
     */
    private static final long INSTANT = Instant.parse("2026-12-16T13:47:10Z").toEpochMilli();
    private static final int DIGIT_Y = 111;
    /**
     * Centres of the hour tens, hour units, minute tens and minute units places; the colon sits at
     * x 160, between the hour and minute digits.
     */
    private static final int[] DIGIT_X = {104, 134, 186, 216};
    /**
     * Row of the hour and min labels, below the digits.
     */
    private static final int LABEL_Y = 150;

    /**
     * Saved when the test object is built, so tearDown can restore the zone that setUp replaces.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private final ScreenHolder screen = new ScreenHolder(320, 320);
    private RedLedWatchface service;
    private CanvasWatchFaceService.Engine engine;
    private TextureAtlas atlas;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(INSTANT);
        service = Robolectric.setupService(RedLedWatchface.class);
        // A second atlas loaded from the same asset, used to read each region's expected colour.
        atlas = new TextureAtlas(service, "red_led_pack.txt");
        engine = ((CanvasWatchFaceService) service).onCreateEngine();
        engine.onCreate(screen);
        engine.onPropertiesChanged(new Bundle());
        engine.onApplyWindowInsets(new WindowInsets.Builder().build());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void sendBattery(int level) {
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level));
        // idle(0) delivers the queued broadcast without moving the clock.
        idle(0);
    }

    private void assertDrawn(String region, int x, int y) {
        TextureAtlasData.TextureAtlasRegion r = atlas.getRegion(region);
        int color = atlas.getBitmap().getPixel(r.left + r.width / 2, r.top + r.height / 2);
        // Hex strings make a failure show both colours in a readable form.
        assertEquals(region + " at " + x + ", " + y,
                Integer.toHexString(color), Integer.toHexString(screen.bitmap.getPixel(x, y)));
    }

    private void assertDigits(String suffix, String... digits) {
        for (int i = 0; i < digits.length; i++) {
            assertDrawn("time_" + digits[i] + suffix, DIGIT_X[i], DIGIT_Y);
        }
    }

    @Test
    public void interactiveFaceShowsTimeLabelsDayAndBlinkingColon() {
        engine.onVisibilityChanged(true);
        idle(0);
        assertDrawn("background", 5, 300);
        assertDigits("", "one", "three", "four", "seven");
        assertDrawn("colon", 160, DIGIT_Y);
        assertDrawn("hour", DIGIT_X[1], LABEL_Y);
        assertDrawn("min", DIGIT_X[3], LABEL_Y);
        assertDrawn("day_four", 212, 74);

        // One second later, at 13:47:11, the same place shows colon_background instead of colon,
        // so the colon blinks.
        SystemClock.setCurrentTimeMillis(INSTANT + 1000);
        engine.onTimeTick();
        assertDrawn("colon_background", 160, DIGIT_Y);
    }

    @Test
    public void batteryLevelPicksItsBandAndZeroDrawsNone() {
        String[] bands = {"battery_zero", "battery_one", "battery_two", "battery_three"};
        // Levels 10, 30, 60 and 90 pick bands zero to three; level 0 draws no band, so the
        // background shows at (160, 221).
        int[] levels = {10, 30, 60, 90};
        for (int i = 0; i < bands.length; i++) {
            sendBattery(levels[i]);
            engine.onTimeTick();
            assertDrawn(bands[i], 160, 221);
        }
        sendBattery(0);
        engine.onTimeTick();
        assertDrawn("background", 160, 221);
    }

    @Test
    public void ambientModeShowsOnlyDigitsAndColon() {
        sendBattery(90);
        engine.onVisibilityChanged(true);
        engine.onAmbientModeChanged(true);
        assertDrawn("background_ambient", 5, 300);
        assertDigits("_ambient", "one", "three", "four", "seven");
        assertDrawn("colon_ambient", 160, DIGIT_Y);
        // The hour label, min label, day and battery places, all of which must stay ambient
        // background.
        int[][] hidden = {{DIGIT_X[1], LABEL_Y}, {DIGIT_X[3], LABEL_Y}, {212, 74}, {160, 221}};
        for (int[] place : hidden) {
            assertDrawn("background_ambient", place[0], place[1]);
        }
    }

    @Test
    public void timerRedrawsEverySecondOnlyWhileVisibleAndInteractive() {
        engine.onVisibilityChanged(true);
        int before = screen.posted();
        idle(3);
        // At least two frames in three seconds, which leaves room for timing.
        assertTrue(screen.posted() >= before + 2);

        engine.onAmbientModeChanged(true);
        int ambient = screen.posted();
        idle(3);
        // In ambient mode the timer draws nothing, and each onTimeTick draws exactly one frame.
        assertEquals(ambient, screen.posted());
        engine.onTimeTick();
        assertEquals(ambient + 1, screen.posted());

        engine.onAmbientModeChanged(false);
        engine.onVisibilityChanged(false);
        int hidden = screen.posted();
        idle(3);
        // Once hidden, the face draws nothing, even though it is interactive again.
        assertEquals(hidden, screen.posted());
    }

    @Test
    public void timeZoneBroadcastMovesTheHours() {
        engine.onVisibilityChanged(true);
        service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED)
                .putExtra("time-zone", "Asia/Tokyo"));
        idle(1);
        // Tokyo is nine hours ahead of UTC, so 13:47 shows as 22:47.
        assertDigits("", "two", "two", "four", "seven");
    }

    @Test
    public void destroyUnregistersTheBatteryReceiver() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Setting up the face registers one battery receiver, and none is left after onDestroy.
        assertEquals(1, shadowOf(service.getApplication()).getReceiversForIntent(battery).size());
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        assertEquals(0, shadowOf(service.getApplication()).getReceiversForIntent(battery).size());
    }
}
