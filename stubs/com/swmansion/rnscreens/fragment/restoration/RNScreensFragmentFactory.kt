// Stand-in for react-native-screens' RNScreensFragmentFactory: a plain fragment factory.
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory()
