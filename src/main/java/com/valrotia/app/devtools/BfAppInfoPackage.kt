/*
 * Hands React Native the app-info native module, so JavaScript can reach it under its module name.
 */
package com.valrotia.app.devtools

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class BfAppInfoPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(BfAppInfoModule(reactContext))
}
