/*
 * Drives MainActivity under Robolectric from launch through the intro slides, the main screen's
 * bottom bar and pager, and the settings page's cards. Each test moves the main looper with idle
 * so posted work and delays run, then reads views, fragments, shadows and stored preferences. The
 * first test builds the activity directly so the intro runs. The others go through launchMain,
 * which stores FIRSTTIME as false and lets the splash pass, so they open on the main screen.
 */
package com.telsaria.barcode

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.support.v7.widget.SwitchCompat
import android.view.MotionEvent
import android.widget.TextView
import com.racestake.utils.transformer.DepthPageTransformer
import com.telsaria.barcode.activity.MainActivity
import com.telsaria.barcode.fragment.MainFragment
import com.telsaria.barcode.fragment.SplashFragment
import com.telsaria.barcode.fragment.WelcomeFragment
import com.telsaria.barcode.utils.PreferenceHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Reads whichever fragment sits in the container view; this is how the tests tell the splash,
     * the welcome slides and the main screen apart.
     */
    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun firstLaunchShowsSplashThenTheSlidesThenTheMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The splash must still be up after 2900 ms of looper time and gone after 3000 ms, so
        // these two idle calls pin its delay between those bounds.
        idle(2900)
        assertTrue(activity.screen() is SplashFragment)
        idle(100)
        assertTrue(activity.screen() is WelcomeFragment)

        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val next = activity.findViewById<TextView>(R.id.btn_next)
        // The pager refuses to intercept a down event, so the slides cannot be swiped and the
        // button is the only way forward.
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
        activity.findViewById<android.view.View>(R.id.btn_nextll).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals("Next", next.text)
        // Moving to the second slide asks for no permission yet, so lastRequestedPermission stays
        // null.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)

        activity.findViewById<android.view.View>(R.id.btn_nextll).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals("Start", next.text)
        // Reaching the third slide is what requests the camera.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // A denial is fed back with request code 115 to check the toast shown on refusal.
        activity.onRequestPermissionsResult(115, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera  Permission  required", ShadowToast.getTextOfLatestToast())

        // The tap on the last slide leaves the intro. The main fragment replaces it without a back
        // stack entry, and FIRSTTIME is stored as false so later launches skip the slides.
        activity.findViewById<android.view.View>(R.id.btn_nextll).performClick()
        idle()
        assertTrue(activity.screen() is MainFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertFalse(PreferenceHandler.readBoolean(activity, "FIRSTTIME", true))
    }

    @Test
    fun laterLaunchGoesFromTheSplashStraightToTheMainScreen() {
        val activity = launchMain()
        assertTrue(activity.screen() is MainFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertEquals("Barcode", activity.supportActionBar!!.title)
    }

    @Test
    fun bottomBarAndPagerFollowEachOther() {
        val activity = launchMain()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        // mainFragment uses single, so it requires exactly one MainFragment among the activity's
        // fragments and throws otherwise.
        val pager = activity.mainFragment().pager!!
        assertEquals(listOf("Scan", "History", "My code", "Settings"), (0 until 4).map { navigation.menu.getItem(it).title.toString() })
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, navigation.labelVisibilityMode)
        // The page transformer has no public getter, so ViewPager's private mPageTransformer field
        // is read by reflection.
        assertTrue(ViewPager::class.java.getDeclaredField("mPageTransformer").apply { isAccessible = true }.get(pager) is DepthPageTransformer)

        // Both directions are checked. Selecting a bottom bar item moves the pager to its index
        // (settings 3, scan 0), and setting the pager's page checks the matching item and unchecks
        // the others.
        navigation.selectedItemId = R.id.navigation_settings
        assertEquals(3, pager.currentItem)
        navigation.selectedItemId = R.id.navigation_scan
        assertEquals(0, pager.currentItem)
        pager.currentItem = 2
        assertTrue(navigation.menu.getItem(2).isChecked)
        assertFalse(navigation.menu.getItem(0).isChecked)

        // A recreated view keeps the four pages.
        val main = activity.mainFragment()
        // Detach and attach with commitNow tear down and rebuild the fragment's view
        // synchronously, so the adapter count below comes from the rebuilt view.
        activity.supportFragmentManager.beginTransaction().detach(main).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(main).commitNow()
        assertEquals(4, main.pager!!.adapter!!.count)
    }

    @Test
    fun vibrationCardFlipsTheSwitchAndTheStoredValue() {
        // The preference is written before launch so the settings page starts from a checked
        // switch.
        PreferenceHandler.writeBoolean(RuntimeEnvironment.getApplication(), "REQUEST_VIBRATION", true)
        val settings = launchMain().showPage(3).view!!
        val switch = settings.findViewById<SwitchCompat>(R.id.compatSwitch)
        assertTrue(switch.isChecked)
        // Each card tap flips both the switch and the stored value. Each readBoolean default is
        // the opposite of the expected value, so a missing key fails the assertion.
        settings.findViewById<android.view.View>(R.id.vibrator_card).performClick()
        assertFalse(switch.isChecked)
        assertFalse(PreferenceHandler.readBoolean(settings.context, "REQUEST_VIBRATION", true))
        settings.findViewById<android.view.View>(R.id.vibrator_card).performClick()
        assertTrue(switch.isChecked)
        assertTrue(PreferenceHandler.readBoolean(settings.context, "REQUEST_VIBRATION", false))
    }

    @Test
    fun rateUsAndFeedbackStartTheirIntents() {
        val activity = launchMain()
        val settings = activity.showPage(3).view!!
        val application = shadowOf(RuntimeEnvironment.getApplication())

        settings.findViewById<android.view.View>(R.id.rate_us_card).performClick()
        // The first tap targets the store app's market URI; nextStartedActivity takes the intent
        // from Robolectric's record of started activities.
        assertEquals(Uri.parse("market://details?id=com.telsaria.barcode"), application.nextStartedActivity.data)

        // With no store app, the web store takes the link.
        val web = Uri.parse("http://play.google.com/store/apps/details?id=com.telsaria.barcode")
        // Only the web URI gets an activity that resolves it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Browser" } })
        // With checkActivities(true), Robolectric refuses intents nothing resolves, so the market
        // intent fails and the app falls back to the web URI. The flag is cleared again
        // afterwards.
        application.checkActivities(true)
        settings.findViewById<android.view.View>(R.id.rate_us_card).performClick()
        assertEquals(web, application.nextStartedActivity.data)
        application.checkActivities(false)

        // Feedback wraps a mailto intent in a chooser, and the wrapped intent is read back from
        // EXTRA_INTENT.
        settings.findViewById<android.view.View>(R.id.feed_back_card).performClick()
        val chooser = application.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals("mailto", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.scheme)
    }
}
