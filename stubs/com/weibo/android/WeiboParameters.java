// Stand-in for the Weibo / Tencent Weibo open SDK (a sign-in and API client stand-in): request parameters.
package com.weibo.android;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters in the order they were added; read by the request runner. */
public class WeiboParameters {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	/** The parameters in insertion order (for the request runner). */
	public Map<String, String> values() {
		return values;
	}
}
