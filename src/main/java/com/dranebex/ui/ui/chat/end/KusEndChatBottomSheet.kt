/*
 * Bottom sheet that asks the user to confirm ending a conversation. The view model is built from
 * the navigation argument conversationId and the core chat provider. End starts endChat and Cancel
 * pops the sheet. The observer of chatEndedEvent shows a delayed spinner during loading, restores
 * the label for any other result and closes the sheet once the data is true.
 */
package com.dranebex.ui.ui.chat.end

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.ui.KusResources
import com.dranebex.ui.databinding.KusBottomsheetEndChatBinding

internal class KusEndChatBottomSheet : BottomSheetDialogFragment() {
    private val safeArgs: KusEndChatBottomSheetArgs by navArgs()

    private lateinit var binding: KusBottomsheetEndChatBinding
    private lateinit var viewModel: KusEndChatViewModel
    private var viewModelFactory: KusEndChatViewModelFactory? = null
    private val spinnerHandler = Handler(Looper.getMainLooper())

    override fun getTheme(): Int {
        return KusResources.style.KusAppTheme_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val factory = KusEndChatViewModelFactory(
            safeArgs.conversationId,
            DranebexCore.getInstance().kusChatProvider()
        )
        viewModelFactory = factory

        // The provider is scoped to this fragment, so the same view model is returned across
        // configuration changes, and the factory is used only when no view model exists yet.
        viewModel = ViewModelProvider(this, factory)[KusEndChatViewModel::class.java]

        binding = KusBottomsheetEndChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.endChat.setOnClickListener {
            viewModel.endChat()
        }

        binding.cancel.setOnClickListener {
            closeBottomSheet()
        }

        // Observing with viewLifecycleOwner stops delivery once the sheet's view is destroyed.
        viewModel.chatEndedEvent.observe(viewLifecycleOwner) {
            if (it is KusResult.Loading) {
                // Only show the spinner if ending the chat takes a noticeable time
                spinnerHandler.postDelayed({
                    binding.endChat.text = ""
                    binding.loadingSpinner.visibility = View.VISIBLE
                }, 1000L)
            } else {
                // Every result that is not Loading restores the label and hides the spinner. This
                // covers the initial false, a false after a failure and a true after success.
                spinnerHandler.removeCallbacksAndMessages(null)
                binding.endChat.text = requireContext().getString(KusResources.string.kus_end_chat)
                binding.loadingSpinner.visibility = View.GONE
            }

            val data = it.dataOrNull
            // Only data equal to true closes the sheet. The view model emits false at start and
            // after a failed request, so the sheet stays open for another try or a cancel.
            if (data == true) {
                closeBottomSheet()
            }
        }
    }

    private fun closeBottomSheet() {
        // Popping the back stack removes this sheet from the navigation graph's stack, which
        // dismisses it.
        findNavController().popBackStack()
    }
}
