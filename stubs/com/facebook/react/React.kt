// Stand-in for React Native's host classes (react-android's bridge is native and cannot run on the
// JVM). The host builds the native modules from the packages when it starts, hands them the current
// activity as the activity lifecycle goes, and keeps what is emitted to JavaScript and the headless
// tasks started, so that the JavaScript side can be played by a test or the start example.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.jstasks.HeadlessJsTaskConfig

interface ReactApplication {
  val reactHost: ReactHost
}

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
}

/** The autolinked packages; this app autolinks none. */
class PackageList(@Suppress("UNUSED_PARAMETER") application: Application) {
  val packages: ArrayList<ReactPackage>
    get() = ArrayList()
}

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(@Suppress("UNUSED_PARAMETER") context: Context) {
    DefaultNewArchitectureEntryPoint.load()
  }
}

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {

  var currentReactContext: ReactContext? = null
    private set

  fun start() {
    if (currentReactContext != null) return
    val reactContext = ReactApplicationContext(context)
    packages.flatMap { it.createNativeModules(reactContext) }.forEach { reactContext.addNativeModule(it) }
    currentReactContext = reactContext
  }

  fun onHostResume(activity: Activity?) {
    currentReactContext?.onHostResume(activity)
  }

  fun onHostPause(@Suppress("UNUSED_PARAMETER") activity: Activity?) {
    currentReactContext?.onHostPause()
  }

  fun onHostDestroy(@Suppress("UNUSED_PARAMETER") activity: Activity?) {
    currentReactContext?.onHostDestroy()
  }

  /** Tears the React instance down: each native module is invalidated. */
  fun destroy() {
    currentReactContext?.nativeModules?.forEach { it.invalidate() }
    currentReactContext = null
  }
}

open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {

  private val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  fun onCreate() = reactHost.start()

  fun onResume() = reactHost.onHostResume(activity)

  fun onPause() = reactHost.onHostPause(activity)

  fun onDestroy() = reactHost.onHostDestroy(activity)
}

abstract class HeadlessJsTaskService : Service() {

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val taskConfig = getTaskConfig(intent) ?: return START_NOT_STICKY
    val reactHost = (application as ReactApplication).reactHost
    reactHost.start()
    reactHost.currentReactContext!!.startedTasks.add(taskConfig)
    return START_REDELIVER_INTENT
  }

  protected open fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? = null

  override fun onBind(intent: Intent?): IBinder? = null
}
