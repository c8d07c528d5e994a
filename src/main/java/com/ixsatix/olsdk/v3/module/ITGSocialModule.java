package com.ixsatix.olsdk.v3.module;

import com.talentframework.commandcenter.ICommandModule;
import com.talentframework.talentexception.TalentException;

/**
 * Both calls only report the action to the server and always return null. The reply is never read.
 */
public interface ITGSocialModule extends ICommandModule {
	/**
	 * facebook share button\u3002
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public Object facebookShare() throws TalentException;
	
	/**
	 * facebook invite button\u3002
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public Object facebookInvite(String inviteIds) throws TalentException;
}
