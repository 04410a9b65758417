/*
 * Sends a list through StatSender.sendList with an app-dimension flag, then empties that same
 * list.
 */
package com.tencent.wxop.stat;

import java.util.List;

/**
 * 发送列表中的数据，发送后清空列表
 */
final class ListFlushRunnable implements Runnable {

	private boolean		isAppDimension;
	private List		cachedList;
	private boolean		bClear;
	private StatSender	sender;

	ListFlushRunnable( StatSender statSender ,List list , boolean bAppDimension ) {
		sender = statSender;
		// Keeps the caller's list reference, not a copy, so the clear in run also empties the
		// caller's list.
		this.cachedList = list;
		// The only constructor sets this to true, so run clears after every send.
		this.bClear = true;
		this.isAppDimension = bAppDimension;
	}

	public final void run() {
		StatSender.sendList( sender , this.cachedList , this.isAppDimension );
		if ( this.bClear ) {
			this.cachedList.clear();
		}
	}
}
