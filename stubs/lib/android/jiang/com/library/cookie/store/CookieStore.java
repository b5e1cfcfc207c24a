package android.jiang.com.library.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stand-in for the outside HTTP helper library's cookie store interface
 * (android.jiang.com.library.cookie.store.CookieStore), which no registry serves: where
 * CookieJarImpl keeps the cookies a server sets and finds the ones a request sends.
 */
public interface CookieStore {

    void add(HttpUrl url, List<Cookie> cookies);

    List<Cookie> get(HttpUrl url);
}
