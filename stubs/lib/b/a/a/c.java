/*
 * Stand-in for the obfuscated entry of the image-compression library Luban (top.zibin.luban.Luban),
 * named as Utils.compressImage calls it: c.a(context).a(file).a(ignoreKb).a(listener).a().
 * Members:
 *   c.a(Context)      = Luban.with(context): returns the builder.
 *   Builder.a(File)   = load(file): the image to compress.
 *   Builder.a(int)    = ignoreBy(kb): files of at most this many KB are reported as they are.
 *   Builder.a(d)      = setCompressListener(listener).
 *   Builder.a()       = launch(): on a background thread, decodes the image with BitmapFactory
 *                       (sampled down by powers of two until its longer side is at most 1280 px)
 *                       and writes it as JPEG quality 60 into cacheDir/luban_disk_cache; then, on
 *                       the main thread, d.a(File) gets the new file, or d.a(Throwable) the error.
 *                       d.a() (onStart) is posted first.
 */
package b.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class c {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder a(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private File file;
        private int ignoreKb = 100;
        private d listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(File file) {
            this.file = file;
            return this;
        }

        public Builder a(int ignoreKb) {
            this.ignoreKb = ignoreKb;
            return this;
        }

        public Builder a(d listener) {
            this.listener = listener;
            return this;
        }

        public void a() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.a(result);
                            }
                        });
                    } catch (final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.a(e);
                            }
                        });
                    }
                }
            }).start();
        }

        private File compress() throws IOException {
            if (file == null || !file.isFile()) {
                throw new FileNotFoundException(String.valueOf(file));
            }
            if (file.length() <= ignoreKb * 1024L) {
                return file;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longer / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                throw new IOException("not an image: " + file);
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return out;
        }

        // Read through a buffered stream (not a file descriptor).
        private Bitmap decode(BitmapFactory.Options options) throws IOException {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
    }
}
