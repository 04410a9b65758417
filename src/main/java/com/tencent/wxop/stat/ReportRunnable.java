/*
 * Sends cached data through StatSender.sendCached in batches of the given size, calling it once
 * with the flag true and then with false.
 */
package com.tencent.wxop.stat;

/**
 * 发送缓存中的数据
 * 
 */
final class ReportRunnable implements Runnable {

	/**
	 * Passed unchanged to both sendCached calls.
	 */
	private int sendBatchSize;
	private StatSender	sender;

	ReportRunnable( StatSender statSender , int sendBatchSize) {
		sender = statSender;
		this.sendBatchSize = sendBatchSize;
	}

	public final void run() {
		// 先以 true 发送，再以 false 发送
		StatSender.sendCached( sender , this.sendBatchSize , true );
		StatSender.sendCached(  sender ,this.sendBatchSize , false );
	}
}
