package cn.alvarel.alvarel2s.event;

import android.os.Bundle;

/**
 * EventBus 事件: a code (e.g. 10025 avatar changed, 10006 reload, 100004 like, 100005 comment) and
 * an optional bundle.
 */
public class EventMessage {
    private int code;
    private Bundle bundle;

    /**
     * Without a bundle, getBundle returns null, so receivers must check it.
     */
    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public int getCode() {
        return code;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
