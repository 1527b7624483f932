/*
 * Draws a Sprite onto a blank 100 x 100 bitmap and checks pixels inside and just outside the area
 * where it should land. One test draws a whole bitmap, scaled, from its position; the other draws
 * an atlas region, scaled and turned about the centre of its scaled size.
 */
package com.selnovan.canvasgenie.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selnovan.canvasgenie.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {
    /**
     * A new bitmap starts with every pixel zero, so untouched pixels read as 0 in the checks.
     */
    private final Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

    /** A 40 x 20 image, green on its left half and blue on its right. */
    private static Bitmap twoColours() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    private void assertPixels(int color, int[]... points) {
        for (int[] p : points) {
            assertEquals(p[0] + ", " + p[1], Integer.toHexString(color),
                    Integer.toHexString(screen.getPixel(p[0], p[1])));
        }
    }

    @Test
    public void drawsWholeBitmapScaledAtItsPosition() {
        Sprite sprite = new Sprite(twoColours());
        sprite.setPosition(new Vector2(10, 30));
        sprite.setScale(2, 2);
        sprite.draw(new Canvas(screen));

        // Scale 2 makes the 40 x 20 image 80 x 40 at (10, 30): green covers x 10 to 50 and blue x
        // 50 to 90, in rows 30 to 70; the zero points lie just outside that box.
        assertPixels(Color.GREEN, new int[] {12, 32}, new int[] {48, 68});
        assertPixels(Color.BLUE, new int[] {52, 32}, new int[] {88, 68});
        assertPixels(0, new int[] {8, 50}, new int[] {92, 50}, new int[] {50, 28}, new int[] {50, 72});
    }

    @Test
    public void drawsAtlasRegionTurnedAboutItsScaledCentre() {
        // The right half of the image: left 20, top 0, given top first.
        TextureAtlasData.TextureAtlasRegion region =
                new TextureAtlasData.TextureAtlasRegion("right", false, 0, 20, 20, 10, 20, 10, 0, 0, -1);
        Sprite sprite = new Sprite(region, twoColours());
        sprite.setPosition(new Vector2(30, 40));
        sprite.setScale(2, 2);
        // 40 x 20 on screen about its centre (50, 50), turned to stand 20 wide and 40 tall.
        sprite.setRotation(90);
        sprite.draw(new Canvas(screen));

        // Turned 90 degrees, the 40 x 20 box about (50, 50) spans x 40 to 60 and y 30 to 70; all
        // of it is blue, so only the image's right half is drawn.
        assertPixels(Color.BLUE, new int[] {50, 50}, new int[] {42, 32}, new int[] {58, 68});
        assertPixels(0, new int[] {35, 50}, new int[] {65, 50}, new int[] {50, 28}, new int[] {50, 72});
    }
}
