/*
 * Draws either a whole bitmap or one atlas region of a shared bitmap at a position, scaled and
 * rotated about its scaled center. Size starts at the bitmap or region dimensions, and scale
 * multiplies it at draw time. Each draw rebuilds a reused matrix and destination rectangle, so no
 * allocation happens per frame.
 */
package com.selnovan.canvasgenie.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.selnovan.canvasgenie.math.Vector2;

public class Sprite implements Renderable {

    private final Matrix matrix;
    /**
     * Null for a whole-bitmap sprite, which makes drawBitmap use the entire bitmap as its source.
     */
    private final Rect orgRect;
    private final Rect dstRect;
    private final Bitmap bitmap;
    private final Vector2 size;
    private float rotation;
    private float scaleX;
    private float scaleY;
    private final Vector2 position;
    private Paint paint;
    private TextureAtlasData.TextureAtlasRegion region;

    public Sprite(Bitmap bitmap) {
        matrix = new Matrix();
        scaleX = 1.0f;
        scaleY = 1.0f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmap = bitmap;
        orgRect = null;
        dstRect = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
        position = new Vector2();
        size = new Vector2(bitmap.getWidth(), bitmap.getHeight());
    }

    public Sprite(TextureAtlasData.TextureAtlasRegion region, Bitmap bitmap) {
        matrix = new Matrix();
        scaleX = 1.0f;
        scaleY = 1.0f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.region = region;
        this.bitmap = bitmap;
        orgRect = new Rect(region.left, region.top, region.left + region.width, region.top + region.height);
        dstRect = new Rect(0, 0, region.width, region.height);
        position = new Vector2();
        size = new Vector2(region.width, region.height);
    }

    public void setScale(float sx, float sy) {
        this.scaleX = sx;
        this.scaleY = sy;
    }

    public void setSize(Vector2 size) {
        this.size.set(size);
    }

    public void setSize(float x, float y) {
        this.size.set(x,y);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void addRotation(float rotation) {
        this.rotation += rotation;
    }

    public void setPosition(Vector2 pos) {
        this.position.set(pos);
    }

    /**
     * Returns the live vector, so changing it moves the sprite without calling setPosition.
     */
    public Vector2 getPosition() {
        return this.position;
    }

    /**
     * Truncates the unscaled float size to an int.
     */
    public int getWidth() {
        return (int )size.x;
    }

    public int getHeight() {
        return (int )size.y;
    }

    public float getScaledWidth() {
        return  scaleX * size.x;
    }

    public float getScaledHeight() {
        return  scaleY * size.y;
    }

    @Override
    public void draw(Canvas canvas) {
        // The destination sits at the origin with the scaled size; for example, a 32x16 region at
        // scale 2,1 gives 64x16.
        dstRect.set(0,0, (int)(size.x * scaleX), (int)(size.y * scaleY));
        matrix.reset();
        // Translating first and rotating with post operations puts the pivot at the sprite's
        // scaled center in canvas coordinates.
        matrix.postTranslate(position.x, position.y);
        matrix.postRotate(rotation, position.x + size.x * scaleX / 2.0f, position.y + size.y * scaleY / 2.0f);
        // Saving and restoring keeps this sprite's transform from affecting later draws on the
        // same canvas.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, orgRect, dstRect, paint);
        canvas.restore();
    }


}
