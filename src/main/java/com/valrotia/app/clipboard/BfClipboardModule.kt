/*
 * Bridges JS to the Android clipboard service. setString replaces the primary clip with one
 * labelled plain-text item and resolves true. getString reads back the first item of the primary
 * clip as text.
 */
package com.valrotia.app.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/** React Native bridge exposing the system clipboard to JS. */
class BfClipboardModule(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    /**
     * JS looks the module up by this name.
     */
    override fun getName(): String = "BfClipboard"

    @ReactMethod
    fun setString(label: String, text: String, promise: Promise) {
        try {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The label is stored with the clip. Only the text is read back later.
            cm.setPrimaryClip(ClipData.newPlainText(label, text))
            promise.resolve(true)
        } catch (e: Exception) {
            // Any failure, including a missing clipboard service, rejects with this fixed code and
            // the exception's message.
            promise.reject("clipboard_unavailable", e.message, e)
        }
    }

    @ReactMethod
    fun getString(promise: Promise) {
        try {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // An empty clipboard, a clip without text or any failure resolves null.
            val clip = cm.primaryClip
            val text = if (clip != null && clip.itemCount > 0) {
                // Only the first item is read. coerceToText also turns non-text items, such as
                // URIs, into text.
                clip.getItemAt(0).coerceToText(context)?.toString()
            } else null
            promise.resolve(text)
        } catch (_: Exception) {
            promise.resolve(null)
        }
    }
}
