package com.ixsatix.olsdk.v3.api.listener;

/**
 * 行为监听<br/>
 */
public interface ActionListener {

	/**
	 * 行为开始时。
	 */
	void onStart();

	/**
	 * 行为完成时。
	 */
	void onFinish();


	/**
	 * 分享成功时。
	 */
	void onShareSuccess();

	/**
	 * 分享失败或取消时。
	 */
	void onShareFailed();
}
