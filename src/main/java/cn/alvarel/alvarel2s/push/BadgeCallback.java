/*
 * Receives the unread count that BadgeManager passes on each time a push sets it.
 */
package cn.alvarel.alvarel2s.push;

/**
 * 角标数变化的接收者(App)
 */
public interface BadgeCallback {
    void setBadgeCount(int count);
}
