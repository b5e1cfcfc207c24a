package android.jiang.com.library.cookie;

import android.jiang.com.library.cookie.store.CookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stand-in for the outside HTTP helper library's okhttp3 CookieJar
 * (android.jiang.com.library.cookie.CookieJarImpl), which no registry serves: saves the cookies of
 * each response in the given CookieStore and sends the matching ones with each request.
 */
public class CookieJarImpl implements CookieJar {

    private final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
