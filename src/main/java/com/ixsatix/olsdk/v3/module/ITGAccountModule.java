package com.ixsatix.olsdk.v3.module;

import com.facebook.AccessToken;
import com.talentframework.commandcenter.ICommandModule;
import com.talentframework.talentexception.TalentException;

import org.json.JSONObject;

/**
 * Account commands run without a screen and return the server's JSON reply or throw
 * TalentException. In the shown implementation, logout and needLogin always return null.
 * Registration sends the password as an MD5 digest and never sends confirmPassword.
 * getFacebookDetails returns a string built from the Facebook business ids.
 */
public interface ITGAccountModule extends ICommandModule {
	/**
	 * login by Ixsatix user name
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject loginByTGame(String username, String password) throws TalentException;
	
	/**
	 * login as guest
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject loginByGuest() throws TalentException;
	
	/**
	 * login by Facebook
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject loginByFacebook(String nickname, String fbAppId, String fbUserId, String fbDetail) throws TalentException;
	
	/**
	 * register to Ixsatix
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject registerToTGame(String username, String password, String confirmPassword, String email) throws TalentException;
	
	/**
	 * forget password
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject forgetPassword(String username, String email) throws TalentException;
	
	/**
	 * logout to Ixsatix
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject logout() throws TalentException;
	
	/**
	 * if need login
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject needLogin() throws TalentException;
	
	/**
	 * get fb details
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String getFacebookDetails(AccessToken fbAccessToken) throws TalentException;
}
