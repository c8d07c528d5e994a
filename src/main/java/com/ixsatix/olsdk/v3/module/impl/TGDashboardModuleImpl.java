package com.ixsatix.olsdk.v3.module.impl;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.module.ITGDashboardModule;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.HttpClient;
import com.ixsatix.olsdk.v3.util.SessionData;
import com.ixsatix.olsdk.v3.util.TgLogger;

import org.json.JSONObject;

public class TGDashboardModuleImpl implements ITGDashboardModule {
	private TgLogger logUtil = new TgLogger(TGDashboardModuleImpl.class);
	
	@Override
	public JSONObject getAdsDashboard() throws TalentException {
		logUtil.log("getAdsDashboard").print();
		// No parameters, body or headers are sent, unlike the payment calls, which add version and
		// appId headers.
		return HttpClient.postForJson(ApiHelper.getServerUrl(), "/sdk/notice/v3/notice", null, null, null);
	}
	

	@Override
	public String openDashboard() throws TalentException {
		// The target is the dashboard URL the notice reply gave, with an empty body.
		// ApiHelper's server URL is not used.
		return HttpClient.postForString(SessionData.getInstance().getDashboardUrl(), "");
	}
	
	public static void main(String[] args) {
	}
	

}
