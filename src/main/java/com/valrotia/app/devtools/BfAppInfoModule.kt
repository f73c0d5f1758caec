/*
 * Exposes app and device details to React Native JavaScript as constants under the module name
 * "BfAppInfo". getConstants reads the version of this package from PackageManager, using the call
 * that suits the running Android release. If that lookup throws, the version falls back to an
 * empty name and code 0. Device fields come straight from Build.
 */
package com.valrotia.app.devtools

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class BfAppInfoModule(private val context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = "BfAppInfo"

    @Suppress("DEPRECATION")
    override fun getConstants(): Map<String, Any> {
        val pm = context.packageManager
        val packageName = context.packageName
        var versionName = ""
        var versionCode = 0L
        try {
            // Android 13 and later take the flags wrapped in PackageInfoFlags; older releases use
            // the int overload.
            val info: PackageInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                } else {
                    pm.getPackageInfo(packageName, 0)
                }
            versionName = info.versionName ?: ""
            // longVersionCode exists from API 28 and also carries the major version code; earlier
            // releases only expose the int versionCode.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                info.versionCode.toLong()
            }
        } catch (_: Exception) {
            // Fall back to empty version info.
        }

        // The version code is sent as a string, so a failed lookup gives "0". buildType and
        // debuggable are fixed values and are not read from the build.
        return mapOf(
            "versionName" to versionName,
            "versionCode" to versionCode.toString(),
            "packageName" to packageName,
            "buildType" to "release",
            "debuggable" to false,
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "androidRelease" to Build.VERSION.RELEASE,
            "sdkInt" to Build.VERSION.SDK_INT
        )
    }
}
