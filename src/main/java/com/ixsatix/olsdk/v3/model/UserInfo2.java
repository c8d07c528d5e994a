/*
 * Extends UserInfo with a JSON conversion that handles only the id field.
 */
package com.ixsatix.olsdk.v3.model;

import com.talentframework.model.UserInfo;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里定义用户信息
 * <p>
 */
public class UserInfo2 extends UserInfo {
	/**
	 * Reads only "id" through TextUtils2.optString; any other key in obj is ignored.
	 */
	public void fromJson(JSONObject obj) {
		super.setId(TextUtils2.optString("id", obj));
	}

	/**
	 * Writes only "id", taken from the superclass getter.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", super.getId());
		return obj;
	}

	public static void main(String args[]) {

	}
}
