/*
 * Checks the collector's payload, a &-joined list of index=value pairs whose values are escaped in
 * the JavaScript style; parse turns it into a map keyed by index. collect must run off the main
 * thread, so the test runs it on a worker and idles the main looper until the worker ends, and on
 * the main thread it throws. NonPersistentCollector is driven with a context that has no telephony
 * service, to check that failed parameters are reported as status codes. The remaining tests check
 * the escape helpers and the time zone offsets behind indexes 36, 37 and 39.
 */
package com.telranix.android

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TelraNixCollectorTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Splits pairs on & and each pair on its first = only, so a value keeps any = it holds;
     * escaped %26 and %3D are decoded only after the split, and for a repeated index associate
     * keeps the last value.
     */
    private fun parse(sequence: String) = sequence.split("&").associate {
        val (index, value) = it.split("=", limit = 2)
        index.toInt() to CollectorUtils.javascriptUnescape(value)
    }

    @Test
    fun collectHoldsEachNativeParameterByIndexAndTheScriptTimeout() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setNetworkOperatorName("Test Carrier")
        telephony.setNetworkOperator("310260")
        telephony.setNetworkCountryIso("us")
        var payload = ""
        // The worker's collect may post work to the main looper; idling it each round lets that
        // work run, and join(10) returns early once the worker has finished.
        val thread = Thread { payload = TelraNixCollector(app).collect() }
        thread.start()
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            thread.join(10)
        }

        val values = parse(payload)
        assertEquals(Build.MODEL, values[29])
        assertEquals(Build.DISPLAY, values[31])
        assertEquals(Locale.getDefault().language, values[32])
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // Minutes east of UTC at noon on the 15th of the given month this year; New York gives
        // -300 for January and -240 for July.
        fun offset(month: Int) =
            (ZoneId.systemDefault().rules.getOffset(LocalDateTime.of(year, month, 15, 12, 0)).totalSeconds / 60).toString()
        assertEquals(offset(1), values[36])
        assertEquals(offset(7), values[37])
        // Index 39 is true only when the January and July offsets differ.
        assertEquals((offset(1) != offset(7)).toString(), values[39])
        assertEquals("Test Carrier", values[42])
        assertEquals("us", values[43])
        // The operator code 310260 is split into its first three digits, 310, and the rest, 260.
        assertEquals("310", values[44])
        assertEquals("260", values[45])
        assertEquals(CollectorUtils.getVersion(), values[46])
        assertEquals("Android", values[47])
        assertEquals(Build.VERSION.RELEASE, values[48])
        assertEquals(36, values[52]!!.length)
        assertTrue(values[53]!!.split(",").contains("105"))
    }

    @Test
    fun collectOnTheMainThreadFails() {
        assertThrows(TelraNixException::class.java) { TelraNixCollector(app).collect() }
    }

    @Test
    fun failedParametersGiveTheirCodeOnceAndValuesAreEscaped() {
        // Returns null only for the telephony service, so every telephony parameter fails and all
        // other services still work.
        val noTelephony = object : ContextWrapper(app) {
            override fun getSystemService(name: String): Any? =
                if (name == Context.TELEPHONY_SERVICE) null else super.getSystemService(name)
        }
        val status = CollectionStatus()
        val values = parse(NonPersistentCollector(ParametersFactory(), noTelephony, false).collect(status))
        // Several parameters need telephony, yet status 110 is recorded once; indexes 42 and 43
        // are left out, while 44 is present and empty.
        assertEquals(listOf("110"), status.statusCodes.toList())
        assertFalse(values.containsKey(42) || values.containsKey(43))
        assertEquals("", values[44])

        // Letters, digits and @*_+-./ stay as they are, other ASCII characters become %XX, and
        // characters above 0xFF become %uXXXX.
        assertEquals("a%20b%u20AC%26%3D@*_+-./", CollectorUtils.javascriptEscape("a b\u20ac&=@*_+-./"))
        assertEquals("a b\u20ac&=", CollectorUtils.javascriptUnescape("a%20b%u20AC%26%3D"))
        // A %u sequence with fewer than four hex digits throws rather than being passed through.
        assertThrows(IllegalArgumentException::class.java) { CollectorUtils.javascriptUnescape("%u12") }
    }

    @Test
    fun timeZoneOffsetsFollowTheZoneRules() {
        val saved = TimeZone.getDefault()
        // Sets the default zone, takes the offsets nearest January 15 and July 15 of the given
        // instant, and checks the parameters derived from them.
        fun check(zone: String, at: String, january: Int, july: Int, standard: Int, dst: Boolean, active: Boolean) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone))
            val date = Date.from(Instant.parse(at))
            val jan = DateTimeUtility.getNearbyLocalTimeOffset(date, 1, 15)
            val jul = DateTimeUtility.getNearbyLocalTimeOffset(date, 7, 15)
            assertEquals(listOf(january, july), listOf(jan, jul))
            // The standard offset is the smaller of the two: Sydney has 660 in January and 600 in
            // July, so 600; New York gives -300.
            assertEquals("$standard", ParameterDeviceUserTimeZone(jan, jul).get())
            assertEquals("$dst", ParameterDeviceDstSupported(jan, jul).get())
            val calendar = Calendar.getInstance().apply { time = date }
            // DST is active when the date's offset is not the standard one: New York in July is at
            // -240, so true, and in December at -300, so false.
            assertEquals("$active", ParameterDeviceDstActive(calendar, jan, jul).get())
        }
        try {
            check("America/New_York", "2024-07-01T12:00:00Z", -300, -240, -300, true, true)
            check("America/New_York", "2024-12-01T12:00:00Z", -300, -240, -300, true, false)
            check("Australia/Sydney", "2024-01-10T00:00:00Z", 660, 600, 600, true, true)
            check("Asia/Kolkata", "2024-07-01T00:00:00Z", 330, 330, 330, false, false)
        } finally {
            // The default time zone is process-wide, so it is restored even if a check fails.
            TimeZone.setDefault(saved)
        }
    }
}
