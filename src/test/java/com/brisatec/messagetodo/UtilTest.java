/*
 * Robolectric tests of Util's date and time text and of its fingerprint check. Dates are passed as
 * twelve-digit strings in year, month, day, hour, minute order. The date style follows the int
 * stored under dateFormat in the message_todo preferences. The dateFormat helper writes that value
 * with commit, which is synchronous, so the next Util call already sees it. Most tests construct a
 * Util with the context before making the static calls; dayOfWeekAndYear does not.
 */
package com.brisatec.messagetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * This is the Robolectric application context. The static Util methods receive this same
     * context, so they see the preferences written through it.
     */
    Context context = RuntimeEnvironment.getApplication();

    void dateFormat(int format) {
        context.getSharedPreferences("message_todo", Context.MODE_PRIVATE).edit().putInt("dateFormat", format).commit();
    }

    @Test
    @Config(qualifiers = "en")
    public void englishDatesPutWeekdayFirstInEachFormat() {
        // Both the resource qualifier and the default locale are set, so the expected words and
        // AM/PM markers do not depend on the machine running the test.
        Locale.setDefault(Locale.ENGLISH);
        // The Util instance is built for its constructor's effect and is not kept.
        new Util(context);
        // 2026-12-17 is a Thursday.
        assertEquals("Thu 2026.12.17", Util.dateConvert("202612171405", context));
        // With no format stored, the result is weekday then year.month.day. 251 switches to
        // day.month.year and 252 to month.day.year; each keeps the weekday in front, while
        // folderDateConvert drops it.
        dateFormat(251);
        assertEquals("Thu 17.12.2026", Util.dateConvert("202612171405", context));
        assertEquals("17.12.2026", Util.folderDateConvert("202612171405", context));
        dateFormat(252);
        assertEquals("Thu 12.17.2026", Util.dateConvert("202612171405", context));
        // 1405 is 14:05, which shows in twelve-hour form as 02:05 PM, with a leading zero on the
        // hour.
        assertEquals("02:05 PM", Util.messageTimeConvert("202612171405"));
        // getTime gives the current moment as twelve digits, the same shape as the inputs above.
        assertTrue(Util.getTime().matches("\\d{12}"));
    }

    @Test
    @Config(qualifiers = "ko")
    public void otherLanguagesPutWeekdayAfterAndMarkerBeforeTime() {
        Locale.setDefault(Locale.KOREAN);
        new Util(context);
        // In Korean the weekday, still the English Thu, follows the date, and the afternoon marker
        // comes before the time: 14:05 becomes the marker plus 02:05.
        assertEquals("2026.12.17 Thu", Util.dateConvert("202612171405", context));
        assertEquals("오후 02:05", Util.messageTimeConvert("202612171405"));
    }

    @Test
    public void badDatesGiveEmptyText() {
        new Util(context);
        // null, text that is not a date, and a stored format code other than the known ones all
        // give an empty string rather than an exception.
        assertEquals("", Util.folderDateConvert(null, context));
        assertEquals("", Util.folderDateConvert("not a date", context));
        assertEquals("", Util.messageTimeConvert("not a date"));
        // 2026xx17 has letters where the month goes, so dayOfWeek also answers empty.
        assertEquals("", Util.dayOfWeek("2026xx17", context));
        dateFormat(999);
        // 999 is not one of the format codes, so folderDateConvert gives empty text even for a
        // valid date.
        assertEquals("", Util.folderDateConvert("202612171405", context));
    }

    @Test
    public void dayOfWeekAndYear() {
        // dayOfWeek takes eight digits, date only: 2026-12-20 is a Sunday, three days after the
        // Thursday above, and the day before it is a Saturday.
        assertEquals("Sun", Util.dayOfWeek("20261220", context));
        assertEquals("Sat", Util.dayOfWeek("20261219", context));
        // getYear adds its argument to the current year, so -1 gives last year as a string.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), Util.getYear(-1));
    }

    @Test
    public void fingerprintNeedsHardwareAndAnEnrolledFinger() {
        // The system feature stays on while each step changes one condition. Hardware with no
        // enrolled finger gives false, one enrolled finger gives true, and losing the hardware
        // gives false again.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager manager = Shadow.extract(context.getSystemService(FingerprintManager.class));
        manager.setIsHardwareDetected(true);
        assertFalse(Util.isFingerprintAuthAvailable(context));
        manager.setDefaultFingerprints(1);
        assertTrue(Util.isFingerprintAuthAvailable(context));
        manager.setIsHardwareDetected(false);
        assertFalse(Util.isFingerprintAuthAvailable(context));
    }
}
