package cn.alvarel.alvarel2s.response;

import android.jiang.com.library.ws_ret;

/**
 * Result callback of OkHttpRequest. The request library parses the answer into T, taken from the
 * anonymous subclass's type argument; every method runs on the main thread and onAfter() comes last.
 */
public abstract class NormalCallBack<T> {

    /**
     * Abstract like onFail, so every caller must handle both outcomes.
     */
    public abstract void onSuccess(T o);

    public abstract void onFail(ws_ret ret);

    /**
     * Optional; by default an empty answer does nothing beyond the callbacks that follow.
     */
    public void onNoData(ws_ret ret) {
    }

    public void onAfter() {
    }

    // Download progress in percent.
    public void onProgress(long percent) {
    }
}
