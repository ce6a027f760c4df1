/*
 * Checks the shared helpers the screens rely on. It splits a second count into days, hours,
 * minutes and seconds, and checks the double-tap guard, which compares each tap's time with the
 * last one kept in a static field. It also checks the MD5 hex digest and an AES round trip keyed
 * by a string.
 */
package com.welnelin.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared helpers the screens lean on: countdown split, double-tap guard, digests and AES. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void aCountdownSplitsIntoDaysHoursMinutesSeconds() {
        // 2*86400 + 3*3600 + 4*60 + 5 = 183845 seconds, which must split back into exactly 2 days,
        // 3 hours, 4 minutes and 5 seconds.
        TimeUtil.TimeResult t = TimeUtil.splitDuration(2 * 86400 + 3 * 3600 + 4 * 60 + 5);
        assertEquals(2, t.days);
        assertEquals(3, t.hours);
        assertEquals(4, t.minutes);
        assertEquals(5, t.seconds);
        TimeUtil.TimeResult hour = TimeUtil.splitDuration(3600);
        assertEquals(0, hour.days);
        assertEquals(1, hour.hours);
        assertEquals(0, hour.minutes);
        assertEquals(0, hour.seconds);
        assertEquals(59, TimeUtil.splitDuration(59).seconds);
        // Zero and negative counts both give the one shared EMPTY instance, checked by identity
        // rather than as a fresh zeroed result.
        assertSame("over: nothing left", TimeUtil.TimeResult.EMPTY, TimeUtil.splitDuration(0));
        assertSame(TimeUtil.TimeResult.EMPTY, TimeUtil.splitDuration(-5));
    }

    @Test
    public void aSecondTapWithinTheWindowIsFast() throws Exception {
        // Resets the static last-tap time so the first call counts as a slow tap, whatever earlier
        // tests did.
        FastClickUtils.lastClickTime = 0;
        assertFalse(FastClickUtils.isFastClick());
        assertTrue(FastClickUtils.isFastClick());
        // Coming right after a fast tap, this call is fast again, so a fast tap does not restart
        // the window.
        assertTrue("a fast tap does not restart the window", FastClickUtils.isFastClick(10_000));
        // Sleeping 60 ms, longer than the 50 ms window, makes the next tap slow again.
        Thread.sleep(60);
        assertFalse(FastClickUtils.isFastClick(50));
    }

    @Test
    public void digestsAndAesRoundTrip() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", DigestUtil.md5(""));

        String secret = AESUtil.encrypt("13800000001|测试", "rand-1234");
        assertNotEquals("13800000001|测试", secret);
        assertEquals("13800000001|测试", AESUtil.decrypt(secret, "rand-1234"));
        // Encrypting with a 19-byte key and decrypting with its first 16 bytes gives the text
        // back, so only the first 16 bytes of a key are used.
        assertEquals("a key longer than 16 bytes is cut", "x", AESUtil.decrypt(AESUtil.encrypt("x", "0123456789abcdefXYZ"), "0123456789abcdef"));
        // Decrypting with the wrong key gives an empty string rather than throwing.
        assertEquals("the wrong key gives nothing", "", AESUtil.decrypt(secret, "other-key"));
        assertEquals("", AESUtil.encrypt("", "k"));
    }
}
