/*
 * Serializes objects into files named by their keys under one cache subdirectory, and clear
 * deletes the files in that directory; save and clear share only the directory name.
 */
package cn.alvarel.alvarel2s.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 缓存: Serializable objects written to files under the cache dir, one file a key; clear() deletes them.
 */
public class CacheCleaner {
    private static final String DIR_NAME = "objects";

    public static void save(Context context, String key, Object object) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        // Creates the directory on first use; its result is not checked, so a failure shows up as
        // an IOException on open, which is then logged.
        dir.mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
            out.writeObject(object);
        } catch (IOException e) {
            // Write failures, including NotSerializableException, are only logged, so the caller
            // gets no signal.
            AppLogger.log("cache save failed: " + key + " " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void clear(Context context) {
        File[] files = new File(context.getCacheDir(), DIR_NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
