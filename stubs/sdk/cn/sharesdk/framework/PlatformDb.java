// Stand-in for ShareSDK (not the vendor's code): the account a platform holds after a sign-in.
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String token;
	private long expiresIn;

	PlatformDb() {
	}

	void set(String userId, String token, long expiresIn) {
		this.userId = userId;
		this.token = token;
		this.expiresIn = expiresIn;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	/** Seconds the token stays valid. */
	public long getExpiresIn() {
		return expiresIn;
	}
}
