/*
 * Shows one knowledge-base category: its title in the toolbar, an optional description, then its
 * sub-categories and articles in one list, plus empty, no-network, offline and watermark states.
 * onCreateView resolves the category id and builds the view model with it, then onViewCreated
 * wires the toolbar, the adapter and the LiveData observers, all bound to the view lifecycle.
 * Clicks on categories, articles and the search menu item navigate onward, and failed navigation
 * is only logged. The binding exists only between onCreateView and onDestroyView.
 */
package com.dranebex.ui.ui.kb.subcategory

import com.dranebex.core.DranebexCore
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentKbSubCategoryBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.kb.itemview.KbArticleItemListener
import com.dranebex.ui.ui.kb.itemview.KbCategoryItemListener
import com.dranebex.ui.ui.kb.itemview.KusKbArticleItemView
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryDescription
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryDescriptionItemView
import com.dranebex.ui.ui.kb.itemview.KusKbCategoryItemView
import com.dranebex.ui.utils.extensions.applyEdgeToEdge
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory

internal class KusKbSubCategoryFragment : Fragment() {
    /**
     * Cleared in onDestroyView so the fragment holds no reference to a destroyed view hierarchy.
     */
    private var _binding: KusFragmentKbSubCategoryBinding? = null

    /**
     * Stays null when navArgs cannot supply arguments, in which case the category id falls back to
     * the intent extra or "invalid_page".
     */
    private var safeArgs: KusKbSubCategoryFragmentArgs? = null
    private var viewModel: KusKbSubCategoryViewModel? = null

    /**
     * Throws if read before onCreateView or after onDestroyView; observers use viewLifecycleOwner,
     * so their callbacks only run while the binding is set.
     */
    private val binding get() = checkNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val kbProvider = DranebexCore.instance.kusKbProvider()
        val chatProvider = DranebexCore.instance.kusChatProvider()

        // Reading navArgs throws IllegalStateException when the fragment has no arguments, and
        // that case is turned into null here.
        safeArgs =
            try {
                navArgs<KusKbSubCategoryFragmentArgs>().value
            } catch (e: IllegalStateException) {
                null
            }
        val bundle = requireActivity().intent.extras
        // An invalid navigation argument falls back to the category id passed with the activity intent
        val categoryId: String =
            if (safeArgs?.categoryId == "invalid_page") {
                bundle?.getString("openCategoryWithId")
            } else {
                safeArgs?.categoryId
            } ?: "invalid_page"
        val factory =
            KusKbSubCategoryViewModelFactory(
                categoryId,
                kbProvider,
                chatProvider,
                KusUiServiceLocator.provideNetworkLiveData(requireContext()),
            )

