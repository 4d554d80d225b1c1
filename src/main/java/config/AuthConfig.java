package config;

/**
 * One app's sign-in with the open platform: its app id, the user's openid and access token, and
 * the URL of the auth page it started from.
 */
public class AuthConfig {

    private final String appId;
    private String openId;
    private String accessToken;
    private String url;

    public AuthConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
