/*
 * Prepares files referenced by URIs: it screens them by type and size, builds thumbnail details
 * for display, and turns them into byte arrays. getThumbnailFileDetails rejects blacklisted
 * extensions and files over the limit, then fills a KusThumbnailFile with type, name and size.
 * getFileByteArray reads the actual bytes: images other than GIF go through decode, EXIF rotation
 * and JPEG compression, and everything else is copied raw. Image sizes are checked against an
 * estimate of their compressed size, because images are only compressed later, in
 * getFileByteArray. The icon and the tint are both chosen from the extension derived from the MIME
 * type.
 */
package com.dranebex.ui.utils.helpers

import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusFileNotSupportedException
import com.dranebex.core.exception.KusFileTooLargeException
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.model.KusThumbnailFile
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.pow

@SuppressLint("StaticFieldLeak")
internal object KusFileUtil {

  /**
   * Limit in bytes as a Double, 5 × 10^6 = 5,000,000; the Long sizes compared against it in
   * getThumbnailFileDetails are widened to Double.
   */
  private val MAX_FILE_SIZE = 5 * 10.0.pow(6.0)
  private const val IMAGE_COMPRESSION_QUALITY = 70
  /**
   * Extensions, as derived from the MIME type, that getThumbnailFileDetails refuses with
   * KusFileNotSupportedException; matching is exact and case-sensitive, and a null extension never
   * matches.
   */
  private val extensionBlacklist = listOf(
    "vbs",
    "exe",
    "bin",
    "bat",
    "chm",
    "com",
    "cpl",
    "crt",
    "hlp",
    "hta",
    "inf",
    "ins",
    "isp",
    "jse",
    "lnk",
    "mdb",
    "pcd",
    "pif",
    "ps1",
    "ps2",
    "reg",
    "scr",
    "sct",
    "shs",
    "vbe",
    "vba",
    "wsf",
    "wsh",
    "wsl",
    "msc",
    "msi",
    "msp",
    "mst"
  )

  /**
   * Context taken from the core singleton once, when this object is first used; getFileByteArray
   * and rotateBitmap use it rather than the context a caller passes in.
   */
  val context = DranebexCore.getInstance().context

  /**
   * Always encodes as JPEG at quality 70, whatever the source format, so any alpha channel is
   * lost; a null bitmap yields null.
   */
  private fun getCompressedByteArrayFromBitmap(bitmap: Bitmap?): ByteArray? {
    if (bitmap == null) return null
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(
      Bitmap.CompressFormat.JPEG,
      IMAGE_COMPRESSION_QUALITY,
      outputStream
    )
    return outputStream.toByteArray()
  }

  /**
   * Copies the whole stream into memory in 1000-byte chunks until read returns -1. Any failure,
   * including a null uri or a null stream, is logged and gives null; the finally block closes both
   * streams whether reading succeeds or fails.
   */
  private fun getDocumentByteArray(contentResolver: ContentResolver, uri: Uri?): ByteArray? {
    var inputStream: InputStream? = null
    val result = ByteArrayOutputStream()

    try {
      inputStream = contentResolver.openInputStream(uri!!)
      val bufferSize = 1000
      val buffer = ByteArray(bufferSize)
      var length = 0
      while (inputStream!!.read(buffer, 0, bufferSize).also { length = it } != -1) {
        result.write(buffer, 0, length)
      }
      return result.toByteArray()
    } catch (e: FileNotFoundException) {
      KusLog.kusLogError("FileNotFoundException " + e.message)
    } catch (e: Exception) {
      KusLog.kusLogError("Exception " + e.message)
    } finally {
      try {
        inputStream?.close()
        result.close()
      } catch (e: Exception) {
        KusLog.kusLogError("IOException " + e.message)
      }
    }
    return null
  }

