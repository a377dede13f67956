package kr.co.cysaria.favorite.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeOverlapUtilTest {

	@Test
	public void rangesSharingMinutesOverlap() {
		assertTrue(TimeOverlapUtil.isOverlapped("09:00", "11:00", "10:30", "12:00"));
	}

	@Test
	public void rangesApartDoNotOverlap() {
		// ends are included: 09:59 and 10:00 are apart
		assertFalse(TimeOverlapUtil.isOverlapped("09:00", "09:59", "10:00", "11:00"));
		// a range past midnight holds the night only
		assertFalse(TimeOverlapUtil.isOverlapped("22:00", "06:00", "07:00", "21:59"));
	}
}
