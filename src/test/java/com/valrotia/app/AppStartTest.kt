/*
 * Checks under Robolectric that a plain launch resumes MainActivity with its React host, component
 * name and five native modules, and when a deep link survives a launch.
 */
package com.valrotia.app

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

  @Test
  fun launcherActivityResumesWithTheHostAndItsModules() {
    val activity = launch().get()
    assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
    assertEquals("ValroTia", activity.reactActivityDelegate.mainComponentName)
    // Sorted, so the order in which the packages register their modules does not matter.
    assertEquals(
        listOf("BfAppInfo", "BfCallPip", "BfClipboard", "BfDevice", "BfSound"),
        reactContext.nativeModules.map { it.getName() }.sorted())
    assertSame(activity, reactContext.currentActivity)
  }

  @Test
  fun launchFromRecentsDropsItsDeepLinkWhileAPlainLaunchKeepsIt() {
    val link = Uri.parse("valrotia://chat/42")
    fun launchWith(flags: Int) =
        Robolectric.buildActivity(
                MainActivity::class.java, Intent(Intent.ACTION_VIEW, link).addFlags(flags))
            .setup()
            .get()
    // A launch marked as coming from history has its data cleared; the same link on a fresh launch
    // stays.
    assertNull(launchWith(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY).intent.data)
    assertEquals(link, launchWith(0).intent.data)
  }
}
