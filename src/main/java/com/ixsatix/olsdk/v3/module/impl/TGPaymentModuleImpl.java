/*
 * Sends payment calls to ApiHelper.getServerUrl(). openPayment, popPayment and submitPay share one
 * shape: version and appId headers plus TGSDK's current pay info, POSTed through
 * HttpClient.requestText, with the reply text returned; they differ only in path. getAppDetails
 * posts with nothing attached, and verifyOrderForGooglePlay builds its own body and returns JSON.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGPaymentModule;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.HttpClient;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TGPaymentModuleImpl implements ITGPaymentModule{
	@Override
	public JSONObject getAppDetails() throws TalentException {
		return HttpClient.postForJson(ApiHelper.getServerUrl(), "/sdk/common/v3/details", null, null, null);
	}

	@Override
	public String openPayment() throws TalentException {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		// Pay info is read from TGSDK at call time, so it must be set before any of the three pay
		// calls.
		return HttpClient.requestText(ApiHelper.getServerUrl(), "/api/pay/getConfirmPage", null, TGSDK.getInstance().getPayInfo(), headers, "POST");
	}

	@Override
	public String popPayment() throws TalentException {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		return HttpClient.requestText(ApiHelper.getServerUrl(), "/sdk/common/v3/payments", null, TGSDK.getInstance().getPayInfo(), headers, "POST");
	}

	@Override
	public JSONObject verifyOrderForGooglePlay(String receipt, String orderData, String backup01, String backup2) throws TalentException {
		JSONObject param = TextUtils2.parseJson(orderData);
		try {
			param.put("receipt", receipt);
			param.put("backup01", backup01);
			param.put("backup02", backup2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		return HttpClient.postForJson(ApiHelper.getServerUrl(), "/api/pay/verifyGoogleNew", null, param, headers);
	}

	@Override
	public String submitPay() throws TalentException {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("version", "3.2.1");
		headers.put("appId", TGSDK.getInstance().getAppId());
		return HttpClient.requestText(ApiHelper.getServerUrl(), "/api/pay/autoPayment", null, TGSDK.getInstance().getPayInfo(), headers, "POST");
	}
	
	public static void main(String[] args) {
	}
	

}
