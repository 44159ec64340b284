// Stand-in for the analytics SDK com.stats.agent (not the vendor's code): events are dropped.
package com.stats.agent;

import android.content.Context;

public class StatisticsAgent {

	private StatisticsAgent() {
	}

	/** Records the named event; here, nothing. */
	public static void record(Context context, String eventId) {
	}
}
