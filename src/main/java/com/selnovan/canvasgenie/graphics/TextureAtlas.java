/*
 * Loads an atlas description text file from assets. Its first line names the image file, the next
 * three lines are skipped, and the rest are groups of seven lines, one group per region. The
 * regions are parsed into a TextureAtlasData and the named image is decoded with BitmapFactory.
 * Regions can then be looked up by name or by index, and getSprite wraps a region together with
 * the shared atlas bitmap.
 */
package com.selnovan.canvasgenie.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TextureAtlas {
    private Bitmap bitmap;
    private TextureAtlasData data;

    public TextureAtlas(Context context, String textureAtlasPath) {
        try {
            BufferedReader input = new BufferedReader(new InputStreamReader(context.getAssets().open(textureAtlasPath)));
            String filename = input.readLine();
            // skip the remaining three header lines
            input.readLine();
            input.readLine();
            input.readLine();
            String line = input.readLine();
            ArrayList<String> regs = new ArrayList<>();
            while (line != null) {
                regs.add(line);
                line = input.readLine();
            }
            input.close();

            // Every region takes exactly seven lines, so 14 lines give two regions and 15 are
            // rejected. Any IOException is rethrown as a RuntimeException.
            if(regs.size() % 7 != 0) {
                throw new IOException("Bad atlas file structure");
            }

            List<TextureAtlasData.TextureAtlasRegion> regions = new ArrayList<>();
            for(int i = 0; i < regs.size() / 7; i++) {
                regions.add(readRegion(regs, i * 7));
            }
            // The format is always recorded as RGB8888, whatever the file says.
            data = new TextureAtlasData(filename, TextureAtlasData.Format.RGB8888, regions);

            // The image is opened from assets using the exact name read from the first line.
            InputStream is = context.getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the seven lines starting at i: a bare name, then six "key: value" lines for rotate,
     * xy, size, orig, offset and index. Each value is the text between the first and second colon,
     * and paired values are split on the comma. For example, "xy: 10, 20" gives x 10 and y 20. A
     * malformed number throws NumberFormatException, which the constructor does not catch.
     */
    private TextureAtlasData.TextureAtlasRegion readRegion(ArrayList<String> lines, int i) throws IOException {

        String name = lines.get(i);
        String rotateString = lines.get(i + 1).split(":")[1];
        boolean rotation = Boolean.valueOf(rotateString);

        String xyString = lines.get(i + 2).split(":")[1];
        int x = Integer.valueOf(xyString.split(",")[0].trim());
        int y = Integer.valueOf(xyString.split(",")[1].trim());

        String sizeString = lines.get(i + 3).split(":")[1];
        int width = Integer.valueOf(sizeString.split(",")[0].trim());
        int height = Integer.valueOf(sizeString.split(",")[1].trim());

        String originalString = lines.get(i + 4).split(":")[1];
        int originalWidth = Integer.valueOf(originalString.split(",")[0].trim());
        int originalHeight = Integer.valueOf(originalString.split(",")[1].trim());

        String offsetString = lines.get(i + 5).split(":")[1];
        float offsetX =  Float.valueOf(offsetString.split(",")[0]);
        float offsetY =  Float.valueOf(offsetString.split(",")[1]);

        String indexString =  lines.get(i + 6).split(":")[1];
        int index = Integer.valueOf(indexString.trim());

        // The constructor takes top before left, so y is passed as top and x as left.
        return new TextureAtlasData.TextureAtlasRegion(name, rotation, y, x, width, height, originalWidth, originalHeight, offsetX, offsetY, index);
    }

    public TextureAtlasData.TextureAtlasRegion getRegion(String name) {
        // Returns null for an unknown name; getSprite turns that into a RuntimeException.
        return data.namedRegions.get(name);
    }

    public TextureAtlasData.TextureAtlasRegion getRegion(int index) {
        // An index outside 0 to regionsCount() - 1 makes List.get throw IndexOutOfBoundsException.
        return data.regions.get(index);
    }

    public Sprite getSprite(String name) {
        TextureAtlasData.TextureAtlasRegion region = getRegion(name);
        if(region != null)
            return new Sprite(region, getBitmap());
        else
            throw new RuntimeException("Texture region not found!");
    }

    public int regionsCount() {
        return data.regions.size();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
