// Stand-in for React Native's FabricUIManager (react-android cannot run on the JVM): it only keeps
// whether UI updates run.
package com.facebook.react.fabric

import com.facebook.react.bridge.UIManager

class FabricUIManager : UIManager {
  var resumed = false
    private set

  fun onHostResume() {
    resumed = true
  }

  fun onHostPause() {
    resumed = false
  }
}
