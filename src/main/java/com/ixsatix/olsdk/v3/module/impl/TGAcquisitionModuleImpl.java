/*
 * Gathers the current user, app, role, server and game version from the TGSDK and SessionData
 * singletons into one JSON body, then hands it to HttpClient.sendRequest at
 * /api/user/userDataAcquisition.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGAcquisitionModule;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.HttpClient;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TGAcquisitionModuleImpl implements ITGAcquisitionModule {

	@Override
	public Object dataAcquisition() throws TalentException {
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put("userId", TGSDK.getInstance().getUserId());
			paramsObj.put("appId", TGSDK.getInstance().getAppId());
			paramsObj.put("roleId", SessionData.getInstance().getRoleId());
			paramsObj.put("roleName", SessionData.getInstance().getRoleName());
			paramsObj.put("serverCode", SessionData.getInstance().getServerCode());
			paramsObj.put("serverName", SessionData.getInstance().getRoleServerName());
			paramsObj.put("gameVersion", SystemInfo.getAppVersionName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The sendRequest result is not read and callers always get null; role and server values
		// are read at call time, so they must already be stored in SessionData to be reported.
		HttpClient.sendRequest(ApiHelper.getServerUrl(), "/api/user/userDataAcquisition", paramsObj);
		return null;
	}
	
	public static void main(String[] args) {
	}
	

}