  // This is an estimation of the compressed image size
  private fun getEstimatedCompressedImageSize(
    originalSize: Long,
    @Suppress("SameParameterValue") quality: Int = IMAGE_COMPRESSION_QUALITY
  ): Long {
    // These ratios are rough and may not be %100 accurate, but a close estimate
    val ratio =
      if (quality >= 90) 0.5
      else if (quality >= 70) 0.25
      else if (quality >= 50) 0.15
      else 0.1
    // Example: a 12,000,000-byte photo at the default quality 70 uses ratio 0.25 and is estimated
    // at 3,000,000 bytes, which passes the 5,000,000-byte limit even though the original size
    // would not.
    return (originalSize * ratio).toLong()
  }

  /**
   * Tint colour keyed on the same extension groups as getFileTypeIcon, so the two when-blocks have
   * to be kept in step.
   */
  private fun getFileTypeColor(extension: String?) =
    when (extension) {
      "avi", "mp4", "mov" -> R.color.kusVideoFileColor
      "zip" -> R.color.kusZipFileColor
      "txt" -> R.color.kusTextFileColor
      "doc", "docx" -> R.color.kusWordFileColor
      "xls", "xlsx" -> R.color.kusExcelFileColor
      "pdf" -> R.color.kusPdfFileColor
      else -> R.color.kusOtherFileColor
    }

  private fun getMimeType(contentResolver: ContentResolver, uri: Uri): String? = contentResolver.getType(uri)

  private fun isMimeTypeImage(fileMimeType: String?): Boolean {
    // A null MIME type counts as not an image.
    return fileMimeType?.startsWith("image") ?: false
  }

  // Fixes rotated Bitmaps
  @Throws(IOException::class)
  private fun rotateBitmap(fileUri: Uri?, sourceBitmap: Bitmap?): Bitmap? {
    if (sourceBitmap == null) return null
    fileUri ?: return sourceBitmap
    // If openInputStream returns null, exifInterface and orientation are null, the angle is 0 and
    // the source bitmap comes back unchanged.
    val input = context.contentResolver.openInputStream(fileUri)
    val exifInterface = input?.use { ExifInterface(it) }
    // Reads the EXIF "Orientation" tag, defaulting to 1 (normal)
    val orientation = exifInterface?.getAttributeInt("Orientation", 1)
    // Only the three pure-rotation EXIF orientations are handled: 6 is 90°, 3 is 180° and 8 is
    // 270°. Value 1 and the mirrored orientations fall to 0 and leave the bitmap as it is.
    val rotationAngle = when (orientation) {
      6 -> 90f
      3 -> 180f
      8 -> 270f
      else -> 0f
    }
    return if (rotationAngle == 0f) {
      sourceBitmap
    } else {
      val matrix = Matrix()
      matrix.postRotate(rotationAngle)
      // Builds a new filtered bitmap; for 90° and 270° its width and height are swapped relative
      // to the source.
      Bitmap.createBitmap(
        sourceBitmap,
        0,
        0,
        sourceBitmap.width,
        sourceBitmap.height,
        matrix,
        true
      )
    }
  }

  // Create a temp file in the Pictures dir
  @Throws
  fun createImageFile(context: Context): File {
    // The timestamp only gives a readable prefix, and createTempFile appends its own random
    // digits, so two calls in the same second still get distinct files. If getExternalFilesDir
    // returns null, createTempFile falls back to the default temp directory.
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val imageFileName = "JPEG_${timeStamp}_"
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile(
      imageFileName,
      ".jpg",
      storageDir
    )
  }

  // This returns a possibly rotated bitmap
  @Throws(IOException::class)
  fun getBitmapFromUri(context: Context, uri: Uri?): Bitmap? {
    uri ?: return null
    // Decodes the whole image at full resolution with no sampling and applies no EXIF rotation;
    // getFileByteArray does that separately through rotateBitmap.
    val parcelFileDescriptor: ParcelFileDescriptor? = context.contentResolver.openFileDescriptor(uri, "r")
    val fileDescriptor: FileDescriptor? = parcelFileDescriptor?.fileDescriptor
    val image: Bitmap? = BitmapFactory.decodeFileDescriptor(fileDescriptor)
    parcelFileDescriptor?.close()
    return image
  }

