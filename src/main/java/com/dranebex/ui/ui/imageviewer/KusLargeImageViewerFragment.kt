/*
 * Glide loads the image into the view in onCreateView, and the close button's click goes through
 * the static i(), which dismisses the dialog.
 */
package com.dranebex.ui.ui.imageviewer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.dranebex.ui.databinding.KusFragmentImageViewerBinding

/**
 * A chat image shown full screen ("imageUrl" argument) in the zoomable [KusZoomImageView]; the
 * close button dismisses it.
 */
internal class KusLargeImageViewerFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fullscreen black theme is set in onCreate, before the dialog is built, so it takes
        // effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = KusFragmentImageViewerBinding.inflate(inflater, container, false)
        // requireArguments() throws if the fragment has no arguments; a missing "imageUrl" key
        // passes null to Glide.
        Glide.with(this).load(requireArguments().getString("imageUrl")).into(binding.imageView)
        binding.ivClose.setOnClickListener { i(this, it) }
        return binding.root
    }

    companion object {
        /** The close button's click. */
        @JvmStatic
        fun i(fragment: KusLargeImageViewerFragment, view: View) = fragment.dismiss()
    }
}
