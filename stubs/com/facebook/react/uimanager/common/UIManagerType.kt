// Stand-in for React Native's UIManagerType (react-android cannot run on the JVM).
package com.facebook.react.uimanager.common

object UIManagerType {
  const val FABRIC = 2
}
