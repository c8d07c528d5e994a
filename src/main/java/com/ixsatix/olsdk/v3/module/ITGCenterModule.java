package com.ixsatix.olsdk.v3.module;

import com.talentframework.commandcenter.ICommandModule;
import com.talentframework.talentexception.TalentException;

/**
 * Each call posts the current user's ids with fixed version and appId headers. It returns the
 * server's reply as raw text, not parsed JSON.
 */
public interface ITGCenterModule  extends ICommandModule {
	/**
	 * open center\u3002
	 * @return commandReturn :the response text of center
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String openCenter() throws TalentException;
	/**
	 * open invite button\u3001
	 * @return commandReturn :the response text of invite
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String openShowInvite() throws TalentException;
	/**
	 * open show gift button\u3002
	 * @return commandReturn :the response text of gift
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String openShowGift() throws TalentException;
	/**
	 * open feedback button\u3002
	 * @return commandReturn :the response text of feed back
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String openFeedback() throws TalentException;
}
