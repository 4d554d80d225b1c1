package app.client;

import app.http.HttpClient;

/**
 * The HTTP client to the install server under the name ApiSingleton hands out.
 */
public class ApiClient extends HttpClient {
}
