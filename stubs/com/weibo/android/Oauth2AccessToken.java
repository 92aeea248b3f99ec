// Stand-in for the Weibo / Tencent Weibo open SDK (a sign-in and API client stand-in): the access token.
package com.weibo.android;

/** A token with its user id, its expiry (epoch ms) and the platform it came from. */
public class Oauth2AccessToken {
	private String token;
	private String uid;
	private long expiresTime;
	private String plat;

	/** expiresIn is the lifetime in seconds as text; anything not above 0 leaves the token expired. */
	public Oauth2AccessToken(String token, String expiresIn, String uid) {
		this.token = token;
		this.uid = uid;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long ms) {
		expiresTime = ms;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public String getPlat() {
		return plat;
	}
}
