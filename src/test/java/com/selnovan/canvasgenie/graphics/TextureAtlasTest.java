/*
 * Loads red_led_pack.txt through TextureAtlas, reads the same asset line by line, and checks each
 * region's name, xy and size against the file, in file order. It also checks that every name the
 * watch face uses gives a region and a sprite of the same width, and that an unknown name throws.
 */
package com.selnovan.canvasgenie.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextureAtlasTest {

    @Test
    public void loadsEveryRegionOfTheShippedAtlasInFileOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TextureAtlas atlas = new TextureAtlas(context, "red_led_pack.txt");
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(context.getAssets().open("red_led_pack.txt")))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
        }

        // 38 names in all: seven fixed ones, ten digits with an ambient form each, seven days and
        // four battery bands.
        List<String> wanted = new ArrayList<>(List.of("background", "background_ambient", "colon",
                "colon_background", "colon_ambient", "min", "hour"));
        for (String digit : List.of("zero", "one", "two", "three", "four", "five", "six", "seven",
                "eight", "nine")) {
            wanted.add("time_" + digit);
            wanted.add("time_" + digit + "_ambient");
        }
        for (String day : List.of("one", "two", "three", "four", "five", "six", "seven")) {
            wanted.add("day_" + day);
        }
        for (String level : List.of("zero", "one", "two", "three")) {
            wanted.add("battery_" + level);
        }

        assertEquals(wanted.size(), atlas.regionsCount());
        // The file has 4 header lines and 7 lines per region, so 38 regions take 4 + 7 * 38 = 270
        // lines.
        assertEquals((lines.size() - 4) / 7, atlas.regionsCount());
        for (int i = 0; i < atlas.regionsCount(); i++) {
            TextureAtlasData.TextureAtlasRegion region = atlas.getRegion(i);
            int line = 4 + 7 * i;
            assertEquals(lines.get(line), region.name);
            assertEquals(lines.get(line + 2), "xy: " + region.left + ", " + region.top);
            assertEquals(lines.get(line + 3), "size: " + region.width + ", " + region.height);
        }
        for (String name : wanted) {
            assertNotNull(name, atlas.getRegion(name));
            // A sprite made from a region is as wide as that region.
            assertEquals(atlas.getRegion(name).width, atlas.getSprite(name).getWidth());
        }
        assertNotNull(atlas.getBitmap());
        assertThrows(RuntimeException.class, () -> atlas.getSprite("no_such_region"));
    }
}
