/*
 * Shows the fallback chat screen when chat cannot be used. After the activity is created, it asks
 * the chat provider whether chat is available. It then shows either a chat-disabled view or a
 * no-network view with a retry button. Retry starts the provider's init and recreates the host
 * activity, so the screen is rebuilt and checked again.
 */
package com.dranebex.ui.ui.kusdisabled

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusResult
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusFragmentDisabledBinding
import com.dranebex.ui.utils.extensions.applyEdgeToEdge
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class KusDisabledFragment : Fragment() {

    private var _binding: KusFragmentDisabledBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so only callbacks inside that
     * window use it.
     */
    private val binding get() = _binding!!
    /**
     * Fetched once from the core singleton when the fragment object is constructed.
     */
    private val chatProvider: KusChatProvider = DranebexCore.getInstance().kusChatProvider()

    private fun retryClicked() {
        // The init call is not awaited, so recreate below runs straight away, possibly before init
        // has finished.
        GlobalScope.launch {
            chatProvider.init()
        }
        requireActivity().recreate()
    }

    @SuppressLint("VisibleForTests")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Every menu item, close_chat or any other, finishes the host activity, and returning true
        // marks the click as handled.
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

        // The check runs in the fragment's lifecycle scope, so it is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            val result = chatProvider.isChatAvailable()
            with(binding) {
                when (result) {
                    is KusResult.Success -> {
                        // A success with any other availability value leaves both views as the
                        // layout inflated them.
                        if (result.data == KusChatAvailability.KUS_DISABLED) {
                            noNetworkView.root.remove()
                            chatDisabled.root.show()
                        }
                    }
                    is KusResult.Error -> {
                        noNetworkView.root.show()
                        chatDisabled.root.remove()
                        noNetworkView.retryConversation.setOnClickListener {
                            retryClicked()
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = KusFragmentDisabledBinding.inflate(inflater, container, false)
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
