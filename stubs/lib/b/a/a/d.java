/*
 * Stand-in for the obfuscated listener of the image-compression library Luban
 * (top.zibin.luban.OnCompressListener), named as Utils.compressImage calls it.
 * Members: a() = onStart, a(File) = onSuccess with the compressed file (or the untouched source
 * when it is under the ignore size), a(Throwable) = onError. b.a.a.c calls them on the main thread.
 */
package b.a.a;

import java.io.File;

public interface d {
    void a();

    void a(File file);

    void a(Throwable e);
}
