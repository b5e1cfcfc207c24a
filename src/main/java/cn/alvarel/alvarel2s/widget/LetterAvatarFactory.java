/*
 * Holds a text color and size set through a fluent Config that writes straight into the factory's
 * fields, then draws a filled circle with one centred letter as a Drawable. Each buildRound copies
 * the current values into a new drawable, so later config changes do not alter drawables already
 * built.
 */
package cn.alvarel.alvarel2s.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 字母头像：以给定颜色填充的圆，中间是文字颜色的一个字。
 * LetterAvatarFactory.builder().beginConfig().textColor(..).size(..).endConfig().buildRound(字, 底色)
 */
public class LetterAvatarFactory {
    private int textColor;
    /**
     * Minus one is Drawable's value for no intrinsic size, so when size() is never called the
     * avatar takes whatever bounds its view gives it.
     */
    private int size = -1;

    private LetterAvatarFactory() {
    }

    public static LetterAvatarFactory builder() {
        return new LetterAvatarFactory();
    }

    public Config beginConfig() {
        return new Config();
    }

    public Drawable buildRound(String letter, int color) {
        return new RoundLetterDrawable(letter, color, textColor, size);
    }

    public class Config {

        public Config textColor(int color) {
            textColor = color;
            return this;
        }

        /**
         * Diameter in pixels; also the drawable's intrinsic width and height.
         */
        public Config size(int px) {
            size = px;
            return this;
        }

        public LetterAvatarFactory endConfig() {
            return LetterAvatarFactory.this;
        }
    }

    private static class RoundLetterDrawable extends Drawable {
        private final String letter;
        private final int size;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RoundLetterDrawable(String letter, int color, int textColor, int size) {
            this.letter = letter;
            this.size = size;
            circlePaint.setColor(color);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The shorter side sets the circle, so bounds of 100 by 80 give a centred radius of
            // 40.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            // Text height follows the radius, so the letter scales with the bounds rather than
            // with the size setting.
            textPaint.setTextSize(radius);
            // baseline so that the glyph box is centred vertically
            float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            // With ascent -30 and descent 8, the baseline sits 11 px below the centre, which puts
            // the glyph box in the middle.
            canvas.drawText(letter, bounds.exactCenterX(), y, textPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
