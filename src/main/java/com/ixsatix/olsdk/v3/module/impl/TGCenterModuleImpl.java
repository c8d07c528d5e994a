/*
 * Fetches server-rendered text for the user centre, invite, gift and feedback views. Each method
 * fills a parameter map with IDs read at call time from the TGSDK and SessionData singletons and
 * adds version and appId headers. It then sends the map through HttpClient.requestText as a POST
 * to a path under ApiHelper.getServerUrl() and returns the reply text unchanged. The class has no
 * fields, so the methods share no state of their own and may be called in any order.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGCenterModule;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.HttpClient;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.SystemInfo;

import java.util.HashMap;

public class TGCenterModuleImpl implements ITGCenterModule{

	@Override
	public String openCenter() throws TalentException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> headers = new HashMap<String, String>();
		params.put("userId", TGSDK.getInstance().getUserId());
		// openCenter sends the app ID only as a header, while the other three methods also put it
		// in the parameters.
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		// The null argument sits where the payment module passes its pay info, so these calls send
		// only the parameter map.
		return HttpClient.requestText(ApiHelper.getServerUrl(), "/api/user/getUserCenter", params, null, headers, "POST");
	}

	@Override
	public String openShowInvite() throws TalentException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> headers = new HashMap<String, String>();
		params.put("userId", TGSDK.getInstance().getUserId());
		params.put("appId", TGSDK.getInstance().getAppId());
		// serverCode comes from SessionData, so it reflects whichever server was last stored
		// there.
		params.put("serverCode", SessionData.getInstance().getServerCode());
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		return HttpClient.requestText(ApiHelper.getServerUrl(), "/api/user/facebookInvite", params, null, headers, "POST");
	}

	@Override
	public String openShowGift() throws TalentException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> headers = new HashMap<String, String>();
		params.put("userId", TGSDK.getInstance().getUserId());
		params.put("appId", TGSDK.getInstance().getAppId());
		params.put("serverCode", SessionData.getInstance().getServerCode());
		// The player ID from SessionData is sent under the key giftInfos.
		params.put("giftInfos", SessionData.getInstance().getPlayerId());
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		return HttpClient.requestText(ApiHelper.getServerUrl(), "/api/user/facebookGift", params, null, headers, "POST");
	}

	@Override
	public String openFeedback() throws TalentException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		HashMap<String, String> headers = new HashMap<String, String>();
		params.put("userId", TGSDK.getInstance().getUserId());
		params.put("appId", TGSDK.getInstance().getAppId());
		params.put("serverCode", SessionData.getInstance().getServerCode());
		// Feedback carries the most context of the four calls: server, role, game name and app
		// version.
		params.put("serverName", SessionData.getInstance().getRoleServerName());
		params.put("roleId", SessionData.getInstance().getRoleId());
		params.put("roleName", SessionData.getInstance().getRoleName());
		params.put("gameName", SessionData.getInstance().getGameName());
		params.put("gameVersion", SystemInfo.getAppVersionName());
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		return HttpClient.requestText(ApiHelper.getServerUrl(), "/api/user/userFeedback", params, null, headers, "POST");
	}

	public static void main(String[] args) {
	}
	

}
