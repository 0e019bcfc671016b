/*
 * Measures the video surface larger than its container so the video covers it with no empty bands.
 * It then offsets the surface with translations toward the focal point held by the owning
 * VideoContainerView. Without a bound video size, it measures as a plain TextureView.
 */
package app.peltedor.cover

import android.content.Context
import android.view.TextureView
import android.view.View

internal class VideoTextureView(val owner: VideoContainerView, context: Context) : TextureView(context) {
    // Scales the video to fill the view and shifts it so the focal point stays visible.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val container = owner
        // Translations are reset on every pass so an earlier offset never outlives the video it
        // was computed for.
        setTranslationX(0f)
        setTranslationY(0f)

        try {
            val videoSize = container.videoSize ?: run {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }

            val videoHeight = videoSize.height
            val videoWidth = videoSize.width
            // Bounded by both the spec size and the width from the default measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // The measuredWidth on the right is the View property set by the super call above,
            // because the local of the same name is not yet in scope.
            val measuredWidth = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), measuredWidth)
            val measuredHeight = Math.min(View.MeasureSpec.getSize(heightMeasureSpec), measuredHeight)
            val containerWidth = measuredWidth.toFloat()
            val containerHeight = measuredHeight.toFloat()
            val scaleX = containerWidth / videoWidth.toFloat()
            val scaleY = containerHeight / videoHeight.toFloat()
            val focalData = container.focalData
            // Taking the larger ratio makes the video cover the container. For a 1000x500
            // container and a 1920x1080 video, the scale is about 0.52 and the scaled video is
            // 1000x562.5.
            val scale = (if (scaleX > scaleY) scaleX else scaleY) * (focalData?.zoom ?: 1f)
            val scaledVideoWidth = videoWidth.toFloat() * scale
            val scaledVideoHeight = videoHeight.toFloat() * scale
            val videoLocationX = (focalData?.x ?: 50f) * scaledVideoWidth / 100f
            val videoLocationY = containerHeight / 2.0f - (focalData?.y ?: 50f) * scaledVideoHeight / 100f
            // Focal x and y are treated as percentages, defaulting to 50. Each offset is clamped
            // between 0 and the container size minus the scaled size, so no edge gap shows. In the
            // example, a focal y of 50 gives -31.25 (centred), 0 gives 0 and 100 gives -62.5.
            val translationX = Math.max(Math.min(containerWidth / 2.0f - videoLocationX, 0f), containerWidth - scaledVideoWidth)
            val translationY = Math.max(Math.min(videoLocationY, 0f), containerHeight - scaledVideoHeight)
            setTranslationX(translationX)
            setTranslationY(translationY)
            setMeasuredDimension(scaledVideoWidth.toInt(), scaledVideoHeight.toInt())
        } catch (e: Exception) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
