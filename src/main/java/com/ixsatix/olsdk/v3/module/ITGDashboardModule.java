package com.ixsatix.olsdk.v3.module;

import com.talentframework.commandcenter.ICommandModule;
import com.talentframework.talentexception.TalentException;

import org.json.JSONObject;

/**
 * openDashboard returns raw text. getAdsDashboard returns parsed JSON and sends no parameters,
 * body or headers.
 */
public interface ITGDashboardModule  extends ICommandModule {
	/**
	 * open dashboard
	 * @return commandReturn :the response text
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String openDashboard() throws TalentException;
	
	/**
	 * get ads for dash board
	 * @return commandReturn :the ads as a JSON object
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject getAdsDashboard() throws TalentException;
}
