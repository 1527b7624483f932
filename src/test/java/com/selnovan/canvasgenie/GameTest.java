/*
 * Checks the GameThread loop with a RecordingGame on a 64 x 48 ScreenHolder: onCreate runs once
 * with the screen size, then each frame updates, renders onto a cleared canvas and posts it. run
 * starts the thread, lets it loop for the given time, then stops and joins it. The game holds the
 * screen so that render can read its pixels. A render that throws ends the loop, but that frame's
 * canvas is still posted.
 */
package com.selnovan.canvasgenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selnovan.stubs.ScreenHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /** Records what the loop does; each render first reads whether the screen was cleared. */
    static class RecordingGame extends Game {
        final List<String> calls = new ArrayList<>();
        final List<Long> deltas = new ArrayList<>();
        boolean renderThrows;
        ScreenHolder screen;

        @Override
        public void onCreate() {
            calls.add("create " + getWidth() + " x " + getHeight());
        }

        @Override
        public void update(long deltatime) {
            calls.add("update");
            deltas.add(deltatime);
        }

        @Override
        public void render(Canvas canvas) {
            calls.add("render");
            if (renderThrows) {
                throw new IllegalStateException("render failed");
            }
            // Read before drawing red: every earlier frame leaves the middle red, so black here
            // means the loop cleared the canvas to black before render.
            int middle = screen.bitmap.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
            calls.add(middle == Color.BLACK ? "cleared" : "not cleared");
            canvas.drawColor(Color.RED);
        }
    }

    private GameThread run(RecordingGame game, long millis) throws InterruptedException {
        // Set before start, since render reads game.screen on the loop thread.
        game.screen = new ScreenHolder(64, 48);
        GameThread thread = new GameThread(game.screen);
        // Swallows the render exception in canvasIsPostedWhenRenderThrows, so the dying thread
        // prints nothing.
        thread.setUncaughtExceptionHandler((t, e) -> { });
        thread.setGame(game);
        thread.setRunning(true);
        thread.start();
        Thread.sleep(millis);
        thread.setRunning(false);
        // The 5 s timeout keeps a hung loop from stalling the test; the callers then assert that
        // the thread has ended.
        thread.join(5000);
        return thread;
    }

    @Test
    public void loopInitsOnceThenClearsUpdatesRendersAndPostsEachFrame() throws Exception {
        RecordingGame game = new RecordingGame();
        GameThread thread = run(game, 300);

        assertFalse(thread.isAlive());
        assertEquals("create 64 x 48", game.calls.get(0));
        assertEquals(1, game.calls.stream().filter(c -> c.startsWith("create")).count());
        assertTrue(game.isInitialized());
        int frames = game.deltas.size();
        assertTrue(frames >= 3);
        for (int i = 0; i < frames; i++) {
            // calls[0] is the create entry, and frame i holds indices 1 + 3i to 3 + 3i; frame 2,
            // for example, is calls 7, 8 and 9.
            assertEquals(List.of("update", "render", "cleared"), game.calls.subList(1 + 3 * i, 4 + 3 * i));
            // Each delta must be zero or more and shorter than the whole 300 ms run.
            assertTrue("delta " + game.deltas.get(i), game.deltas.get(i) >= 0 && game.deltas.get(i) < 300);
        }
        assertEquals(frames, game.screen.posted());
    }

    @Test
    public void canvasIsPostedWhenRenderThrows() throws Exception {
        RecordingGame game = new RecordingGame();
        game.renderThrows = true;
        GameThread thread = run(game, 200);

        assertFalse(thread.isAlive());
        // No second update follows the failing render, because the exception ends the loop.
        assertEquals(List.of("create 64 x 48", "update", "render"), game.calls);
        // The canvas of that failed frame is still posted, exactly once.
        assertEquals(1, game.screen.posted());
    }

    @Test
    public void contextIsNullUntilAListenerGivesOne() {
        Game game = new RecordingGame();
        assertNull(game.getContext());
        Context context = RuntimeEnvironment.getApplication();
        game.setContextListener(() -> context);
        assertSame(context, game.getContext());
    }
}
