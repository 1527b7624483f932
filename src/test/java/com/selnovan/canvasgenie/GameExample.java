/*
 * Runs a one-sprite Game for half a second on a GameThread that draws into a 320 x 320
 * ScreenHolder, then saves the bitmap and prints how many frames were posted. onCreate loads and
 * centres the sprite, update turns it and render draws it.
 */
package com.selnovan.canvasgenie;

import android.graphics.Canvas;

import com.selnovan.canvasgenie.graphics.Sprite;
import com.selnovan.canvasgenie.graphics.TextureAtlas;
import com.selnovan.stubs.ScreenHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A tiny game on canvasgenie: one atlas sprite that turns 90 degrees a second in the middle of a
 * 320 x 320 screen stand-in. Run it with: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExample {

    static class TurningDigit extends Game {
        Sprite sprite;

        @Override
        public void onCreate() {
            super.onCreate();
            sprite = new TextureAtlas(getContext(), "red_led_pack.txt").getSprite("time_eight");
            // Centres the sprite using the game's size: on the 320 x 320 screen, a 60-wide sprite
            // gets x = (320 - 60) / 2 = 130.
            sprite.getPosition().set((getWidth() - sprite.getWidth()) / 2f,
                    (getHeight() - sprite.getHeight()) / 2f);
        }

        @Override
        public void update(long deltatime) {
            // deltatime is in milliseconds, so 0.09 degrees per millisecond gives 90 degrees a
            // second; a 16 ms frame adds 1.44 degrees.
            sprite.addRotation(deltatime * 0.09f);
        }

        @Override
        public void render(Canvas canvas) {
            sprite.draw(canvas);
        }
    }

    @Test
    public void run() throws Exception {
        ScreenHolder screen = new ScreenHolder(320, 320);
        TurningDigit game = new TurningDigit();
        // Must be set before start, since onCreate calls getContext to open the atlas asset, and
        // without a listener the context is null.
        game.setContextListener(RuntimeEnvironment::getApplication);
        GameThread thread = new GameThread(screen);
        thread.setGame(game);
        thread.setRunning(true);
        thread.start();
        Thread.sleep(500);
        // Stop and join before saving, so the bitmap is not read while the loop still draws into
        // it.
        thread.setRunning(false);
        thread.join();

        screen.save("target/game.png");
        System.out.println("Frames posted: " + screen.posted());
        System.out.println("Size the game saw: " + game.getWidth() + " x " + game.getHeight());
        System.out.println("Saved target/game.png");
    }
}
