package cn.alvarel.alvarel2s.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件路径: the download dir is {root}/{name}; a null root is the app's external files dir (its
 * files dir when there is no external storage) and a null name is "download".
 */
public class FilePathProvider {
    private static final FilePathProvider INSTANCE = new FilePathProvider();

    private File downloadDir;

    public static FilePathProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before getDownloadDir, which returns null until then. Calling it again moves the
     * dir.
     */
    public void init(File rootDir, String name, Context context) {
        if (rootDir == null) {
            rootDir = context.getExternalFilesDir(null);
            if (rootDir == null) {
                rootDir = context.getFilesDir();
            }
        }
        downloadDir = new File(rootDir, name == null ? "download" : name);
        // The mkdirs result is not checked, and a dir that already exists is fine.
        downloadDir.mkdirs();
    }

    public File getDownloadDir() {
        return downloadDir;
    }
}
