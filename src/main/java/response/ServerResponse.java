/*
 * Holds one reply's body text, unparsed, for the caller.
 */
package response;

/**
 * 服务端应答
 */
public class ServerResponse {

	private final String body;

	public ServerResponse(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}
}
