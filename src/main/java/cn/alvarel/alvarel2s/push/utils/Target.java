/*
 * Lists the three push channels: JPUSH, MIUI and EMUI.
 */
package cn.alvarel.alvarel2s.push.utils;

/**
 * 推送通道
 */
public enum Target {
    JPUSH, MIUI, EMUI
}
