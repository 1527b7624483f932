/*
 * Runs a sprite-based LED watch face: the service hands out an Engine, which loads every sprite
 * from one texture atlas in onCreate and keeps the current time, battery level and layout vectors
 * in fields. Each onDraw rescales the sprites and recomputes positions from the surface bounds. It
 * then draws either the interactive layout (blinking colon, labels, weekday, battery) or the
 * ambient one (background, steady colon and four digits). Redraws come from a one-second handler
 * chain while the face is visible and interactive, and from onTimeTick otherwise. Broadcast
 * receivers feed the battery level and time zone changes into that shared state.
 */
package com.selnovan.digitalwatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.selnovan.canvasgenie.graphics.Sprite;
import com.selnovan.canvasgenie.graphics.TextureAtlas;
import com.selnovan.canvasgenie.math.Vector2;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * LED-style digital watch face drawn from sprites. In interactive mode the colon blinks every
 * second; in ambient mode the colon stays lit and the day and battery aren't shown.
 */
public class RedLedWatchface extends CanvasWatchFaceService {
    /**
     * Only applied to mTextPaint through createTextPaint; the sprites carry their own glyphs.
     */
    private static final Typeface NORMAL_TYPEFACE =
            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);

    /**
     * Update rate in milliseconds for interactive mode. We update once a second so the colon can
     * blink in interactive mode.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    @Override
    public Engine onCreateEngine() {
        // Each call builds a fresh Engine, and all drawing state lives in that Engine rather than
        // in the service.
        return new Engine();
    }

    private class Engine extends CanvasWatchFaceService.Engine {
        /**
         * The same code is used both to post ticks and to purge them in updateTimer and onDestroy,
         * so a stale tick can always be removed by this value.
         */
        static final int MSG_UPDATE_TIME = 0;

        /**
         * Handler to update the time once a second in interactive mode.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        // Redraw happens before rescheduling, so the last tick that finds the face
                        // hidden or ambient still draws once and then lets the chain end.
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Aligns the next tick to the next whole second: at a clock reading
                            // ending in 1250 ms the remainder is 250 and the delay is 750. Exactly
                            // on a boundary the remainder is 0 and the delay is a full 1000.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Only registered while visible; onVisibilityChanged resyncs the zone on becoming visible,
         * so changes missed while hidden are not lost.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets mTime to the zone ID carried by the broadcast, and setToNow then refills
                // the fields in that zone.
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        /**
         * Guards both helpers so the receiver is never registered twice or unregistered when it is
         * not registered; Context.unregisterReceiver throws IllegalArgumentException in that case.
         */
        boolean mRegisteredTimeZoneReceiver = false;

        /**
         * Built once in onCreate; every Sprite field and map below is looked up from it by name,
         * so it must exist before initSprites runs.
         */
        TextureAtlas atlas;
        BroadcastReceiver batteryReceiver;

        Sprite backgroundSprite;
        Sprite ambientBackgroundSprite;
        Sprite colonOn;
        Sprite colonOff;
        Sprite ambientColon;
        Sprite hourLabel;
        Sprite minLabel;
        /**
         * Keyed by digit value 0–9 so hour and minute digits index it directly.
         */
        HashMap<Integer, Sprite> digitsSprites = new HashMap<>();
        HashMap<Integer, Sprite> ambientDigitsSprites = new HashMap<>();
        /**
         * Keyed 0–6 to match Time.weekDay, which counts from Sunday as 0.
         */
        HashMap<Integer, Sprite> daySprites = new HashMap<>();
        /**
         * Keyed 0 (lowest) to 3 (highest); getBatterySprite maps a level to one of these keys.
         */
        HashMap<Integer, Sprite> batterySprites = new HashMap<>();

        /**
         * These vectors are rewritten by calculatePositions on every frame and then copied into
         * the sprites just before each is drawn.
         */
        Vector2 colonPos = new Vector2();
        Vector2 hourLeftPos = new Vector2();
        Vector2 hourRightPos = new Vector2();
        Vector2 minLeftPos = new Vector2();
        Vector2 minRightPos = new Vector2();

        Vector2 hourLabelPos = new Vector2();
        Vector2 minLabelPos = new Vector2();
        Vector2 dayLabelPos = new Vector2();
        Vector2 batteryPos =  new Vector2();

        /**
         * Stays -1 until the first battery broadcast arrives; getBatterySprite returns null for
         * any value of 0 or below, so no battery icon is drawn until then.
         */
        int batteryLevel = -1;

        Paint mBackgroundPaint;
        Paint mTextPaint;
        boolean mAmbient;
        Time mTime;

        /**
         * Set from the device properties; when true, anti-aliasing on mTextPaint is switched off
         * in ambient mode.
         */
        boolean mLowBitAmbient;
        float mXOffset;
        float mYOffset;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            // System UI time is hidden because the face draws its own digits.
            setWatchFaceStyle(new WatchFaceStyle.Builder(RedLedWatchface.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());
            Resources resources = RedLedWatchface.this.getResources();
            mYOffset = resources.getDimension(R.dimen.digital_y_offset);

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setColor(resources.getColor(R.color.digital_background));
            mTextPaint = createTextPaint(resources.getColor(R.color.digital_text));

            // The atlas is built from a pack description read through the base context; the sprite
            // names used below must exist in that pack.
            atlas = new TextureAtlas(getBaseContext(), "red_led_pack.txt");
            backgroundSprite = atlas.getSprite("background");
            ambientBackgroundSprite = atlas.getSprite("background_ambient");
            initSprites();
            initAmbientSprites();

            mTime = new Time();

            // Stores the raw EXTRA_LEVEL value; -1 is kept if the extra is absent.
            // ACTION_BATTERY_CHANGED is sticky, so the last value is delivered on registration.
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                }
            };

            // Unlike the time zone receiver, this one stays registered while the face is hidden
            // and is only released in onDestroy.
            RedLedWatchface.this.registerReceiver(batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        /**
         * Fills every interactive sprite; calculatePositions and onDraw later call get on these
         * maps without null checks, so all keys 0–9, 0–6 and 0–3 must be present.
         */
        private void initSprites() {
            digitsSprites.put(0, atlas.getSprite("time_zero"));
            digitsSprites.put(1, atlas.getSprite("time_one"));
            digitsSprites.put(2, atlas.getSprite("time_two"));
            digitsSprites.put(3, atlas.getSprite("time_three"));
            digitsSprites.put(4, atlas.getSprite("time_four"));
            digitsSprites.put(5, atlas.getSprite("time_five"));
            digitsSprites.put(6, atlas.getSprite("time_six"));
            digitsSprites.put(7, atlas.getSprite("time_seven"));
            digitsSprites.put(8, atlas.getSprite("time_eight"));
            digitsSprites.put(9, atlas.getSprite("time_nine"));
            colonOn = atlas.getSprite("colon");
            colonOff = atlas.getSprite("colon_background");
            ambientColon = atlas.getSprite("colon_ambient");
            hourLabel = atlas.getSprite("hour");
            minLabel = atlas.getSprite("min");
            daySprites.put(0, atlas.getSprite("day_one"));
            daySprites.put(1, atlas.getSprite("day_two"));
            daySprites.put(2, atlas.getSprite("day_three"));
            daySprites.put(3, atlas.getSprite("day_four"));
            daySprites.put(4, atlas.getSprite("day_five"));
            daySprites.put(5, atlas.getSprite("day_six"));
            daySprites.put(6, atlas.getSprite("day_seven"));
            batterySprites.put(0, atlas.getSprite("battery_zero"));
            batterySprites.put(1, atlas.getSprite("battery_one"));
            batterySprites.put(2, atlas.getSprite("battery_two"));
            batterySprites.put(3, atlas.getSprite("battery_three"));
        }

        /**
         * Ambient digits use separate sprites with the same 0–9 keys, so drawAmbient indexes them
         * exactly like the interactive set.
         */
        private void initAmbientSprites() {
            ambientDigitsSprites.put(0, atlas.getSprite("time_zero_ambient"));
            ambientDigitsSprites.put(1, atlas.getSprite("time_one_ambient"));
            ambientDigitsSprites.put(2, atlas.getSprite("time_two_ambient"));
            ambientDigitsSprites.put(3, atlas.getSprite("time_three_ambient"));
            ambientDigitsSprites.put(4, atlas.getSprite("time_four_ambient"));
            ambientDigitsSprites.put(5, atlas.getSprite("time_five_ambient"));
            ambientDigitsSprites.put(6, atlas.getSprite("time_six_ambient"));
            ambientDigitsSprites.put(7, atlas.getSprite("time_seven_ambient"));
            ambientDigitsSprites.put(8, atlas.getSprite("time_eight_ambient"));
            ambientDigitsSprites.put(9, atlas.getSprite("time_nine_ambient"));
        }

        @Override
        public void onDestroy() {
            // Pairs with the registration in onCreate.
            RedLedWatchface.this.unregisterReceiver(batteryReceiver);
            // Drops any pending tick so the handler does not invalidate a destroyed engine.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        private Paint createTextPaint(int textColor) {
            Paint paint = new Paint();
            paint.setColor(textColor);
            paint.setTypeface(NORMAL_TYPEFACE);
            paint.setAntiAlias(true);
            return paint;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                // Calls the Engine's guarded helper, not Context.registerReceiver directly.
                registerReceiver();
                // Update time zone in case it changed while we weren't visible.
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();
            }

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            RedLedWatchface.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            RedLedWatchface.this.unregisterReceiver(mTimeZoneReceiver);
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);

            // Load resources that have alternate values for round watches.
            Resources resources = RedLedWatchface.this.getResources();
            // Round screens pick alternate x offset and text size dimensions.
            boolean isRound = insets.isRound();
            mXOffset = resources.getDimension(isRound
                    ? R.dimen.digital_x_offset_round : R.dimen.digital_x_offset);
            float textSize = resources.getDimension(isRound
                    ? R.dimen.digital_text_size_round : R.dimen.digital_text_size);

            mTextPaint.setTextSize(textSize);
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Defaults to false when the property is missing.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // In ambient mode the handler chain is stopped, so this system tick is what keeps the
            // displayed minutes current.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // Acts only on a real mode change, but updateTimer still runs on every call so the
            // timer state always matches the current mode.
            if (mAmbient != inAmbientMode) {
                mAmbient = inAmbientMode;
                if (mLowBitAmbient) {
                    mTextPaint.setAntiAlias(!inAmbientMode);
                }
                invalidate();
            }

            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Positions are computed first because every draw below reads the vectors. The time is
            // refreshed per frame rather than trusted from the last broadcast.
            calculatePositions(bounds);
            mTime.setToNow();
            if (mAmbient) {
                drawAmbient(canvas, bounds);
            }
            else {
                // The background is stretched to the full bounds instead of being scaled like the
                // other sprites.
                backgroundSprite.setSize(bounds.width(), bounds.height());
                backgroundSprite.draw(canvas);
                // Even seconds show the lit colon and odd seconds the dim one; at 12:30:07 the
                // second is odd, so colonOff is drawn. With one-second ticks this makes the blink.
                if (mTime.second % 2 == 0) {
                    colonOn.getPosition().set(colonPos);
                    colonOn.draw(canvas);
                }
                else {
                    colonOff.getPosition().set(colonPos);
                    colonOff.draw(canvas);
                }

                // Time.hour runs 0–23, so the face shows 24-hour time: hour 9 gives digits 0 and
                // 9, and hour 23 gives 2 and 3.
                Sprite hourLeft = digitsSprites.get(mTime.hour / 10);
                hourLeft.getPosition().set(hourLeftPos);
                hourLeft.draw(canvas);
                Sprite hourRight = digitsSprites.get(mTime.hour % 10);
                hourRight.getPosition().set(hourRightPos);
                hourRight.draw(canvas);
                Sprite minLeft = digitsSprites.get(mTime.minute / 10);
                minLeft.getPosition().set(minLeftPos);
                minLeft.draw(canvas);
                Sprite minRight = digitsSprites.get(mTime.minute % 10);
                minRight.getPosition().set(minRightPos);
                minRight.draw(canvas);

                hourLabel.getPosition().set(hourLabelPos);
                hourLabel.draw(canvas);
                minLabel.getPosition().set(minLabelPos);
                minLabel.draw(canvas);

                // weekDay 0–6 always hits a key filled in initSprites.
                Sprite daySprite = daySprites.get(mTime.weekDay);
                daySprite.setPosition(dayLabelPos);
                daySprite.draw(canvas);

                // A null result (level 0 or below, including the initial -1) skips the icon
                // entirely.
                Sprite batterySprite = getBatterySprite(batteryLevel);
                if (batterySprite != null) {
                    batterySprite.setPosition(batteryPos);
                    batterySprite.draw(canvas);
                }
            }
        }

        /**
         * Picks a battery key by strict thresholds: 81 and up gives 3, 41–80 gives 2, 16–40 gives
         * 1, and 1–15 gives 0. At exactly 40, ">40" fails and ">15" holds, so key 1 is chosen.
         */
        private Sprite getBatterySprite(int batteryLevel) {
            if (batteryLevel > 80) {
                return batterySprites.get(3);
            }
            else if (batteryLevel > 40) {
                return batterySprites.get(2);
            }
            else if (batteryLevel > 15) {
                return batterySprites.get(1);
            }
            else if (batteryLevel > 0) {
                return batterySprites.get(0);
            }

            return null;
        }

        /**
         * Draws only the background, colon and four digits; labels, weekday and battery are left
         * out, and the colon never blinks.
         */
        private void drawAmbient(Canvas canvas, Rect bounds) {
            ambientBackgroundSprite.setSize(bounds.width(), bounds.height());
            ambientBackgroundSprite.draw(canvas);

            ambientColon.getPosition().set(colonPos);
            ambientColon.draw(canvas);

            Sprite hourLeft = ambientDigitsSprites.get(mTime.hour / 10);
            hourLeft.getPosition().set(hourLeftPos);
            hourLeft.draw(canvas);
            Sprite hourRight = ambientDigitsSprites.get(mTime.hour % 10);
            hourRight.getPosition().set(hourRightPos);
            hourRight.draw(canvas);
            Sprite minLeft = ambientDigitsSprites.get(mTime.minute / 10);
            minLeft.getPosition().set(minLeftPos);
            minLeft.draw(canvas);
            Sprite minRight = ambientDigitsSprites.get(mTime.minute % 10);
            minRight.getPosition().set(minRightPos);
            minRight.draw(canvas);
        }

        private void calculatePositions(Rect bounds) {
            // The argument handed to Vector2.len simplifies to W/2 + w (since -0.5w + 0.7w + 0.8w
            // = w), which is the unscaled right edge of the last minute digit.
            float digitsSpriteWidth = digitsSprites.get(0).getWidth();
            float diagTemp = Vector2.len(bounds.width() / 2f - digitsSpriteWidth / 2 +
                                   0.7f * digitsSpriteWidth +
                                   0.8f * digitsSpriteWidth, 0);
            float desiredDiag = bounds.width() * 0.91f;
            // scale works out to 1 - diagTemp / (2 * desiredDiag). With W = 320, desiredDiag is
            // 291.2; if diagTemp came out at 220, the ratio is about 0.755 and scale is about
            // 0.62.
            float scale = (1f - diagTemp / desiredDiag + 1) * 0.5f;

            // Lifts the time row above the vertical centre; on a 320-pixel-high surface this is
            // about 49 pixels.
            float shift = bounds.height() / 6.5f;
            // Every non-background sprite, ambient ones included, gets the same uniform scale. It
            // is reapplied each frame because bounds may change.
            colonOn.setScale(scale, scale);
            colonOff.setScale(scale, scale);
            ambientColon.setScale(scale, scale);
            hourLabel.setScale(scale, scale);
            minLabel.setScale(scale, scale);
            for (Sprite sprite : digitsSprites.values()) {
                sprite.setScale(scale, scale);
            }
            for (Sprite sprite : ambientDigitsSprites.values()) {
                sprite.setScale(scale, scale);
            }
            for (Sprite sprite : daySprites.values()) {
                sprite.setScale(scale, scale);
            }
            for (Sprite sprite : batterySprites.values()) {
                sprite.setScale(scale, scale);
            }

            // Digit 0 is the reference size for every digit slot, so all digit sprites are laid
            // out as if they share its size.
            float digitsScaledWidth = digitsSprites.get(0).getScaledWidth();
            float digitsScaledHeight = digitsSprites.get(0).getScaledHeight();
            // The colon is centred horizontally at the same shifted height as the digits.
            colonPos.set(bounds.width() / 2f - colonOn.getScaledWidth() / 2,
                         bounds.height() / 2f - colonOn.getScaledHeight() / 2 - shift);
            // Digit left edges relative to the centre are -1.2w, -2.0w, +0.2w and +1.0w for
            // hourRight, hourLeft, minLeft and minRight. The two pairs mirror around the colon,
            // with a 0.8w pitch inside each pair.
            hourRightPos.set(bounds.width() / 2f - digitsScaledWidth / 2 -
                             0.7f * digitsScaledWidth,
                             bounds.height() / 2f - digitsScaledHeight / 2 - shift);
            hourLeftPos.set(bounds.width() / 2f - digitsScaledWidth / 2 -
                            0.7f * digitsScaledWidth - 0.8f * digitsScaledWidth,
                            bounds.height() / 2f - digitsScaledHeight / 2 - shift);
            minLeftPos.set(bounds.width() / 2f - digitsScaledWidth / 2 +
                           0.7f * digitsScaledWidth,
                           bounds.height() / 2f - digitsScaledHeight / 2 - shift);
            minRightPos.set(bounds.width() / 2f - digitsScaledWidth / 2 +
                            0.7f * digitsScaledWidth + 0.8f * digitsScaledWidth,
                            bounds.height() / 2f - digitsScaledHeight / 2 - shift);

            // Centres the hour label under hourRight: that digit's left edge plus w/2, minus half
            // the label width. It sits 1.02 digit heights below the digits' top edge, just under
            // the row.
            hourLabelPos.set(bounds.width() / 2f - digitsScaledWidth / 2 -
                                  0.7f * digitsScaledWidth + digitsScaledWidth / 2 -
                                hourLabel.getScaledWidth() / 2,
                    bounds.height() / 2f - digitsScaledHeight / 2 - shift +
                                  digitsScaledHeight * 1.02f);

            // Centres the minute label under minRight in the same way, at the same height as the
            // hour label.
            minLabelPos.set(bounds.width() / 2f - digitsScaledWidth / 2 +
                                 0.7f * digitsScaledWidth + 0.8f * digitsScaledWidth +
                                 digitsScaledWidth / 2 - minLabel.getScaledWidth() / 2,
                             bounds.height() / 2f - digitsScaledHeight / 2 - shift +
                                 digitsScaledHeight * 1.02f);

            // Day sprite 1 serves as the reference size for every weekday sprite.
            float dayLabelScaledHeight = daySprites.get(1).getScaledHeight();
            float dayLabelScaledWidth = daySprites.get(1).getScaledWidth();
            // The weekday sits one day-sprite width to the right of minLeft's left edge. It is
            // raised 0.98 of its own height above the digits' top edge.
            dayLabelPos.set(bounds.width() / 2f - digitsScaledWidth / 2 +
                             0.7f * digitsScaledWidth + dayLabelScaledWidth,
                             bounds.height() / 2f - digitsScaledHeight / 2 - shift -
                             dayLabelScaledHeight * 0.98f);

            float batteryScaledWidth = batterySprites.get(0).getScaledWidth();
            float batteryScaledHeight = batterySprites.get(0).getScaledHeight();
            // The battery icon is centred horizontally with its top at two thirds of the height
            // minus a sixth of its own height; for a height of 320 that is about 213.3 - h/6.
            batteryPos.set(bounds.width() / 2f - batteryScaledWidth / 2,
                           bounds.height() * 2 / 3.0f -
                                   batteryScaledHeight * 1 / 6.0f);
        }

        /**
         * Starts the {@link #mUpdateTimeHandler} timer if it should be running and isn't currently
         * or stops it if it shouldn't be running but currently is.
         */
        private void updateTimer() {
            // Purging first ensures only one tick chain ever runs. The immediate send redraws at
            // once, and handleMessage then realigns later ticks to second boundaries.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            // Hidden or ambient faces rely on onTimeTick instead of this one-second chain.
            return isVisible() && !isInAmbientMode();
        }
    }
}
