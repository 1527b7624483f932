/*
 * Holds a parsed atlas: the image file name, a pixel format tag, the regions in file order, and a
 * name-to-region map. The constructor builds the map once from the list. Both collections refer to
 * the same region objects, so a change to a region's public fields shows through either one.
 */
package com.selnovan.canvasgenie.graphics;

import java.util.HashMap;
import java.util.List;

public class TextureAtlasData {

    public final String fileName;
    public final Format format;
    public final List<TextureAtlasRegion> regions;
    public final HashMap<String, TextureAtlasRegion> namedRegions;

    public TextureAtlasData (String fileName, Format format, List<TextureAtlasRegion> regions) {
        this.fileName = fileName;
        this.format = format;
        this.regions = regions;
        this.namedRegions = new HashMap<>();
        // With duplicate names the later region replaces the earlier one in the map, while the
        // list keeps both.
        for (TextureAtlasRegion region : this.regions) {
            namedRegions.put(region.name,region);
        }
    }

    /**
     * A pixel rectangle inside the atlas image. Sprite uses left, top, width and height as its
     * source rectangle and as its initial size.
     */
    public static class TextureAtlasRegion {
        public final String name;
        public boolean rotate;
        public int top;
        public int left;
        public int width;
        public int height;
        public int originalWidth;
        public int originalHeight;
        public float offsetX;
        public float offsetY;
        public int index;

        public TextureAtlasRegion(String name,boolean rotate, int top, int left,int width, int height, int originalWidth, int originalHeight,float offsetX, float offsetY, int index) {
            this.name = name;
            this.rotate = rotate;
            // Stored as given; TextureAtlas passes the parsed y here and x as left.
            this.top = top;
            this.left = left;
            this.width = width;
            this.height = height;
            this.originalWidth = originalWidth;
            this.originalHeight = originalHeight;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.index = index;
        }

    }

    public enum Format {Alpha, Intensity, LuminanceAlpha, RGB565, RGBA4444, RGB8888, RGBA8888}

}