        // The provider uses this fragment's own store, so the same view model is returned after a
        // configuration change and the id in the factory only matters the first time.
        viewModel =
            ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)[KusKbSubCategoryViewModel::class]
        _binding = KusFragmentKbSubCategoryBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupAppBar()
        setupAdapter()
        setupObservers()
        _binding?.root?.applyEdgeToEdge(R.color.kusColorHeader, false)
    }

    private fun setupAppBar() {
        val navController = findNavController()
        // Built from the whole graph, so only the graph's start destination is treated as top
        // level and other screens show Up navigation in the toolbar.
        val appBarConfiguration =
            AppBarConfiguration(navController.graph)
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)

        // Menu clicks go to onAppBarMenuItemClick rather than being handled by the navigation
        // setup.
        binding.toolbar.setOnMenuItemClickListener { item: MenuItem ->
            onAppBarMenuItemClick(item)
        }
    }

    private fun setupAdapter() {
        // Registers one item view for each model type that populateAdapter puts in the list:
        // category, article and description.
        val adapter =
            KusAdapter.createInstance(
                KusKbCategoryItemView(
                    object : KbCategoryItemListener {
                        override fun onClick(category: KusKbCategory) {
                            try {
                                // Opens this same screen again with the child's id, so each deeper
                                // level is stacked on the back stack.
                                val action =
                                    KusKbSubCategoryFragmentDirections.actionFromSubCategoryToSubCategory(
                                        category.id,
                                    )
                                findNavController().navigate(action)
                            } catch (e: Exception) {
                                KusLog.kusLogInfo("Error while navigating to sub category from sub category", e)
                            }
                        }
                    },
                ),
                KusKbArticleItemView(
                    object : KbArticleItemListener {
                        override fun onClick(article: KusKbArticle) {
                            try {
                                val action =
                                    KusKbSubCategoryFragmentDirections.actionFromSubCategoryToArticle(article.id)
                                findNavController().navigate(action)
                            } catch (e: Exception) {
                                KusLog.kusLogInfo("Error while navigating to article from subcategory", e)
                            }
                        }
                    },
                ),
                KusKbCategoryDescriptionItemView(),
            )

        binding.rvSubCategories.layoutManager = LinearLayoutManager(context)
        binding.rvSubCategories.adapter = adapter
        // Each emission rebuilds and resubmits the whole list.
        viewModel?.subCategoriesUiData?.observe(
            viewLifecycleOwner,
            Observer { result -> populateAdapter(adapter, result) },
        )
    }

    private fun setupObservers() {
        viewModel?.noResult?.observe(
            viewLifecycleOwner,
            Observer { boolean -> setEmptySearchVisible(boolean) },
        )
        viewModel?.networkError?.observe(
            viewLifecycleOwner,
            Observer { boolean -> setNoNetworkVisible(boolean) },
        )
        viewModel?.networkConnected?.observe(
            viewLifecycleOwner,
            Observer { boolean -> setOfflineBannerVisible(boolean) },
        )
        viewModel?.tryReconnect?.observe(
            viewLifecycleOwner,
            KusEventObserver { aBoolean ->
                if (aBoolean) viewModel?.fetchCategoryById()
            },
        )
        viewModel?.dranebexBranding?.observe(
            viewLifecycleOwner,
            Observer { aBoolean: Boolean ->
                setWatermarkVisible(
                    aBoolean,
                )
            },
        )
    }

    /**
     * Returns true for every item, including ids not handled below.
     */
    private fun onAppBarMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes the whole host activity, not just this screen.
            R.id.close_chat -> requireActivity().finish()
            R.id.kb_search -> {
                try {
                    val action = KusKbSubCategoryFragmentDirections.actionFromSubCategoryToSearch()
                    findNavController().navigate(action)
                } catch (e: Exception) {
                    KusLog.kusLogInfo("Error while navigating to search from subcategory", e)
                }
            }
        }
        return true
    }

    private fun populateAdapter(
        adapter: KusAdapter,
        data: SubCategoryUiData,
    ) {
        // The title comes from the loaded data, not from the navigation label.
        binding.toolbar.title = data.title
        val result = mutableListOf<Any>()
        // Example: description "  About  " with 2 sub-categories and 3 articles yields 6 items,
        // "About" first, then the 2 sub-categories, then the 3 articles; a null or blank
        // description adds nothing, and null lists add nothing, so an empty list may be submitted.
        val description = data.categoryDescription?.trim()
        if (!description.isNullOrBlank()) {
            result.add(KusKbCategoryDescription(description))
        }
        data.subCategories?.let { result.addAll(it) }
        data.articles?.let { result.addAll(it) }
        adapter.submitList(result)
    }

    /**
     * Unlike the other setters, the flag means connected, so true hides the banner.
     */
    private fun setOfflineBannerVisible(isConnected: Boolean) {
        if (isConnected) {
            binding.offlineBanner.root.remove()
        } else {
            binding.offlineBanner.root.show()
        }
    }

    private fun setNoNetworkVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.noNetworkView.root.show()
        } else {
            binding.noNetworkView.root.remove()
        }
    }

    private fun setEmptySearchVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.emptySearchView.root.show()
            // Reuses the empty-search view, setting its title to the no-articles text and hiding
            // its description.
            binding.emptySearchView.emptyTitle.text = getString(R.string.kus_no_articles)
            binding.emptySearchView.emptyDescription.remove()
        } else {
            binding.emptySearchView.root.remove()
        }
    }

    private fun setWatermarkVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.dranebexWatermark.show()
        } else {
            binding.dranebexWatermark.remove()
        }
    }
}
