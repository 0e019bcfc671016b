/*
 * Shows the root of a knowledge base as one scrolling list of categories followed by articles,
 * with a toolbar that opens search or finishes the host activity. The view model is built from the
 * core's knowledge-base and chat providers plus a network-status source. It feeds the list through
 * LiveData and feeds loading, empty, network-error, offline and branding state through flows.
 * onViewCreated sets up the toolbar, then the adapter, then the observers. The view binding exists
 * only between onCreateView and onDestroyView, so every later access goes through the nullable
 * binding.
 */
package com.dranebex.ui.ui.kb.rootcategory

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbRootCategoryBinding
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KbCategoryItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryItemView
import com.dranebex.ui.utils.extensions.applyEdgeToEdge
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class KusKbRootCategoryFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the
     * destroyed view hierarchy reachable while it sits on the back stack.
     */
    private var _binding: KusFragmentKbRootCategoryBinding? = null
    private val binding get() = _binding

    /**
     * The factory runs lazily on the first access to viewModel, which happens from onViewCreated,
     * so requireContext() is called while the fragment is attached.
     */
    private val viewModel: KusKbRootCategoryViewModel by viewModels {
        KusKbViewModelFactory(
            DranebexCore.instance.kusKbProvider(),
            DranebexCore.instance.kusChatProvider(),
            KusUiServiceLocator.provideNetworkLiveData(requireContext())
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = KusFragmentKbRootCategoryBinding.inflate(inflater, container, false)
        // Safe to force-unwrap because _binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard on every resume, including when the user returns to this screen from
        // another destination.
        binding?.root?.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAppBar()
        setupAdapter()
        setupObservers()

        // Retry on the no-network view asks for the root category again; the resulting state then
        // arrives through the observers.
        binding?.noNetworkView?.retryConversation?.setOnClickListener {
            viewModel.fetchRootCategory()
        }

        binding?.root?.applyEdgeToEdge(R.color.kusColorHeader, false)
    }

    private fun openSearch() {
        try {
            // Navigation is wrapped so that a failure, such as an action that the current
            // destination does not own, is logged instead of crashing.
            val currentFragment = KusKbRootCategoryFragmentDirections.actionFromCategoryToSearch()
            findNavController().navigate(currentFragment)
        } catch (e: Exception) {
            KusLog.kusLogInfo("Error while navigating to Search from category", e)
        }
    }

    private fun setupAdapter() {
        // The adapter receives one item view for category rows and one for article rows; each
        // row's listener navigates with that item's id.
        val adapter = KusAdapter.createInstance(
            KusKbCategoryItemView(object : KbCategoryItemListener {
                override fun onClick(category: KusKbCategory) {
                    try {
                        val currentFragment =
                            KusKbRootCategoryFragmentDirections.actionFromCategoryToSubCategory(
                                category.id
                            )
                        findNavController().navigate(currentFragment)
                    } catch (e: Exception) {
                        KusLog.kusLogInfo(
                            "Error while navigating to Sub category from category",
                            e
                        )
                    }
                }
            }),
            KusKbArticleItemView(object : KbArticleItemListener {
                override fun onClick(article: KusKbArticle) {
                    try {
                        val currentFragment =
                            KusKbRootCategoryFragmentDirections.actionFromCategoryToArticle(
                                article.articleId!!
                            )
                        findNavController().navigate(currentFragment)
                    } catch (e: Exception) {
                        KusLog.kusLogInfo("Error while navigating to Article from category", e)
                    }
                }
            })
        )
        binding?.rvKbCategories?.setLayoutManager(
            LinearLayoutManager(context)
        )
        binding?.rvKbCategories?.adapter = adapter
        // The pair destructures as (articles, categories); for example, 2 categories and 3
        // articles give 5 rows, with the categories at positions 0 and 1. A null or empty list is
        // skipped, so if both are empty an empty list is submitted.
        viewModel.pageResults.observe(viewLifecycleOwner) { (articlesList, response) ->
            val items = mutableListOf<Any?>()
            val articles: List<KusKbArticle?>? = articlesList
            val pagedResponse: List<KusKbCategory?>? = response

            // The second list of the pair is shown before the first one
            if (!pagedResponse.isNullOrEmpty()) {
                items.addAll(pagedResponse)
            }
            if (!articles.isNullOrEmpty()) {
                items.addAll(articles)
            }
            adapter.submitList(items)
        }

    }

    private fun setupAppBar() {
        // Read once as a snapshot. A settings value that arrives later does not update the title
        // or avatar, and while no data is present both are set to null.
        val chatSettings =
            viewModel.chatSettings.value.dataOrNull
        // Portrait uses the custom search toolbar with its own buttons; every other orientation
        // uses the plain toolbar's menu items.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                binding?.searchToolbar?.teamAvatar?.setAvatarView(
                    chatSettings?.teamName,
                    chatSettings?.teamIconUrl
                )
                binding?.searchToolbar?.title?.text = chatSettings?.teamName
                binding?.searchToolbar?.min?.setOnClickListener {
                    requireActivity().finish()
                }

                binding?.searchToolbar?.searchBar?.setOnClickListener {
                    openSearch()
                }

                binding?.searchToolbar?.searchButton?.setOnClickListener {
                    openSearch()
                }
            }

            else -> {
                binding?.toolbar?.title = (chatSettings?.teamName)
                // Returns true for every menu item, so items other than close and search are also
                // reported as handled.
                binding?.toolbar?.setOnMenuItemClickListener { menuItem ->
                    if (menuItem.itemId ==
                        R.id.close_chat
                    ) {
                        requireActivity().finish()
                    } else if (menuItem.itemId ==
                        R.id.kb_search
                    ) {
                        openSearch()
                    }
                    true
                }

            }
        }
    }

    private fun setupObservers() {
        val mainScope = viewLifecycleOwner.lifecycleScope
        mainScope.launch {
            // Collection runs only while the view is at least STARTED. It is cancelled on stop and
            // restarted on start, so each flow is collected again after the screen returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each launchIn(this) starts a separate child coroutine, so the six collectors run
                // side by side rather than one after another.
                viewModel.rootCategoryResult.onEach {
                    // Only the Loading state shows the spinner; success, error or any other result
                    // hides it.
                    when (it) {
                        is KusResult.Loading -> binding?.loadingSpinner?.visibility = View.VISIBLE
                        else -> binding?.loadingSpinner?.visibility = View.GONE
                    }
                }.launchIn(this)
                viewModel.noResult.onEach {
                    if (it) {
                        binding?.emptySearchView?.root?.show()
                    } else {
                        binding?.emptySearchView?.root?.remove()
                    }
                }.launchIn(this)
                viewModel.networkError.onEach {
                    if (it) {
                        binding?.noNetworkView?.root?.show()
                    } else {
                        binding?.noNetworkView?.root?.remove()
                    }
                }.launchIn(this)
                viewModel.networkConnected.onEach {
                    if (it) {
                        binding?.offlineBanner?.root?.remove()
                    } else {
                        binding?.offlineBanner?.root?.show()
                    }
                }.launchIn(this)
                viewModel.tryReconnect.onEach {
                    // Fetches only when getContentIfNotHandled yields true; a null or false result
                    // leaves the list as it is.
                    if (it.getContentIfNotHandled() == true) {
                        viewModel.fetchRootCategory()
                    }

                }.launchIn(this)
                viewModel.dranebexBranding.onEach {
                    // Compared with true because the value may be nullable; null hides the
                    // watermark just as false does.
                    if (it == true) {
                        binding?.dranebexWatermark?.show()
                    } else {
                        binding?.dranebexWatermark?.remove()
                    }
                }.launchIn(this)
            }
        }
    }
}
