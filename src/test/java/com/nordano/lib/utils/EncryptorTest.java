package com.nordano.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cipher behind the stored profile: what it closes with a seed opens only with that seed, and
 * anything else it is given to open is refused, so Settings can load its default instead.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptorTest {

	@Test
	public void eachSeedOpensWhatItClosedAndEachClosingLooksDifferent() throws Exception {
		String first = Encryptor.encrypt("seedPLAYER_BALANCE", "5000");
		String second = Encryptor.encrypt("seedPLAYER_BALANCE", "5000");
		assertNotEquals(first, second);
		assertEquals("5000", Encryptor.decrypt("seedPLAYER_BALANCE", first));
		assertEquals("5000", Encryptor.decrypt("seedPLAYER_BALANCE", second));
		assertEquals("", Encryptor.decrypt("seedJET_COLOR", Encryptor.encrypt("seedJET_COLOR", "")));
	}

	@Test
	public void refusesTextItDidNotMakeWithThisSeed() throws Exception {
		String closed = Encryptor.encrypt("seedPLAYER_BALANCE", "5000");
		assertRefused("seedPLAYER_BALANCE", "NULL");
		assertRefused("seedPLAYER_BALANCE", "5000");
		assertRefused("seedMAXIMUM_DISTANCE", closed);
		char c = closed.charAt(0);
		assertRefused("seedPLAYER_BALANCE", (c == 'A' ? 'B' : 'A') + closed.substring(1));
	}

	private static void assertRefused(String seed, String text) {
		try {
			String opened = Encryptor.decrypt(seed, text);
			fail(text + " opened as " + opened);
		} catch (Exception expected) {
			// refused
		}
	}
}
