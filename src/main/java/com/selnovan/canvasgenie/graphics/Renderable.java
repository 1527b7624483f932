/*
 * Something that draws itself onto a canvas it is given.
 */
package com.selnovan.canvasgenie.graphics;

import android.graphics.Canvas;

public interface Renderable {
    void draw(Canvas canvas);
}
