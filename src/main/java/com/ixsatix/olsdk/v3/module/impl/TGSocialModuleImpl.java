/*
 * Reports Facebook share and invite actions to /api/user/socialActionAcquisition under
 * ApiHelper.getServerUrl(). Both methods build a JSON body of user ID, app ID and server code from
 * the TGSDK and SessionData singletons and tag it with an action name. Each hands the body to
 * HttpClient.sendRequest and returns null without reading any reply.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGSocialModule;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.HttpClient;
import com.ixsatix.olsdk.v3.util.SessionData;

import org.json.JSONException;
import org.json.JSONObject;

public class TGSocialModuleImpl implements ITGSocialModule {

	@Override
	public Object facebookShare() throws TalentException {
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("userId", TGSDK.getInstance().getUserId());
			paramsObj.put("appId", TGSDK.getInstance().getAppId());
			paramsObj.put("serverCode", SessionData.getInstance().getServerCode());
			// The action value, fbShare here and fbInvite below, is what tells the two reports
			// apart on the shared path.
			paramsObj.put("action", "fbShare");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.sendRequest(ApiHelper.getServerUrl(), "/api/user/socialActionAcquisition", paramsObj);
		return null;
	}

	@Override
	public Object facebookInvite(String inviteIds) throws TalentException {
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("userId", TGSDK.getInstance().getUserId());
			paramsObj.put("appId", TGSDK.getInstance().getAppId());
			paramsObj.put("serverCode", SessionData.getInstance().getServerCode());
			paramsObj.put("action", "fbInvite");
			// inviteIds is sent as the single string the caller gives, with no splitting or
			// checks.
			paramsObj.put("inviteIds", inviteIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.sendRequest(ApiHelper.getServerUrl(), "/api/user/socialActionAcquisition", paramsObj);
		return null;
	}
	
	public static void main(String[] args) {
	}
	

}
