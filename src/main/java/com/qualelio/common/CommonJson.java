/*
 * Reads one key from a JSON object string as text. A missing key or any parse failure gives "",
 * for example the "exp" marker from CommonHttpGet.
 */
package com.qualelio.common;

import org.json.JSONObject;

/*****************************
* 功能:
* 解析json
******************************/
public class CommonJson {

	/**
	 * @return key对应的值；没有该key或不能解析时返回""
	 */
	public static String doJson(String json, String key){
		try {
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			return "";
		}
	}
}
