/*
 * Declares the single command-module call that starts data acquisition without a screen and throws
 * TalentException on failure.
 */
package com.ixsatix.olsdk.v3.module;

import com.talentframework.commandcenter.ICommandModule;
import com.talentframework.talentexception.TalentException;

public interface ITGAcquisitionModule  extends ICommandModule {
	/**
	 * data acquisition
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public Object dataAcquisition() throws TalentException;
}
