/*
 * Fetches data from the user/get_simple_userinfo endpoint. It builds the request parameters, wraps
 * the caller's callback in ApiBase.ListenerWrapper, and issues a GET through HttpUtils with the
 * stored auth config.
 */
package userinfo;

import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.HttpUtils;

import api.ApiBase;

import config.AuthConfig;

import app.nordeto.RequestCallback;

import common.ContextHolder;

public class UserInfoFetcher extends ApiBase {
    public UserInfoFetcher(Context context, AuthConfig authConfig){
        super(authConfig);
    }

    public void fetchUserInfo(RequestCallback callback) {
        Bundle bundle = buildParams();
        ApiBase.ListenerWrapper cb = new ApiBase.ListenerWrapper(callback);

        HttpUtils.OooO(this.authConfig, ContextHolder.getContext(), "user/get_simple_userinfo", bundle, "GET", cb);
    }
}
