/*
 * Lazily builds one ApiClient on the first getApi call and returns that same object afterwards
 * through INSTANCE.
 */
package app.res;

import app.client.ApiClient;

public class ApiSingleton {

    public static final ApiSingleton INSTANCE = new ApiSingleton();

    private ApiClient api;

    private ApiSingleton() {
    }

    public ApiClient getApi() {
        if (this.api == null) {
            this.api = new ApiClient();
        }
        return this.api;
    }
}
