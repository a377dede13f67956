package kr.co.cysaria.favorite.util;

/**
 * Tells whether two daily time ranges clash. Times are "HH:mm"; a range holds every minute from
 * its start to its end, both included, and one whose end is before its start runs past midnight.
 */
public class TimeOverlapUtil {

	public static boolean isOverlapped(String newStart, String newEnd, String oldStart, String oldEnd) {
		boolean[] newMinutes = minutes(newStart, newEnd);
		boolean[] oldMinutes = minutes(oldStart, oldEnd);
		for (int i = 0; i < newMinutes.length; i++) {
			if (newMinutes[i] && oldMinutes[i]) return true;
		}
		return false;
	}

	private static boolean[] minutes(String start, String end) {
		boolean[] day = new boolean[24 * 60];
		int minute = toMinute(start);
		int last = toMinute(end);
		day[minute] = true;
		while (minute != last) {
			minute = (minute + 1) % day.length;
			day[minute] = true;
		}
		return day;
	}

	private static int toMinute(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
