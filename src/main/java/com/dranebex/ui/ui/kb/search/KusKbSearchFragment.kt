/*
 * Shows the knowledge-base article search screen: submitting a query calls the view model's
 * search, and the view model's live data decides whether the result list, the empty view, the
 * no-network view and the offline banner are shown. Tapping an article navigates to it by id. The
 * binding exists only between onCreateView and onDestroyView, so every setup step runs from
 * onViewCreated and observes with viewLifecycleOwner.
 */
package com.dranebex.ui.ui.kb.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.DividerItemDecoration
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbSearchBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.customviews.KusTextItem
import com.dranebex.ui.ui.customviews.KusTextItemView
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.utils.extensions.applyEdgeToEdge
import com.dranebex.ui.utils.extensions.forceShowKeyboard
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

internal class KusKbSearchFragment : Fragment() {
    private var _binding: KusFragmentKbSearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * The factory lambda runs on the first access of viewModel, which happens in onViewCreated, so
     * requireContext() has an attached context there.
     */
    private val viewModel: KusKbSearchViewModel by viewModels {
        val kusKbProvider = DranebexCore.getInstance().kusKbProvider()
        val networkLiveData = KusUiServiceLocator.provideNetworkLiveData(requireContext())
        KusKbSearchViewModelFactory(kusKbProvider, networkLiveData)
    }

    private fun setupAdapter() {
        val adapter = KusAdapter.createInstance(
            KusKbArticleItemView(object : KbArticleItemListener {
                override fun onClick(article: KusKbArticle) {
                    // Any exception from navigate is logged and swallowed, so a failed tap leaves
                    // the user on the search screen instead of crashing.
                    try {
                        findNavController().navigate(
                            KusKbSearchFragmentDirections.actionOpenArticle(article.id)
                        )
                    } catch (e: Exception) {
                        KusLog.kusLogInfo("Error while navigating to article from search", e)
                    }
                }

            }),
            KusTextItemView()
        )
        binding.rvSearchArticles.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        binding.rvSearchArticles.adapter = adapter
        viewModel.articles.observe(viewLifecycleOwner) {
            // A null or empty list only hides the RecyclerView; the "no results" view is driven
            // separately by noResult in setupObservers.
            if (it.isNullOrEmpty()) {
                binding.rvSearchArticles.remove()
            } else {
                binding.rvSearchArticles.show()
                // For example, 150 articles become a list of 151 items with the text header at
                // index 0. The list is widened to Any because it mixes articles and KusTextItem,
                // which is why the adapter is built with both item views.
                if (it.size > 100) {
                    // Put a "100+ results" header in front of the list
                    val mutableList = it.toMutableList<Any>()
                    mutableList.add(
                        0,
                        KusTextItem(getString(R.string.kus_100_plus_results))
                    )
                    adapter.submitList(mutableList)
                } else {
                    adapter.submitList(it)
                }

            }
        }
    }

    private fun setupAppbar() {
        val navController = findNavController()
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
        // Every menu click is reported as handled, but only close_chat acts, by finishing the host
        // activity.
        binding.toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.close_chat) {
                requireActivity().finish()
            }
            true
        }
    }

    private fun setupObservers() {
        viewModel.noResult.observe(viewLifecycleOwner) {
            if (it) {
                binding.emptySearchView.root.show()
            } else {
                binding.emptySearchView.root.remove()
            }
        }

        viewModel.networkError.observe(viewLifecycleOwner) {
            if (it) {
                binding.noNetworkView.root.show()
            } else {
                binding.noNetworkView.root.remove()
            }
        }
        viewModel.networkConnected.observe(viewLifecycleOwner) {
            if (it) {
                binding.offlineBanner.root.remove()
            } else {
                binding.offlineBanner.root.show()
            }
        }
        // On a true event the search is run again with the SearchView's current text as it stands,
        // without the trim and blank check done on submit.
        viewModel.tryReconnect.observe(viewLifecycleOwner, KusEventObserver {
            if (it == true) {
                this.viewModel.search(binding.searchArticlesView.query.toString())
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = KusFragmentKbSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before _binding is cleared, because hiding the keyboard needs binding.root.
        binding.root.hideKeyboard()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, not only when its view is
        // destroyed.
        binding.root.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAppbar()
        setupAdapter()
        setupObservers()
        binding.searchArticlesView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(originalQuery: String?): Boolean {
                KusLog.kusLogDebug("Kb search $originalQuery")
                // Null or blank queries start no search; others are trimmed first, so "  reset  "
                // is searched as "reset". Returning true marks the submit as handled.
                if (!originalQuery.isNullOrBlank()) {
                    val query = originalQuery.trim()
                    viewModel.search(query)
                }
                return true
            }

            // Typing alone never searches; only a submit does.
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }
        })
        // The keyboard is forced open only when the search field already has focus.
        if (binding.searchArticlesView.hasFocus()) {
            binding.searchArticlesView.forceShowKeyboard()
        }
        _binding?.root?.applyEdgeToEdge(R.color.kusColorHeader, false)
    }

}
