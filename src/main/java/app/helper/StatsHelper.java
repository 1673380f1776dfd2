/*
 * Thin wrappers around MobclickAgent analytics calls, plus a per-event timer. beginEvent stores a
 * start time for each event id in a shared map, and endEventTimer later reports the elapsed
 * milliseconds as the event value and removes the entry. Access to the map is synchronized on the
 * map itself.
 */
package app.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatsHelper {

	public static void onEvent(Context context, String id) {
		MobclickAgent.onEvent(context, id);
	}

	public static void onEventWithLabel(Context context, String id, String label) {
		MobclickAgent.onEvent(context, id, label);
	}

	public static void onEventWithParams(Context context, String id, Map<String, String> params) {
		MobclickAgent.onEvent(context, id, params);
	}

	public static long endEvent(Context context, String id) {
		// 2147483 is Integer.MAX_VALUE / 1000, so in effect no limit.
		return endEventTimer(context, id, 2147483);
	}
	
	/**
	 * Returns 0 when beginEvent was never called for the id. The elapsed time is reported only if
	 * positive and under maxSeconds, but it is still returned and cleared; for example, 1500 ms
	 * with maxSeconds 1 gives 1 < 1 false, so it is not reported.
	 */
	public static long endEventTimer(Context context, String id, int maxSeconds) {
		try {
			synchronized (eventTimers) {
				Long begin = eventTimers.get(id);
				if (begin != null) {
					int time = (int) (System.currentTimeMillis() - begin);
					if (time > 0 && time / 1000 < maxSeconds) {
						onEventValue(context, id, null, time);
					}
					eventTimers.remove(id);
					return time;
				}
			}
		} catch (Exception e) {

		}
		return 0;
	}

	public static void beginEvent(Context context, String id) {
		synchronized (eventTimers) {
			eventTimers.put(id, System.currentTimeMillis());
		}
	}

	private static final Map<String, Long> eventTimers = new HashMap<String, Long>();

	public static void onEventValue(Context context, String eventId, Map<String, String> m, int val) {
		MobclickAgent.onEventValue(context, eventId, m, val);
	}
}
