package avatar

import android.graphics.Bitmap
import android.graphics.Matrix
import app.peltedor.model.FocalPointData
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max

/** Crops an image to the target size around its focal point (the centre when none is set), zoomed by it. */
internal class AvatarTransformation(private val focalPoint: FocalPointData?) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val focal = focalPoint ?: FocalPointData()
        val scale = max(outWidth / toTransform.width.toFloat(), outHeight / toTransform.height.toFloat()) * focal.zoom
        val scaledWidth = toTransform.width * scale
        val scaledHeight = toTransform.height * scale
        val dx = (outWidth / 2f - focal.x / 100f * scaledWidth).coerceIn(outWidth - scaledWidth, 0f)
        val dy = (outHeight / 2f - focal.y / 100f * scaledHeight).coerceIn(outHeight - scaledHeight, 0f)
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
        android.graphics.Canvas(result).drawBitmap(toTransform, matrix, android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("AvatarTransformation$focalPoint".toByteArray())
    }

    override fun equals(other: Any?) = other is AvatarTransformation && other.focalPoint == focalPoint

    override fun hashCode() = focalPoint.hashCode()
}
