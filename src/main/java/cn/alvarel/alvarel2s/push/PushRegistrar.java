/*
 * Passes the app id and key straight to the push client's registration.
 */
package cn.alvarel.alvarel2s.push;

import push.client.PushClient;

/**
 * 推送注册
 */
public class PushRegistrar {

    public static void register(String appId, String appKey) {
        PushClient.register(appId, appKey);
    }
}
