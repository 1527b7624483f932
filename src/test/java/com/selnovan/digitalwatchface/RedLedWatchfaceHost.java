/*
 * Drives the red LED watch face through a host's calls on a 320 x 320 ScreenHolder and saves two
 * images: the interactive face after two seconds of main-looper time, and the ambient face after a
 * time tick. It prints the time, the battery level sent and the frame count, so they can be
 * compared with the images.
 */
package com.selnovan.digitalwatchface;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import com.selnovan.stubs.ScreenHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * Starts the watch face as Wear OS would, on a 320 x 320 screen stand-in, and saves what it shows
 * in interactive and ambient mode. Run it with: mvn -B test -Dtest=RedLedWatchfaceHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedLedWatchfaceHost {

    @Test
    public void start() throws Exception {
        int batteryLevel = 70;
        RedLedWatchface service = Robolectric.setupService(RedLedWatchface.class);
        // Sticky, so a battery receiver that the engine registers later still receives this level.
        service.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel));
        long now = System.currentTimeMillis();
        // Fixes Robolectric's clock at the time printed below, so the saved images show that time.
        SystemClock.setCurrentTimeMillis(now);

        ScreenHolder screen = new ScreenHolder(320, 320);
        CanvasWatchFaceService.Engine engine = ((CanvasWatchFaceService) service).onCreateEngine();
        // The surface, properties and insets are handed over before visibility turns the face on.
        engine.onCreate(screen);
        engine.onPropertiesChanged(new Bundle());
        engine.onApplyWindowInsets(new WindowInsets.Builder().build());
        engine.onVisibilityChanged(true);
        // Idling the main looper runs the timer's queued redraws over two seconds of clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.save("target/red_led_interactive.png");

        engine.onAmbientModeChanged(true);
        engine.onTimeTick();
        screen.save("target/red_led_ambient.png");
        // Hidden before it is destroyed, in the order a host tears a face down.
        engine.onVisibilityChanged(false);
        engine.onDestroy();

        System.out.println("Time shown: "
                + new SimpleDateFormat("EEEE HH:mm:ss zzz").format(new Date(now)));
        System.out.println("Battery level sent: " + batteryLevel + "%");
        System.out.println("Frames drawn: " + screen.posted());
        System.out.println("Saved target/red_led_interactive.png and target/red_led_ambient.png");
    }
}
