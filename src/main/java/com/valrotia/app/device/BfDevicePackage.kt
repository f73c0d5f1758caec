/*
 * Hands React Native two native modules from this one package: the device module and the call
 * picture-in-picture module.
 */
package com.valrotia.app.device

import com.valrotia.app.call.BfCallPipModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class BfDevicePackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(BfDeviceModule(reactContext), BfCallPipModule(reactContext))
}
