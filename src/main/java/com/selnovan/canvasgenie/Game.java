/*
 * Holds the drawing-surface size and an optional context source for a game that GameThread drives.
 * While isInitialized is false, the thread calls init with the canvas size. On every frame it then
 * calls resize, update with the elapsed milliseconds, and render. Subclasses supply update and
 * render; init stores the size, runs onCreate, and only then marks the game initialized.
 */
package com.selnovan.canvasgenie;

import android.content.Context;
import android.graphics.Canvas;

import timber.log.Timber;

public abstract class Game {
    private ContextListener refContext;
    private int width;
    private int height;
    private boolean isInitialized;

    protected void init(int width, int height) {
        this.width = width;
        this.height = height;
        onCreate();
        isInitialized = true;
    }

    /**
     * Plants a Timber debug tree each time it runs, so a subclass that overrides this without
     * calling super gets no debug logging from here.
     */
    public void onCreate() {
        Timber.plant(new Timber.DebugTree());
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Returns null while no listener has been set.
     */
    public Context getContext() {
        return refContext == null ? null : refContext.getContext();
    }

    public void setContextListener(ContextListener listener) {
        this.refContext = listener;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * GameThread calls this every frame with the current canvas size, so width and height follow
     * surface size changes.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void render(Canvas canvas);
    public abstract void update(long deltatime);

    public interface ContextListener {
        Context getContext();
    }
}
