/*
 * Supplies the app's React Native host: it is built lazily from the autolinked packages plus four
 * manually added native packages, and onCreate loads React Native when the process starts.
 */
package com.valrotia.app

import android.app.Application
import com.valrotia.app.clipboard.BfClipboardPackage
import com.valrotia.app.device.BfDevicePackage
import com.valrotia.app.devtools.BfAppInfoPackage
import com.valrotia.app.sound.BfSoundPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost

class MainApplication : Application(), ReactApplication {

  /**
   * Created once on first read, for example when MainActivity emits a call event, and every later
   * read returns the same host.
   */
  override val reactHost: ReactHost by lazy {
    getDefaultReactHost(
        context = applicationContext,
        packageList =
            PackageList(this).packages.apply {
              // Packages that are not autolinked are added manually here.
              add(BfSoundPackage())
              add(BfDevicePackage())
              add(BfClipboardPackage())
              add(BfAppInfoPackage())
            },
    )
  }

  override fun onCreate() {
    super.onCreate()
    loadReactNative(this)
  }
}
