package com.ixsatix.olsdk.v3.module;

import com.talentframework.commandcenter.ICommandModule;
import com.talentframework.talentexception.TalentException;

import org.json.JSONObject;

/**
 * openPayment, popPayment and submitPay send whatever payment info TGSDK holds at call time.
 * verifyOrderForGooglePlay posts its second argument parsed as JSON. It adds the first, third and
 * fourth arguments under receipt, backup01 and backup02, so the argument order matters.
 */
public interface ITGPaymentModule extends ICommandModule {
	/**
	 * get app details \u3002
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject getAppDetails() throws TalentException;
	
	/**
	 * open the payment confirm page \u3002
	 * @return commandReturn :the response text
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String openPayment() throws TalentException;
	
	/**
	 * pop  the list payment \u3002
	 * @return commandReturn :the response text
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String popPayment() throws TalentException;
	
	
	/**
	 * submit pay to server  \u3002
	 * @return commandReturn :the response text
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public String submitPay() throws TalentException;
	
	/**
	 * verify google play  \u3002
	 *(no screen)
	 * @throws com.talentframework.talentexception.TalentException
	 */
	public JSONObject verifyOrderForGooglePlay(String orderID, String purchaseData, String quantity, String googleOrderId) throws TalentException;
	
	
	
	
}
