/*
 * Holds two public final values set once by the constructor and read directly; nothing is checked,
 * so a null authority is kept as given.
 */
package cn.alvarel.k12photopicker.internal.entity;

/**
 * 拍照存放策略：isPublic为true存到公共Pictures目录，否则存到应用自己的外部Pictures目录；
 * authority是把照片文件交给相机应用的FileProvider
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
