/*
 * Checks how NetworkCheck turns JSON dates, given as a separator sign, the date text and a
 * pattern, into text in the device time zone, and which strings its null check accepts.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The date conversions and text check the sessions schedule rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    @Test
    public void jsonDatesAreSplitAtTheirSignAndShownInTheDeviceZone() {
        // The default zone is fixed to New York so the expected days hold on any machine, and
        // restored in finally so later tests keep their own zone.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 2026-12-16 12:00 UTC is 07:00 in New York; 04:00 UTC is still the 15th there
            assertEquals("Wednesday, December 16", NetworkCheck.getDateStringInStringFormat("+", "/Date(1797422400000+0000)/", "EEEE, MMMM dd"));
            assertEquals("2026-12-15", NetworkCheck.getDateStringInStringFormat("-", "/Date(1797393600000-0500)/", "yyyy-MM-dd"));
            // -86400000 is one day before the epoch, 1969-12-31 00:00 UTC, which is 19:00 on the
            // 30th in New York; the expected 30th shows the leading minus stays with the number
            // and is not taken as the split sign.
            assertEquals("1969-12-30", NetworkCheck.getDateStringInStringFormat("-", "/Date(-86400000-0500)/", "yyyy-MM-dd"));
            // With an empty sign the text is bare milliseconds, with no /Date( wrapper.
            assertEquals("12/15/2026", NetworkCheck.getDateStringInStringFormat("", "1797393600000", "MM/dd/yyyy"));
            assertEquals("Wed 16", NetworkCheck.getDateStringInStringFormat("+", "/Date(1797422400000+0000)/", "EEE dd"));
            assertEquals("December 2026", NetworkCheck.getDateStringInStringFormat("+", "/Date(1797422400000+0000)/", "MMMM yyyy"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void onlyRealTextPassesTheNullCheck() {
        assertTrue(NetworkCheck.nullCheck("Room A"));
        assertFalse(NetworkCheck.nullCheck(null));
        // Blank text fails, and so does the word null with spaces around it, so the check trims
        // before comparing.
        assertFalse(NetworkCheck.nullCheck("  "));
        assertFalse(NetworkCheck.nullCheck(" null "));
    }
}
