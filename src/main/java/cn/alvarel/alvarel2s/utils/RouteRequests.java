/*
 * Builds OkHttpRequest builders that either go through a fixed route gateway, with the real target
 * URL passed in the k12url header, or go straight to a given URL. Credentials come from
 * UserInfoManager: the school code and token from the stored relation, and the user token from the
 * stored user. The full route, short route and direct builders need a stored relation and throw
 * NullPointerException without one. The URL-only and without-auth variants add no credential
 * headers, so they work before any relation is stored. Callers get the builder back and may add
 * more before sending.
 */
package cn.alvarel.alvarel2s.utils;

import android.content.Context;
import android.jiang.com.library.OkHttpRequest;

import cn.alvarel.alvarel2s.common.UserInfoManager;
import cn.alvarel.alvarel2s.response.RelationModel;
import cn.alvarel.alvarel2s.response.User;

/**
 * Builds requests sent through the route gateway, which receives the real target URL in the "k12url" header.
 */
public class RouteRequests {

    public static OkHttpRequest.Builder createRouteRequest(Context context, String url) {
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.setType(60);
        builder.url("https://approute.example/api/route").addHeader("k12url", url);
        // The code is read before the token, so with no stored relation the call throws here and
        // no builder is returned.
        builder.addHeader("k12code", getSchoolCode(context));
        builder.addHeader("k12token", getSchoolToken(context));
        builder.addHeader("k12app", "s");
        return builder;
    }

    /**
     * Adds the same headers as createRouteRequest; only the value passed to setType differs, 30
     * instead of 60.
     */
    public static OkHttpRequest.Builder createShortRouteRequest(Context context, String url) {
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.setType(30);
        builder.url("https://approute.example/api/route").addHeader("k12url", url);
        builder.addHeader("k12code", getSchoolCode(context));
        builder.addHeader("k12token", getSchoolToken(context));
        builder.addHeader("k12app", "s");
        return builder;
    }

    public static OkHttpRequest.Builder createRouteUrlRequest(Context context, String url) {
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.setType(30);
        builder.url("https://approute.example/api/route").addHeader("k12url", url);
        return builder;
    }

    public static OkHttpRequest.Builder createRouteRequestWithoutAuth(Context context, String url) {
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.setType(60);
        builder.url("https://approute.example/api/route").addHeader("k12url", url);
        return builder;
    }


    public static String getToken(Context context) {
        User user = UserInfoManager.getInstance().getUser(context.getApplicationContext());
        // With no stored user this returns an empty string instead of throwing, unlike the two
        // school getters below.
        if (user == null)
            return "";
        return user.getToken();
    }


    public static String getSchoolToken(Context context) {
        RelationModel.ListEntity relation = UserInfoManager.getInstance().getRelation(context.getApplicationContext());
        if (relation == null) {
            // Every builder that adds school headers fails at this point when no relation is
            // stored.
            throw new NullPointerException("关系列表为空,请尝试别的网络请求接口");
        }
        return relation.getSchool_token();
    }


    public static String getSchoolCode(Context context) {
        RelationModel.ListEntity relation = UserInfoManager.getInstance().getRelation(context.getApplicationContext());
        if (relation == null) {
            throw new NullPointerException("关系列表为空,请尝试别的网络请求接口");
        }
        return relation.getSchool_code();
    }


    public static OkHttpRequest.Builder createDirectRequest(Context context, String url) {
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.setType(60);
        // This request skips the gateway, so it carries the school token under a plain token
        // header and sets no k12 headers.
        builder.addHeader("token", getSchoolToken(context));
        builder.url(url);
        return builder;
    }
}
