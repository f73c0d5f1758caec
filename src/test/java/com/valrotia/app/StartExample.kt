package com.valrotia.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start example (README): launches the app as Android does, under Robolectric, and prints what
 * came of it. Only the start command runs it; the test command does not.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

  @Test
  fun start() {
    val activity = launch().get()
    println("application: ${app.javaClass.name}")
    println("activity: ${activity.javaClass.name} ${activity.lifecycle.currentState}")
    println("component: ${activity.reactActivityDelegate.mainComponentName}")
    println("native modules: ${reactContext.nativeModules.map { it.getName() }.sorted()}")
  }
}
