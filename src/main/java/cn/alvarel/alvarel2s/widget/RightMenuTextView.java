/*
 * A TextView whose setCheck switches between a selected look and a plain one, using colors from
 * the app's resources.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.alvarel.alvarel2s.R;

/**
 * 右侧抽屉菜单的一项：选中时主色文字、浅灰底，未选中时深灰文字、无底色
 */
public class RightMenuTextView extends TextView {

    public RightMenuTextView(Context context) {
        super(context);
    }

    public RightMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean check) {
        setTextColor(ContextCompat.getColor(getContext(), check ? R.color.colorPrimary : R.color._4a4a4a));
        // Zero is a fully transparent color, which clears the grey background when the item is
        // unchecked.
        setBackgroundColor(check ? ContextCompat.getColor(getContext(), R.color._f5f5f5) : 0);
    }
}
