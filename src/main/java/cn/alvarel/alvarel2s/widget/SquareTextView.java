/*
 * A TextView that measures normally until setSquare(true) is called; after that it is always
 * measured as an exact 15dp by 15dp square, whatever limits the parent gives.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 正方形的TextView
 */
public class SquareTextView extends TextView {
    public void setSquare(boolean square) {
        this.square = square;
    }

    private boolean square;

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This early size is replaced when super.onMeasure sets its own measured dimension below.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (square) {
            // fixed 15dp square
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Utils.dpToPx(getContext(), 15f), MeasureSpec.EXACTLY);
            // Both specs become EXACTLY 15dp, so the parent's width and height limits are ignored
            // and the text is laid out inside that box.
            widthMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
