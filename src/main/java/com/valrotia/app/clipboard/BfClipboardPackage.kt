/*
 * Hands React Native the clipboard native module, so JavaScript can reach it under its module
 * name.
 */
package com.valrotia.app.clipboard

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

class BfClipboardPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(BfClipboardModule(reactContext))
}
