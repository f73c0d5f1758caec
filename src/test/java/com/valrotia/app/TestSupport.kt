package com.valrotia.app

import org.robolectric.RuntimeEnvironment
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Plays the JavaScript side of a promise: keeps what the native method settled it with. */
class TestPromise : Promise {
  var resolved: Any? = null
  var rejectCode: String? = null
  var settled = false

  override fun resolve(value: Any?) {
    resolved = value
    settled = true
  }

  override fun reject(code: String, message: String?) = reject(code, message, null)

  override fun reject(code: String, message: String?, throwable: Throwable?) {
    rejectCode = code
    settled = true
  }
}

/** Calls a native method as JavaScript would and gives back its settled promise. */
fun ask(method: (TestPromise) -> Unit) = TestPromise().also(method)

val app: MainApplication
  get() = RuntimeEnvironment.getApplication() as MainApplication

/** Launches MainActivity as Android does and runs it to resumed. */
fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

val reactContext: ReactContext
  get() = app.reactHost.currentReactContext!!

@Suppress("UNCHECKED_CAST")
fun <T> module(name: String): T = reactContext.getNativeModule(name) as T

fun events(name: String): List<Any?> = reactContext.emittedEvents.filter { it.first == name }.map { it.second }
