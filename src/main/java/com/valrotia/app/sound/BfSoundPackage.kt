/*
 * Hands React Native the sound native module, so JavaScript can reach it under its module name.
 */
package com.valrotia.app.sound

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class BfSoundPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(BfSoundModule(reactContext))
}
