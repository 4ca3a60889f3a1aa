/*
 * Formats a count of seconds as Chinese hours, minutes and seconds text, leaving out leading zero
 * units.
 */
package com.allalix.hfs.utils;

import org.jetbrains.annotations.NotNull;

public final class TimeUtils {
	@NotNull
	public static final TimeUtils INSTANCE = new TimeUtils();

	private TimeUtils() {
	}

	@NotNull
	public final String formatDuration(int seconds) {
		// For example, 3725 gives 1小时2分5秒, 125 gives 2分5秒 and 0 gives 0秒; any negative input gives
		// 未知.
		int hours = seconds / 3600;
		int min = (seconds % 3600) / 60;
		int sec = seconds % 60;
		if (seconds < 0) {
			return "未知";
		}
		if (hours >= 1) {
			return hours + "小时" + min + "分" + sec + "秒";
		}
		if (min >= 1) {
			return min + "分" + sec + "秒";
		}
		return sec + "秒";
	}
}
