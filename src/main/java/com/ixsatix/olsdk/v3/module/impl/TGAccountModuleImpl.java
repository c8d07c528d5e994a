/*
 * Turns account actions into JSON request bodies, posts them with HttpClient.postForJson to
 * /sdk/user/v3 paths under ApiHelper.getServerUrl(), and hands the server's JSON back to the
 * caller. The three login calls tag their body with a platformtype taken from
 * ContextConfigure.TGLoginType. getFacebookDetails does not go through this server: it reads the
 * profile from the Facebook Graph API, stores its fields in the TGSDK singleton and returns
 * business IDs joined by ApiHelper. forgetPassword is the only method that checks the reply code.
 */
package com.ixsatix.olsdk.v3.module.impl;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.talentframework.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGAccountModule;
import com.ixsatix.olsdk.v3.util.ApiHelper;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.DialogUtils;
import com.ixsatix.olsdk.v3.util.HttpClient;
import com.ixsatix.olsdk.v3.util.Md5Util;
import com.ixsatix.olsdk.v3.util.TextUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGAccountModuleImpl implements ITGAccountModule {

	@Override
	public JSONObject loginByTGame(String username, String password) throws TalentException {
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("username", username);
			requestObj.put("password", password);
			// The login type tells the server which kind of credentials the body carries; a
			// JSONException while building the body aborts with a TalentException before any
			// request is sent.
			requestObj.put("platformtype", ContextConfigure.TGLoginType.TGAME.getType());
		} catch (JSONException e) {
			throw new TalentException("xxx", "");
		}
		
		return HttpClient.postForJson(ApiHelper.getServerUrl(), "/sdk/user/v3/login", requestObj);
	}

	@Override
	public JSONObject loginByGuest() throws TalentException {
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("platformtype", ContextConfigure.TGLoginType.GUEST.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpClient.postForJson(ApiHelper.getServerUrl(), "/sdk/user/v3/guest", requestObj);
	}

	@Override
	public String getFacebookDetails(AccessToken fbAccessToken) throws TalentException {
		
		Bundle params = new Bundle();
		params.putString("fields", "email, name, gender, birthday, id, picture.type(large)");
		// Making this token current lets the Graph requests below run as that user, and it stays
		// current for later Facebook SDK calls.
		AccessToken.setCurrentAccessToken(fbAccessToken);
		GraphRequest request = GraphRequest.newMeRequest(fbAccessToken, new GraphRequest.GraphJSONObjectCallback() {

		    // Each field is optional and is stored only if present, but one parse error skips the
		    // fields after it; for example, a birthday not in MM/dd/yyyy form leaves gender,
		    // picture and name unset.
		    public void onCompleted(JSONObject object, GraphResponse response) {
		    	try{
		    		if(object.has("birthday")) {
		    			String birthday = object.getString("birthday");
		    			// The US-locale pattern turns a value like 03/15/1990 into milliseconds
		    			// since the epoch at midnight in the default time zone.
		    			TGSDK.getInstance().setBirthday(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).parse(birthday).getTime());
		    		}
		    		if(object.has("gender")) {
		    			String gender = object.getString("gender");
		    			// Only the exact string male maps to 0; any other value, such as female,
		    			// maps to 1.
		    			if(gender.equals("male")) {
		    				TGSDK.getInstance().setGender(0);
		    			}else {
		    				TGSDK.getInstance().setGender(1);
		    			}
		    		}
		    		if(object.has("picture")) {
		    			JSONObject picture = object.getJSONObject("picture");
		    			JSONObject pictureData = picture.getJSONObject("data");
		    			String url = pictureData.getString("url");
		    			TGSDK.getInstance().setAvatarUrl(url);
		    		}
		    		if(object.has("name")) {
		    			String name = object.getString("name");
		    			TGSDK.getInstance().setName(name);
		    		}
		    	}catch(JSONException | java.text.ParseException e) {
		        	e.printStackTrace();
		        }
	        }
		});

		request.setParameters(params);
		// executeAndWait blocks until the profile reply is handled, so TGSDK holds the profile
		// before the business-ID request starts.
		request.executeAndWait();
		
		GraphRequest request1 = new GraphRequest(fbAccessToken, "/me/ids_for_business", null, HttpMethod.GET);
		GraphResponse response1 = request1.executeAndWait(); 
		// The method returns only when the reply is JSON with a data array; a missing reply, body
		// or array falls through to the network-error exception.
		if (response1 != null && response1.getJSONObject() != null) {	 
			JSONObject object = response1.getJSONObject(); 
			JSONArray businessArray = object.optJSONArray("data");
			if (businessArray != null) {
				return ApiHelper.joinBusinessIds(businessArray, fbAccessToken.getUserId());
			}
		}
		throw new TalentException("Network Error!", DialogUtils.NETWORK_ERROR_MSG);
	}

	@Override
	public JSONObject loginByFacebook(String fbNickname, String fbAppId, String fbUserId, String fbDetail) throws TalentException {
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("nickname", fbNickname);
			requestObj.put("fbAppId", fbAppId);
			requestObj.put("fbUserId", fbUserId);
			requestObj.put("fbDetail", fbDetail);
			requestObj.put("platformtype", ContextConfigure.TGLoginType.FACEBOOK.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpClient.postForJson(ApiHelper.getServerUrl(), "/sdk/user/v3/facebook", requestObj);
	}

	@Override
	public JSONObject registerToTGame(String username, String password, String confirmPassword, String email)
			throws TalentException {
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("username", username);
			// The password is sent as its MD5 hash from Md5Util, and this body carries no
			// platformtype.
			requestObj.put("password", Md5Util.md5(password));
			requestObj.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpClient.postForJson(ApiHelper.getServerUrl(), "/sdk/user/v3/register", requestObj);
	}

	@Override
	public JSONObject forgetPassword(String username, String email) throws TalentException {
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("username", username);
			requestObj.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject res = HttpClient.postForJson(ApiHelper.getServerUrl(), "/sdk/user/v3/forgot", requestObj);
		
		// Maps the reply code to a result: 0 returns the reply, 1002 to 1005 become codes 1000006
		// to 1000009, and 1006 becomes 1000011 (for example, 1005 gives 1000009); a missing or
		// unknown code gives 1000010.
		String code = TextUtils2.optString("code", res);
		if(code == null) {
			throw new TalentException(1000010, "Sys err");
		}
		else if("0".equals(code)) {
			return res;
		}else if("1002".equals(code)) {
			throw new TalentException(1000006, "应用不存在");
		}else if("1003".equals(code)) {
			throw new TalentException(1000007, "用户名和密码不匹配");
		}else if("1004".equals(code)) {
			throw new TalentException(1000008, "用户名已存在");
		}else if("1005".equals(code)) {
			throw new TalentException(1000009, "用户名不存在");
		}else if("1006".equals(code)) {
			throw new TalentException(1000011, "用未绑定邮箱");
		}
		throw new TalentException(1000010, "Sys err");
	}

	@Override
	public JSONObject logout() throws TalentException {
		return null;
	}

	@Override
	public JSONObject needLogin() throws TalentException {
		return null;
	}
	
	public static void main(String[] args) {
	}
	

}
