/*
 * Helpers for content URIs: decoding an image to a bitmap, reading a display name, and staging
 * images as files in the cache directory.
 */
package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtils {

    fun getBitmap(uri: Uri, context: Context, size: Int): Bitmap? {
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        // A positive size centre-crops to a size×size thumbnail. 0 or less returns the full
        // decoded bitmap.
        return if (bitmap != null && size > 0) ThumbnailUtils.extractThumbnail(bitmap, size, size) else bitmap
    }

    /**
     * Falls back to the last path segment, or "", when there is no cursor, no row or no name.
     */
    fun getFileName(uri: Uri, context: Context): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment.orEmpty()

    fun getTempImageUri(context: Context): Uri = Uri.fromFile(File(context.cacheDir, "camera_image.jpg"))

    fun copyImageToTempCacheFile(uri: Uri, context: Context): File {
        // Throws IllegalArgumentException when the URI does not decode as an image.
        val bitmap = getBitmap(uri, context, 0) ?: throw IllegalArgumentException("Not an image: $uri")
        // The fixed name means each call overwrites the previous copy. The image is re-encoded as
        // JPEG at quality 85.
        val file = File(context.cacheDir, "feedback_image.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return file
    }
}
