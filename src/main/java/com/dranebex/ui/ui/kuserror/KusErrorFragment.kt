/*
 * Shows a chat error screen whose toolbar menu closes the host activity. When the arguments carry
 * a MISSING_PROPERTY value, the layout's default image and texts are replaced with an
 * initialization-error title and a description naming that property. Otherwise the layout's own
 * content stays. The binding is valid only from onCreateView to onDestroyView.
 */
package com.dranebex.ui.ui.kuserror

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusFragmentErrorBinding
import com.dranebex.ui.utils.extensions.applyEdgeToEdge

internal class KusErrorFragment : Fragment() {
    private var _binding: KusFragmentErrorBinding? = null

    /**
     * Throws if read outside the window from onCreateView to onDestroyView.
     */
    private val binding get() = _binding!!

    @SuppressLint("VisibleForTests")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both branches finish the activity, so any menu item closes the chat, and true marks the
        // click as handled.
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.close_chat -> {
                    requireActivity().finish()
                }
                else -> {
                    requireActivity().finish()
                }
            }
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = KusFragmentErrorBinding.inflate(inflater, container, false)

        // A missing value becomes empty text, so the check below is skipped when there is no
        // value or the stored value prints as empty.
        val property = arguments?.get("MISSING_PROPERTY")?.toString().orEmpty()
        if (property.isNotEmpty()) {
            binding.errorImage.setImageResource(R.drawable.ic_kus_error_outline)
            binding.errorTitle.text =
                getString(R.string.kus_error_initializing_chat)
            // For example, a stored value of x is passed as the format argument of
            // kus_invalid_property, so the description names x.
            binding.errorDescription.text = getString(R.string.kus_invalid_property, property)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.root?.applyEdgeToEdge(R.color.kusColorHeader)
    }
}
