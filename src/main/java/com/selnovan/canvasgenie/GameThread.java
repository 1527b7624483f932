/*
 * Runs a frame loop while running is true. Each pass locks the surface canvas, fills it black,
 * initializes the game on first use, updates and renders it, and posts the canvas. It then sleeps
 * to hold about 60 frames per second. If setRunning(true) has not been called before start, run
 * exits at once.
 */
package com.selnovan.canvasgenie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import timber.log.Timber;

public class GameThread extends Thread {

    private static final long FPS = 60;
    private long currentFrame;
    private long lastFrame;
    private long startTime;
    private final SurfaceHolder holder;
    private Game game;
    /**
     * Volatile so that setRunning from another thread stops the loop at its next check.
     */
    private volatile boolean running;
    private final Paint blackPaint;

    public GameThread(SurfaceHolder holder) {
        this.holder = holder;
        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        // Set before the loop so the first deltaTime measures from thread start rather than from
        // zero.
        lastFrame = System.currentTimeMillis();
        while (running) {
            long delay;
            Canvas c = null;
            startTime = System.currentTimeMillis();

            try {
                // lockCanvas can return null when the surface is not ready; that frame is skipped
                // but still paced by the delay below.
                c = holder.lockCanvas(null);
                synchronized (holder) {
                    if(c != null) {

                        c.drawRect(0,0,c.getWidth(),c.getHeight(),blackPaint);

                        if(game != null) {
                            if(!game.isInitialized())
                                game.init(c.getWidth(), c.getHeight());

                            currentFrame = System.currentTimeMillis();
                            long deltaTime = currentFrame - lastFrame;
                            lastFrame = currentFrame;


                            // Resizing before update means update and render both see this frame's
                            // canvas size.
                            game.resize(c.getWidth(), c.getHeight());
                            game.update(deltaTime);
                            game.render(c);

                        }
                    }

                }
            } finally {
                // Unlocking in finally posts the canvas even if the game throws, so the surface is
                // not left locked.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }

            // The frame budget is 1000 / 60 = 16 ms in integer division. A frame that takes 10 ms
            // sleeps 6 ms; one that takes 20 ms gives -4 and is logged instead.
            delay = (1000 / FPS) - (System.currentTimeMillis() - startTime);
            try {
                if (delay > 0) {
                    sleep(delay);
                }
                else {
                    Timber.d("GameThread delay: " + delay + "ms");
                }
            } catch (InterruptedException e) {
                Timber.e("Interrupted sleep of GameThread!");
            }
        }
    }
}
