/*
 * Checks how StatSender's runnables deliver event lists to the statistics receiver: a flush
 * empties the given list, and while the receiver is down, events are held back and sent later by
 * ReportRunnable. As the assertions show, the third argument picks the dimension: true for app,
 * false for user.
 */
package com.tencent.wxop.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevan.sdk.SdkTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StatSenderTest extends SdkTestSupport {
	private final StatSender sender = new StatSender("http://127.0.0.1:18090/stat");

	private static List<String> events(String... names) {
		return new ArrayList<String>(Arrays.asList(names));
	}

	@Test
	public void flushSendsTheListAndEmptiesIt() {
		server.stats.clear();
		List<String> list = events("login", "pay");
		new ListFlushRunnable(sender, list, false).run();
		assertTrue(list.isEmpty());
		assertEquals(events("login", "pay"), server.stats.get("user"));
	}

	@Test
	public void eventsCachedWhileTheReceiverIsDownAreReportedLaterAppFirst() {
		server.stats.clear();
		server.statsDown = true;
		new ListFlushRunnable(sender, events("u1"), false).run();
		new ListFlushRunnable(sender, events("a1", "a2", "a3"), true).run();
		assertTrue(server.stats.isEmpty());
		server.statsDown = false;
		// A ReportRunnable with 2 sends at most two held-back events per dimension. The first run
		// sends a1, a2 and u1, and app arrives first even though user was held back first. The
		// second run sends a3.
		new ReportRunnable(sender, 2).run();
		assertEquals(events("app", "user"), new ArrayList<String>(server.stats.keySet()));
		assertEquals(events("a1", "a2"), server.stats.get("app"));
		assertEquals(events("u1"), server.stats.get("user"));
		new ReportRunnable(sender, 2).run();
		assertEquals(events("a1", "a2", "a3"), server.stats.get("app"));
	}
}
