/*
 * Pins two BaseUtils behaviours. Both date formatters must render a 12:30 server time as "11-19
 * 12:30", one from an input with seconds and one from an input with minutes only; isMobileNO must
 * accept the 14, 17 and 19 prefixes and reject 120.
 */
package com.mivalio.express.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivalio.express.TestBase;

import org.junit.Test;

public class BaseUtilsTest extends TestBase {

	@Test
	public void aServerTimeAtNoonStaysAtNoon() {
		assertEquals("11-19 12:30", BaseUtils.formatDate("20151119123000"));
		assertEquals("11-19 12:30", BaseUtils.formatDate1("201511191230"));
	}

	@Test
	public void numbersStartingWith14Or17Or19AreMobileNumbers() {
		assertTrue(BaseUtils.isMobileNO("14712345678"));
		assertTrue(BaseUtils.isMobileNO("17712345678"));
		assertTrue(BaseUtils.isMobileNO("19912345678"));
		assertFalse(BaseUtils.isMobileNO("12012345678"));
	}
}
