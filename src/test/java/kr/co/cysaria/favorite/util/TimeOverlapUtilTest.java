package kr.co.cysaria.favorite.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeOverlapUtilTest {

	@Test
	public void rangesSharingMinutesOverlap() {
		// partly overlapping, either way round
		assertTrue(TimeOverlapUtil.isOverlapped("09:00", "11:00", "10:30", "12:00"));
		assertTrue(TimeOverlapUtil.isOverlapped("10:30", "12:00", "09:00", "11:00"));
		// one inside the other, either way round
		assertTrue(TimeOverlapUtil.isOverlapped("13:00", "18:00", "14:00", "15:00"));
		assertTrue(TimeOverlapUtil.isOverlapped("14:00", "15:00", "13:00", "18:00"));
		// touching ends share that minute
		assertTrue(TimeOverlapUtil.isOverlapped("09:00", "10:00", "10:00", "11:00"));
		assertTrue(TimeOverlapUtil.isOverlapped("10:00", "11:00", "09:00", "10:00"));
		// a range past midnight meets one in the early morning
		assertTrue(TimeOverlapUtil.isOverlapped("22:00", "06:00", "05:00", "07:00"));
	}

	@Test
	public void rangesApartDoNotOverlap() {
		assertFalse(TimeOverlapUtil.isOverlapped("09:00", "09:59", "10:00", "11:00"));
		assertFalse(TimeOverlapUtil.isOverlapped("18:00", "20:00", "08:00", "09:00"));
		assertFalse(TimeOverlapUtil.isOverlapped("22:00", "06:00", "07:00", "21:59"));
	}
}
