// Stand-in for React Native's defaults package (react-android cannot run on the JVM).
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object DefaultNewArchitectureEntryPoint {
  var fabricEnabled: Boolean = false
    private set

  /**
   * Only sets fabricEnabled, unlike React Native's load, which also loads native libraries.
   */
  fun load() {
    fabricEnabled = true
  }
}

object DefaultReactHost {
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>): ReactHost =
      ReactHost(context, packageList)
}

class DefaultReactActivityDelegate(
    activity: ReactActivity,
    mainComponentName: String,
    @Suppress("unused") val fabricEnabled: Boolean,
) : ReactActivityDelegate(activity, mainComponentName)
