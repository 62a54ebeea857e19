/*
 * Checks getPlaceholderBitmap, which draws the screen-sized image kept in place of a screenshot
 * when the device is stressed, consent is missing or the screen is masked. The tests compare the
 * bitmaps pixel by pixel with sameAs.
 */
package com.zalbetia.dxa.core.utils.screenshot

import android.app.Application
import com.zalbetia.dxa.common.enums.DeviceUnderStress
import com.zalbetia.dxa.common.extensions.screenHeight
import com.zalbetia.dxa.common.extensions.screenWidth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics make the drawn content real pixels, so placeholders that differ also differ
 * under sameAs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaceholderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun placeholder(stress: List<DeviceUnderStress> = emptyList(), consent: Boolean = true, screen: Boolean = true, masked: Boolean = false) =
        getPlaceholderBitmap(context, stress, consent, screen, masked)

    @Test
    fun placeholderShowsTheImageAndTheFirstReasonInPriority() {
        val cpu = placeholder(listOf(DeviceUnderStress.HIGH_CPU_USAGE), consent = false)
        assertEquals(context.screenWidth to context.screenHeight, cpu.width to cpu.height)
        // A stressed device gets the same image whatever the consent: CPU alone without consent
        // equals CPU then low battery with consent, so only the first reason shows.
        assertTrue(cpu.sameAs(placeholder(listOf(DeviceUnderStress.HIGH_CPU_USAGE, DeviceUnderStress.LOW_BATTERY_LEVEL))))
        assertFalse(cpu.sameAs(placeholder(consent = false)))
        // Without consent the masked flag changes nothing, but with consent, masking gives its own
        // image.
        assertTrue(placeholder(consent = false, masked = true).sameAs(placeholder(consent = false)))
        assertFalse(placeholder(masked = true).sameAs(placeholder()))
    }
}
