/*
 * Checks that CryptoUtil.decrypt undoes StandInServer.encode, and that it gives an empty string
 * rather than throwing for input that is not an encoded value.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void decryptsWithTheKeyTheCodeSetsAndGivesEmptyForUnreadableValues() throws Exception {
        assertEquals("https://localhost:1/tts?q=", CryptoUtil.decrypt(StandInServer.encode("https://localhost:1/tts?q=")));
        assertEquals("", CryptoUtil.decrypt("not an encoded value"));
        assertEquals("", CryptoUtil.decrypt("AAAAAAAAAAAAAAAAAAAAAA=="));
    }
}
