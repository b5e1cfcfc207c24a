package android.jiang.com.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.alvarel.alvarel2s.response.NormalCallBack;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the outside HTTP helper library's request class (android.jiang.com.library.OkHttpRequest),
 * which no registry serves; written from its callers. A Builder collects the type (30 = GET with the
 * params in the query, 60 = POST with the params as a form body), url, headers, params, the owner
 * (kept as the request's tag), and for downloads the target folder and file name. execute sends the
 * request on OkHttp's async dispatcher through the client given to OkHttpTask and reads the JSON
 * envelope {"code","msg","data"}: 200 -> onSuccess(body parsed by Gson into the callback's type
 * argument T; T = String gets the body text), 204 -> onNoData, an exit-login code -> the Integer code
 * posted on EventBus and onFail, any other code -> onFail(code, msg), IO/parse errors ->
 * onFail(-1, message). notConvert(true) skips the envelope: the whole body is parsed into T. downLoad
 * saves the body to path/fileName, reporting onProgress(percent) and then onSuccess(absolute path).
 * Every callback runs on the main looper, and onAfter() always comes last.
 */
public class OkHttpRequest {

    private static final String TAG = "OkHttpRequest";
    private static final Gson GSON = new Gson();

    private final Builder builder;

    private OkHttpRequest(Builder builder) {
        this.builder = builder;
    }

    public void execute(final NormalCallBack callBack) {
        final Type type = resultType(callBack);
        final boolean notConvert = builder.notConvert;
        OkHttpTask.client().newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody.string();
                } catch (IOException e) {
                    fail(callBack, -1, e.getMessage());
                    return;
                }
                if (OkHttpTask.isDebug()) {
                    Log.d(TAG, response.request().url() + " -> " + response.code() + " " + body);
                }
                if (!response.isSuccessful()) {
                    fail(callBack, response.code(), response.message());
                    return;
                }
                try {
                    if (notConvert) {
                        success(callBack, type == String.class ? body : GSON.fromJson(body, type));
                        return;
                    }
                    JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
                    final int code = envelope.get("code").getAsInt();
                    JsonElement msgElement = envelope.get("msg");
                    final String msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
                    if (code == 200) {
                        success(callBack, type == String.class ? body : GSON.fromJson(envelope, type));
                    } else if (code == 204) {
                        finish(callBack, () -> callBack.onNoData(new ws_ret(code, msg)));
                    } else if (OkHttpTask.isExitCode(code)) {
                        finish(callBack, () -> {
                            EventBus.getDefault().post(Integer.valueOf(code));
                            callBack.onFail(new ws_ret(code, msg));
                        });
                    } else {
                        fail(callBack, code, msg);
                    }
                } catch (RuntimeException e) {
                    fail(callBack, -1, e.getMessage());
                }
            }
        });
    }

    void downLoad(final NormalCallBack callBack) {
        OkHttpTask.client().newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callBack, response.code(), response.message());
                        return;
                    }
                    File file = new File(builder.path, builder.fileName);
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long written = 0;
                    long lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            written += read;
                            final long percent = total > 0 ? written * 100 / total : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                main(() -> callBack.onProgress(percent));
                            }
                        }
                    }
                    if (lastPercent != 100) {
                        main(() -> callBack.onProgress(100));
                    }
                    success(callBack, file.getAbsolutePath());
                } catch (IOException e) {
                    fail(callBack, -1, e.getMessage());
                }
            }
        });
    }

    private Request buildRequest() {
        Request.Builder request = new Request.Builder().tag(builder.owner);
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        if (builder.type == 60) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.url(builder.url).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
            for (Map.Entry<String, String> param : builder.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request.url(url.build());
        }
        Request built = request.build();
        if (OkHttpTask.isDebug()) {
            Log.d(TAG, built.method() + " " + built.url() + " " + builder.headers + " " + builder.params);
        }
        return built;
    }

    // T of the anonymous `new NormalCallBack<T>() {..}`; a raw callback gets the body text.
    private static Type resultType(NormalCallBack callBack) {
        Type superType = callBack.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return String.class;
    }

    @SuppressWarnings("unchecked")
    private static void success(final NormalCallBack callBack, final Object result) {
        finish(callBack, () -> callBack.onSuccess(result));
    }

    private static void fail(final NormalCallBack callBack, final int code, final String msg) {
        finish(callBack, () -> callBack.onFail(new ws_ret(code, msg)));
    }

    private static void finish(final NormalCallBack callBack, final Runnable result) {
        main(() -> {
            try {
                result.run();
            } finally {
                callBack.onAfter();
            }
        });
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {

        private int type = 30;
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private Object owner;
        private boolean notConvert;
        private String path;
        private String fileName;

        public Builder() {
        }

        public void setType(int type) {
            this.type = type;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder addParams(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder with(Object owner) {
            this.owner = owner;
            return this;
        }

        public Builder notConvert(boolean notConvert) {
            this.notConvert = notConvert;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public OkHttpRequest build() {
            return new OkHttpRequest(this);
        }

        public void execute(NormalCallBack callBack) {
            build().execute(callBack);
        }

        public void downLoad(NormalCallBack callBack) {
            build().downLoad(callBack);
        }
    }
}
