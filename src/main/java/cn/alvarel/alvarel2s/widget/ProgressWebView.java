/*
 * Puts a thin horizontal progress bar at the top-left of a WebView and feeds it, along with page
 * titles, from a WebChromeClient installed in the constructor.
 */
package cn.alvarel.alvarel2s.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.alvarel.alvarel2s.utils.Utils;

/**
 * 顶部带横向进度条的WebView；页面标题通过TitleListener回调
 */
public class ProgressWebView extends WebView {

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    private final ProgressBar progressBar;
    private TitleListener titleListener;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // WebView lays its children out as an AbsoluteLayout, so these params pin the bar at x 0,
        // y 0, full width and 3 dp tall.
        addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                Utils.dpToPx(context, 3f), 0, 0));
        // Setting a different WebChromeClient later replaces this one, which stops both the
        // progress updates and the title callbacks.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown again when a new load reports less.
                progressBar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onTitleReceived(title);
                }
            }
        });
    }

    public void setOnWebViewTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }
}
