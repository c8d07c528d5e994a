/*
 * Reports which TGSDK.TGViewType was shown or hidden, passing the type with each call.
 */
package com.ixsatix.olsdk.v3.api.listener;

import com.ixsatix.olsdk.v3.api.TGSDK;

public interface ViewListener {

	void onViewShow(TGSDK.TGViewType type);
	
	void onViewHide(TGSDK.TGViewType type);

}
