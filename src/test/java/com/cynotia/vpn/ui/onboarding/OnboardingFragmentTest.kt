/*
 * Runs first-run onboarding inside a bare AppCompatActivity under Robolectric. setUp hosts the
 * app's nav graph in a NavHostFragment, checks that the graph starts on onboardingFragment and
 * keeps that fragment. Each test then drives the fragment through its binding and calls settle, so
 * that page changes and posted work finish before the asserts read the views.
 */
package com.cynotia.vpn.ui.onboarding

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.cynotia.vpn.R
import java.time.Duration
import keystore.AndroidKeyStoreStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** First run: the nav graph starts on onboarding, which shows its pages; "Принять" moves on and unlocks swiping. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFragmentTest {
    private lateinit var fragment: OnboardingFragment

    @Before fun setUp() {
        // Installed before the activity is built, so the key store is in place before any fragment
        // code runs.
        AndroidKeyStoreStub.install()
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set on the not-yet-created activity, because a theme applied after setup() would come
        // too late for the views inflated during onCreate.
        controller.get().setTheme(R.style.Theme_CynotiaVPN)
        val activity = controller.setup().get()
        val host = NavHostFragment.create(R.xml.nav_graph)
        // commitNow attaches the host synchronously. Making it the primary navigation fragment
        // means its child manager's primary fragment is the current destination, and the cast
        // below relies on that.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // Runs the posted navigation to the graph's start destination before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.onboardingFragment, host.navController.currentDestination!!.id)
        fragment = host.childFragmentManager.primaryNavigationFragment as OnboardingFragment
    }

    /**
     * Advances the main looper's clock by one second, so delayed posts such as the pager's smooth
     * scroll run too, not only the ones already due.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test fun acceptingAdvancesThePages() {
        val b = fragment.binding
        settle()
        // There are five pages, and only index 3 reports view type 1, so that page is the one
        // built from a different layout.
        assertEquals(5, b.viewPager.adapter!!.itemCount)
        assertEquals(1, b.viewPager.adapter!!.getItemViewType(3)) // the apps page with the icon carousel
        assertEquals("Ваша безопасность —\nнаш приоритет", b.tvTitle.text.toString())
        assertEquals("Принять", b.btnNext.text.toString())
        // Swiping stays off until the first page is accepted, so the button is the only way
        // forward. After one click the pager is at index 1 and swiping is on.
        assertFalse(b.viewPager.isUserInputEnabled)

        b.btnNext.performClick()
        settle()
        assertEquals(1, b.viewPager.currentItem)
        assertTrue(b.viewPager.isUserInputEnabled)
        assertEquals("Никакой рекламы.\nНигде и никогда", b.tvTitle.text.toString())
        assertEquals("Далее", b.btnNext.text.toString())
    }

    @Test fun offerLinkInLegalTextOpensTheOfferSheet() {
        val legal = fragment.binding.tvLegal
        val spans = (legal.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // Index 1 is the second ClickableSpan in the legal text. Calling onClick directly avoids
        // having to compute touch coordinates over the span.
        spans[1].onClick(legal) // "офертой"
        settle()
        // The lookup uses the sheet's TAG in the fragment's child manager, so the sheet has to be
        // shown through childFragmentManager with that tag.
        val sheet = fragment.childFragmentManager.findFragmentByTag(PrivacyPolicyBottomSheet.TAG) as PrivacyPolicyBottomSheet
        assertEquals("Публичная оферта", sheet.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
