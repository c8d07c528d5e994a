/*
 * Extends UserInfo2 and keeps its id-only JSON conversion unchanged.
 */
package com.ixsatix.olsdk.v3.model;

public class ExtendedUserInfo extends UserInfo2 {	
	
	public static void main2(String args[]) {

	}
}
