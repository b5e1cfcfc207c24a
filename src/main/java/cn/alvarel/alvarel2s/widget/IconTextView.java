/*
 * A plain TextView subtype adding no behaviour; the two constructors cover creation from code and
 * from an XML layout.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符(R.string.icon_*)的TextView。图标是普通字符，不需要额外字体。
 */
public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
