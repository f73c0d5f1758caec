/*
 * Draws 256-pixel round avatars and caches each as a PNG in a subdirectory of the app cache, so
 * later calls decode the file instead of redrawing or refetching. An avatar is either a diagonal
 * two-color gradient disc holding up to two initials, or a circle-cropped photo. initialsFile and
 * photoBitmap both look for a non-empty cached file first. Rendering goes through shared helpers:
 * circle for cropping, parse for colors with a fallback, and write for saving. initialsBitmap only
 * decodes whatever file initialsFile returns.
 */
package com.valrotia.app.device

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds round notification avatars (gradient initials or a cropped photo)
 * and caches them as PNG files in the app's cache directory.
 */
object Avatars {
  /**
   * Width and height of every bitmap built here. Center and radius derive from it as 128.
   */
  private const val SIZE = 256

  /**
   * mkdirs runs on each call, so the directory is recreated if the cache was cleared. An existing
   * directory is left as is.
   */
  private fun dir(context: Context) =
      File(context.cacheDir, "notif-avatars").apply { mkdirs() }

  fun initialsFile(context: Context, initials: String, from: String, to: String): File {
    // Trims, replaces blank input with "?" and keeps at most two characters, so " abc " becomes
    // "ab".
    val safeInitials = initials.trim().ifEmpty { "?" }.take(2)
    // Drops every character outside letters, digits and underscore, then appends the initials'
    // hash in hex. For "ab", "#fff", "#000" this gives "ab_fff_000_c21", since "ab".hashCode() is
    // 97*31+98 = 3105 = 0xc21.
    val key = "${safeInitials}_${from}_${to}"
      .replace(Regex("[^A-Za-z0-9_]"), "") + "_" + safeInitials.hashCode().toUInt().toString(16)
    val file = File(dir(context), "v1_$key.png")
    // A zero-length file counts as a miss and is redrawn.
    if (file.exists() && file.length() > 0) return file

    val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // The gradient runs from the top-left to the bottom-right corner. An unparsable color falls
    // back to the given default.
    paint.shader = LinearGradient(
        0f, 0f, SIZE.toFloat(), SIZE.toFloat(),
        parse(from, "#9F5BFF"), parse(to, "#3A0CA3"),
        Shader.TileMode.CLAMP)
    canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint)

    // The font asset is loaded on every render. If it fails, the default bold face is used.
    val typeface = try {
      Typeface.createFromAsset(context.assets, "fonts/Poppins-Bold.ttf")
    } catch (_: Exception) {
      Typeface.DEFAULT_BOLD
    }
    val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      color = Color.WHITE
      textAlign = Paint.Align.CENTER
      this.typeface = typeface
      // Two letters are drawn smaller: 256*0.36 ≈ 92 px, against 256*0.42 ≈ 108 px for one letter.
      textSize = SIZE * if (safeInitials.length > 1) 0.36f else 0.42f
    }
    val bounds = Rect()
    text.getTextBounds(safeInitials, 0, safeInitials.length, bounds)
    // drawText takes a baseline. Setting it to 128 - (top+bottom)/2 centers the glyph box: bounds
    // top -70 and bottom 0 give a baseline of 163.
    canvas.drawText(safeInitials, SIZE / 2f, SIZE / 2f + bounds.height() / 2f - bounds.bottom, text)
    write(bitmap, file)
    // Callers get the file, not this bitmap, so its pixels are released once written.
    bitmap.recycle()
    return file
  }

  /**
   * Returns null if the cached file cannot be decoded.
   */
  fun initialsBitmap(context: Context, initials: String, from: String, to: String): Bitmap? =
      BitmapFactory.decodeFile(initialsFile(context, initials, from, to).absolutePath)

  /**
   * Loads a photo from a file:// or http(s) URL, crops it to a circle and caches
   * it. Returns null for a blank or unsupported URL or when loading fails.
   */
  fun photoBitmap(context: Context, url: String?, timeoutMs: Int = 3000): Bitmap? {
    if (url.isNullOrBlank()) return null
    // The cache name comes from the hash of the whole URL string.
    val file = File(dir(context), "p1_${url.hashCode().toUInt().toString(16)}.png")
    if (file.exists() && file.length() > 0) {
      // A cached file is returned without contacting the source again.
      return BitmapFactory.decodeFile(file.absolutePath)
    }
    // Any exception from reading, fetching, decoding or writing makes the method return null.
    return try {
      val source = when {
        // decodeFile returns null for a missing or unreadable path, which ends the method with
        // null.
        url.startsWith("file://") -> BitmapFactory.decodeFile(Uri.parse(url).path)
        url.startsWith("http://") || url.startsWith("https://") -> {
          val conn = URL(url).openConnection() as HttpURLConnection
          try {
            conn.connectTimeout = timeoutMs
            conn.readTimeout = timeoutMs
            conn.instanceFollowRedirects = true
            // A status outside 2xx yields no bitmap instead of decoding an error body.
            if (conn.responseCode !in 200..299) null
            else conn.inputStream.use { BitmapFactory.decodeStream(it) }
          } finally {
            // Runs after the stream has been consumed, whether decoding succeeded or threw.
            conn.disconnect()
          }
        }
        else -> null
      } ?: return null
      val bitmap = circle(source)
      write(bitmap, file)
      bitmap
    } catch (_: Exception) {
      null
    }
  }

  fun circle(src: Bitmap): Bitmap {
    val out = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
    // Scales the shorter side to 256 and centers the longer one. A 512x1024 photo gets scale 0.5,
    // becomes 256x512, and is shifted up by 128, which crops the middle.
    val scale = SIZE.toFloat() / minOf(src.width, src.height)
    val matrix = Matrix().apply {
      setScale(scale, scale)
      postTranslate((SIZE - src.width * scale) / 2f, (SIZE - src.height * scale) / 2f)
    }
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
      shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
        setLocalMatrix(matrix)
      }
    }
    Canvas(out).drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint)
    return out
  }

  /**
   * Only the fallback reaches the second parse, so it must itself be a valid color.
   */
  private fun parse(c: String, fallback: String): Int =
      try { Color.parseColor(c) } catch (_: Exception) { Color.parseColor(fallback) }

  private fun write(bitmap: Bitmap, file: File) {
    // The PNG is written to a temporary name and then renamed. The final name's
    // exists-and-non-empty check is then less likely to see a half-written file.
    val tmp = File(file.parentFile, file.name + ".tmp")
    FileOutputStream(tmp).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    tmp.renameTo(file)
  }
}
