// Stand-in for React Native's UIManagerHelper (react-android cannot run on the JVM).
package com.facebook.react.uimanager

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UIManager
import com.facebook.react.uimanager.common.UIManagerType

object UIManagerHelper {
  @JvmStatic
  fun getUIManager(context: ReactContext, uiManagerType: Int): UIManager? =
      if (uiManagerType == UIManagerType.FABRIC) context.fabricUIManager else null
}
