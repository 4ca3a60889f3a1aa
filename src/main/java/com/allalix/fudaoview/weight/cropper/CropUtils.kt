/*
 * Crops part of an image given by a content Uri and saves it as a PNG in the app cache directory.
 * cropBitmap maps the on-screen crop rect, relative to displayRect where the image is shown, into
 * pixels of the image as displayed, then rotateRect turns them back into the stored pixel grid
 * using the EXIF orientation and the extra rotateDegrees. Only that region is decoded with
 * BitmapRegionDecoder, and rotateBitmap then turns it upright. The Uri is opened three times in
 * order, for bounds, EXIF and region decode, so it must be readable repeatedly.
 */
package com.allalix.fudaoview.weight.cropper

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.allalix.fudaoutil.extensions.domain.formatDate
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date

object CropUtils {

    /**
     * The work runs on the io scheduler once subscribed; any exception thrown inside becomes the
     * Flowable's error, and success emits the one output File.
     */
    fun cropBitmap(context: Context,
                   imageUri: Uri,
                   displayRect: RectF,
                   cropRect: RectF,
                   rotateDegrees: Int = 0) = Flowable.fromCallable {
        var bitmap = decodeRegion(context, imageUri, displayRect, cropRect,
                                  inverseRotation(rotateDegrees % 360))
        val targetWidth = cropRect.width().toInt()
        val targetHeight = cropRect.height().toInt()
        // Upscaling happens only when both sides are below the crop size: a 150x100 region for a
        // 300x200 crop becomes 300x200, while 400x100 is kept as is.
        if (bitmap.width < targetWidth && bitmap.height < targetHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false)
        }
        val outputFile = createOutputFile(context)
        // use closes the stream even if compress throws; PNG is lossless, so the quality value 100
        // has no effect.
        val compressSuccess = BufferedOutputStream(FileOutputStream(outputFile)).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        if (!compressSuccess) {
            throw RuntimeException("Compress bitmap to file failed!")
        }
        outputFile
    }
            .subscribeOn(Schedulers.io())

    private fun decodeRegion(context: Context,
                             uri: Uri,
                             displayRect: RectF,
                             cropRect: RectF,
                             rotateDegrees: Int = 0): Bitmap {
        if (displayRect.isEmpty) {
            throw IllegalArgumentException(
                    "Can't get bitmap region: empty displayRect $displayRect")
        }
        if (cropRect.isEmpty) {
            throw IllegalArgumentException(
                    "Can't get bitmap region: empty cropRect $cropRect")
        }

        val intersectRegion = RectF()
        if (!intersectRegion.setIntersect(displayRect, cropRect)) {
            throw IllegalArgumentException(
                    "Can't get bitmap region: displayRect and cropRect have no intersect")
        }

        val resolver = context.contentResolver
        val options = decodeBounds(resolver, uri)
        var bitmapWidth = options.outWidth
        var bitmapHeight = options.outHeight
        val exifOrientation = readExifOrientation(context, uri)
        // Width and height are swapped when EXIF and rotateDegrees together make an odd number of
        // quarter turns, so they describe the image as displayed: a stored 4000x3000 image tagged
        // ROTATE_90 with rotateDegrees 0 is treated as 3000 wide and 4000 tall.
        if ((exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                        exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) &&
                (rotateDegrees == 0 || rotateDegrees == 180) ||
                exifOrientation != ExifInterface.ORIENTATION_ROTATE_90 &&
                exifOrientation != ExifInterface.ORIENTATION_ROTATE_270 &&
                (rotateDegrees == 90 || rotateDegrees == 270)) {
            bitmapWidth = options.outHeight
            bitmapHeight = options.outWidth
        }

        // One factor taken from the widths converts both axes: a 750 px wide displayRect over a
        // 3000 px wide image gives 0.25, so a crop edge 100 px right of displayRect.left lands at
        // x 400.
        val scale = displayRect.width() / bitmapWidth
        intersectRegion.offset(-displayRect.left, -displayRect.top)
        intersectRegion.set(intersectRegion.left / scale, intersectRegion.top / scale,
                            intersectRegion.right / scale, intersectRegion.bottom / scale)

        val finalCropRect = Rect()
        intersectRegion.round(finalCropRect)
        // The rounded region is clipped to the displayed image bounds; a region wholly outside, or
        // clipped to zero size, is rejected.
        if (!finalCropRect.intersect(0, 0, bitmapWidth, bitmapHeight) || finalCropRect.isEmpty) {
            throw IllegalArgumentException(
                    "Can't get bitmap region: final crop region is empty: $intersectRegion")
        }

        // BitmapRegionDecoder reads stored pixels without applying EXIF, so the rect in displayed
        // orientation is mapped back to stored coordinates first.
        val region = rotateRect(exifOrientation, finalCropRect, bitmapWidth, bitmapHeight,
                                rotateDegrees)
        val bitmap = context.contentResolver.openInputStream(uri).use {
            BitmapRegionDecoder.newInstance(it, false).let { decoder ->
                try {
                    decoder.decodeRegion(region, options)
                } finally {
                    // Recycling in finally frees the decoder's native resources even if
                    // decodeRegion throws.
                    decoder.recycle()
                }
            }
        }

        return rotateBitmap(bitmap, exifOrientation, rotateDegrees)

    }

    private fun rotateRect(exifOrientation: Int,
                           region: Rect,
                           bitmapWidth: Int,
                           bitmapHeight: Int,
                           rotateDegrees: Int = 0): Rect {
        // For turns of 0, 90, 180 and 270, the formula depends only on the EXIF angle plus
        // rotateDegrees modulo 360, so ROTATE_90 with 0 and NORMAL with 90 share one. For a total
        // of 90 with the displayed image 300 wide, displayed region (10, 20, 110, 70) becomes
        // stored (20, 190, 70, 290): stored x is displayed y, and stored y is bitmapWidth minus
        // displayed x.
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> when (rotateDegrees) {
                0 -> Rect(region.top, bitmapWidth - region.right,
                    region.bottom, bitmapWidth - region.left)
                90 -> Rect(bitmapWidth - region.right, bitmapHeight - region.bottom,
                        bitmapWidth - region.left, bitmapHeight - region.top)
                180 -> Rect(bitmapHeight - region.bottom, region.left,
                        bitmapHeight - region.top, region.right)
                else -> region
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> when (rotateDegrees) {
                0 -> Rect(bitmapWidth - region.right, bitmapHeight - region.bottom,
                        bitmapWidth - region.left, bitmapHeight - region.top)
                90 -> Rect(bitmapHeight - region.bottom, region.left,
                        bitmapHeight - region.top, region.right)
                180 -> region
                else -> Rect(region.top, bitmapWidth - region.right,
                             region.bottom, bitmapWidth - region.left)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> when (rotateDegrees) {
                0 -> Rect(bitmapHeight - region.bottom, region.left,
                        bitmapHeight - region.top, region.right)
                90 -> region
                180 -> Rect(region.top, bitmapWidth - region.right,
                        region.bottom, bitmapWidth - region.left)
                else -> Rect(bitmapWidth - region.right, bitmapHeight - region.bottom,
                        bitmapWidth - region.left, bitmapHeight - region.top)
            }
            else -> when (rotateDegrees) {
                0 -> region
                90 -> Rect(region.top, bitmapWidth - region.right,
                        region.bottom, bitmapWidth - region.left)
                180 -> Rect(bitmapWidth - region.right, bitmapHeight - region.bottom,
                        bitmapWidth - region.left, bitmapHeight - region.top)
                else -> Rect(bitmapHeight - region.bottom, region.left,
                    bitmapHeight - region.top, region.right)
            }
        }
    }

    private fun rotateBitmap(bitmap: Bitmap, exifOrientation: Int, rotateDegrees: Int = 0): Bitmap {
        var bitmapRef = bitmap

        // The decoded region is still in stored orientation, so it is turned by the EXIF angle
        // plus rotateDegrees; ROTATE_90 with 90 rotates it by 180.
        val degrees = when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90 + rotateDegrees
            ExifInterface.ORIENTATION_ROTATE_180 -> 180 + rotateDegrees
            ExifInterface.ORIENTATION_ROTATE_270 -> 270 + rotateDegrees
            else -> 0 + rotateDegrees
        }
        if (degrees > 0) {
            val matrix = Matrix()
            matrix.setRotate(degrees.toFloat())
            val rotatedBitmap = Bitmap
                    .createBitmap(bitmapRef, 0, 0, bitmapRef.width, bitmapRef.height, matrix, false)
            // createBitmap can hand back the source itself, so the source is recycled only when a
            // new bitmap was made.
            if (rotatedBitmap != bitmapRef) {
                bitmapRef.recycle()
                bitmapRef = rotatedBitmap
            }
        }
        return bitmapRef
    }

    private fun readExifOrientation(context: Context, uri: Uri): Int {
        val inputStream = context.contentResolver.openInputStream(uri)
                ?: throw RuntimeException("inputStream cannot be null")
        val oldExif = inputStream.use { ExifInterface(it) }
        // A missing tag reads as ORIENTATION_NORMAL, which lands in the else branches of the
        // rotation code.
        return oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                       ExifInterface.ORIENTATION_NORMAL)
    }

    private fun decodeBounds(resolver: ContentResolver, uri: Uri): BitmapFactory.Options {
        return resolver.openInputStream(uri).use {
            BitmapFactory.Options().apply {
                // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
                // allocated; the flag is reset so the same options can serve decodeRegion.
                inJustDecodeBounds = true
                BitmapFactory.decodeStream(it, null, this)
                inJustDecodeBounds = false
            }
        }
    }

    private fun createOutputFile(context: Context): File {
        // mkdirs does nothing when the directory exists; the file name carries the time down to
        // the second.
        val dirFile = File(context.cacheDir, "crop_image").apply {
            mkdirs()
        }
        return File(dirFile, "截图-${Date().formatDate("yyyyMMdd-HHmmss")}.png")
    }

    private fun inverseRotation(rotation: Int): Int {
        return when (rotation) {
            -90 -> 270
            -180 -> 180
            -270 -> 90
            else -> 0
        }
    }
}