  /**
   * A null or blank type returns null. Images other than GIF are decoded, rotated and re-encoded
   * as JPEG, so their bytes differ from the source; GIFs and all other types are read byte for
   * byte. Any exception is logged with fileName and becomes null.
   */
  fun getFileByteArray(fileType: String?, uri: Uri?, fileName: String): ByteArray? {
    return try {
      fileType ?: return null
      if (fileType.isBlank()) null
      else {
        if (fileType.startsWith("image") && !fileType.contains("gif")) {
          val originalBitmap = getBitmapFromUri(context, uri)
          getCompressedByteArrayFromBitmap(rotateBitmap(uri, originalBitmap))
        } else {
          val contentResolver = context.contentResolver
          getDocumentByteArray(contentResolver, uri)
        }
      }
    } catch (exception: Exception) {
      KusLog.kusLogError("Error while getting FileByteArray for file $fileName", exception)
      null
    }
  }

  fun getFileTypeDrawable(contentType: String?, context: Context): Drawable? {
    // Example: "application/pdf" maps to "pdf", giving the PDF icon tinted with the PDF colour; a
    // type with no known extension gives a null extension and the generic icon and colour.
    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
    val drawableResId = getFileTypeIcon(extension)
    val colorResId = getFileTypeColor(extension)
    val drawable = context.getDrawable(drawableResId)
    drawable?.setTint(context.getColor(colorResId))
    return drawable
  }

  fun getFileTypeIcon(extension: String?) =
    when (extension) {
      "avi", "mp4", "mov" -> R.drawable.ic_kus_video
      "zip" -> R.drawable.ic_kus_zip
      "txt" -> R.drawable.ic_kus_txt
      "doc", "docx" -> R.drawable.ic_kus_word
      "xls", "xlsx" -> R.drawable.ic_kus_xls
      "pdf" -> R.drawable.ic_kus_pdf
      else -> R.drawable.ic_kus_others
    }

  /**
   * A URI that is not a content URI returns null untouched. The checks run in this order:
   * blacklist, thumbnail, name and size from the provider's cursor, then the size limit, so a
   * rejected type never reaches the query.
   */
  fun getThumbnailFileDetails(context: Context, uri: Uri): KusThumbnailFile? {
    if (uri.toString().startsWith("content")) {
      val contentResolver = context.contentResolver
      var file: KusThumbnailFile

      val mimeType: String? = getMimeType(contentResolver, uri)
      val extension: String? = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)

      if (extension in extensionBlacklist) {
        throw KusFileNotSupportedException("Files of type $mimeType with extension $extension not supported")
      }

      if (isMimeTypeImage(mimeType)) {
        // Asks the documents provider for a thumbnail around 100×100; the result is nullable and
        // stored as is.
        val bitmap: Bitmap? =
          DocumentsContract.getDocumentThumbnail(
            context.contentResolver,
            uri,
            Point(100, 100),
            null
          )
        file = KusThumbnailFile.Image(uri, bitmap)
      } else file = KusThumbnailFile.Document(uri)

      file.fileType = mimeType

      val returnCursor: Cursor = context.contentResolver.query(uri, null, null, null, null)!!
      val nameIndex: Int = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      val sizeIndex: Int = returnCursor.getColumnIndex(OpenableColumns.SIZE)
      returnCursor.moveToFirst()
      file.fileName = returnCursor.getString(nameIndex)
      // For images, the size that is stored and shown is the estimate, not the real file size.
      var size: Long = returnCursor.getLong(sizeIndex)
      if (isMimeTypeImage(mimeType)) {
        size = getEstimatedCompressedImageSize(size)
      }
      // The cursor is closed before throwing so that the too-large path does not leave it open.
      if (size > MAX_FILE_SIZE) {
        returnCursor.close()
        throw KusFileTooLargeException("File size greater than 5 MB")
      }

      file.fileSize = size
      file.displayFileSize = Formatter.formatFileSize(context, size)
      returnCursor.close()
      return file
    }
    return null
  }

  /**
   * The authority is the package name plus a fixed suffix. It must match a FileProvider declared
   * for the app, or getUriForFile throws.
   */
  fun getUriFromFile(context: Context, file: File): Uri =
    FileProvider.getUriForFile(
      context,
      "${context.packageName}.kustomersdk",
      file
    )
}
