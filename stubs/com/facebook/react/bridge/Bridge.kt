// Stand-in for React Native's bridge (react-android's is native and cannot run on the JVM): the
// React context keeps the native modules, the current activity, the events emitted to JavaScript and
// the headless tasks started; maps are plain Java maps that JavaScript's side reads back.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.jstasks.HeadlessJsTaskConfig

@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

interface NativeModule {
  fun getName(): String

  fun invalidate()
}

interface UIManager

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?)

  fun reject(code: String, message: String?, throwable: Throwable?)
}

open class ReactContext(base: Context) : ContextWrapper(base) {

  private val modules = LinkedHashMap<String, NativeModule>()

  val nativeModules: Collection<NativeModule>
    get() = modules.values

  var currentActivity: Activity? = null
    private set

  val fabricUIManager = FabricUIManager()

  /** Each event emitted to JavaScript, in order: its name and payload. */
  val emittedEvents = mutableListOf<Pair<String, Any?>>()

  val startedTasks = mutableListOf<HeadlessJsTaskConfig>()

  internal fun addNativeModule(module: NativeModule) {
    modules[module.getName()] = module
  }

  fun getNativeModule(name: String): NativeModule? = modules[name]

  /**
   * Only records the event name and payload in emittedEvents, unlike React Native, which sends the
   * event to JavaScript's device event emitter.
   */
  fun emitDeviceEvent(eventName: String, params: Any?) {
    emittedEvents.add(eventName to params)
  }

  fun onHostResume(activity: Activity?) {
    currentActivity = activity
    fabricUIManager.onHostResume()
  }

  fun onHostPause() = fabricUIManager.onHostPause()

  fun onHostDestroy() {
    currentActivity = null
  }
}

class ReactApplicationContext(context: Context) : ReactContext(context.applicationContext)

abstract class ReactContextBaseJavaModule(@Suppress("UNUSED_PARAMETER") reactContext: ReactApplicationContext) :
    NativeModule {

  open fun getConstants(): Map<String, Any>? = null

  override fun invalidate() {}
}

interface ReadableMap {
  fun hasKey(name: String): Boolean

  fun isNull(name: String): Boolean

  fun getString(name: String): String?

  fun getDouble(name: String): Double

  fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
  fun putString(key: String, value: String?)

  fun putBoolean(key: String, value: Boolean)

  fun putInt(key: String, value: Int)

  fun putDouble(key: String, value: Double)

  fun putNull(key: String)

  fun putMap(key: String, value: ReadableMap?)
}

class JavaOnlyMap : WritableMap {
  private val values = HashMap<String, Any?>()

  override fun hasKey(name: String) = values.containsKey(name)

  override fun isNull(name: String) = values[name] == null

  override fun getString(name: String) = values[name] as String?

  override fun getDouble(name: String) = (values[name] as Number).toDouble()

  override fun toHashMap(): HashMap<String, Any?> =
      values.mapValuesTo(HashMap()) { (_, value) -> if (value is ReadableMap) value.toHashMap() else value }

  override fun putString(key: String, value: String?) = values.set(key, value)

  override fun putBoolean(key: String, value: Boolean) = values.set(key, value)

  override fun putInt(key: String, value: Int) = values.set(key, value)

  override fun putDouble(key: String, value: Double) = values.set(key, value)

  override fun putNull(key: String) = values.set(key, null)

  override fun putMap(key: String, value: ReadableMap?) = values.set(key, value)
}

object Arguments {
  /**
   * Gives a plain JavaOnlyMap held in a Java HashMap, unlike React Native, which gives a
   * WritableNativeMap backed by native code.
   */
  @JvmStatic fun createMap(): WritableMap = JavaOnlyMap()
}
