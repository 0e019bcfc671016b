/*
 * Shows one knowledge-base article in a WebView, loading it through a view model built from
 * navigation arguments and the core's knowledge-base provider. onCreateView inflates the binding
 * and asks the view model to open an article id, taking it from the activity intent extras when
 * the navigation argument is the "invalid_page" placeholder. onViewCreated then sets up the
 * toolbar, observes the view model's error, browser and article streams, and configures the
 * WebView. The WebView never follows a tapped link itself and sends non-null links to external
 * apps. The binding exists only between onCreateView and onDestroyView.
 */
package com.dranebex.ui.ui.kb.articles

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dranebex.core.DranebexCore
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.Dranebex
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusFragmentArticleBinding
import com.dranebex.ui.utils.extensions.applyEdgeToEdge
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.extensions.showToast

class KusArticleFragment: Fragment() {
    private var _binding : KusFragmentArticleBinding? = null
    private var navBarIsVisible = false
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifecycle code may
     * touch it.
     */
    private val binding: KusFragmentArticleBinding get() = _binding!!
    private val safeArgs : KusArticleFragmentArgs by navArgs()
    /**
     * Created lazily on first access and scoped to this fragment; the factory receives the
     * knowledge-base id and both article URLs from the navigation arguments.
     */
    private val viewModel: KusArticleViewModel by viewModels {
        KusArticleViewModelFactory(

            DranebexCore.instance.kusKbProvider(),
            safeArgs.knowledgeBaseId,
            safeArgs.articleUrl,
            safeArgs.articleEmbeddedUrl

        )

    }
    private fun enableDarkModeOnWebView() {
        try {
            // Masking keeps only the night bits of uiMode, so other mode flags do not affect the
            // check.
            val isInDarkMode: Boolean =
                resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES
            if (isInDarkMode) {
                // Algorithmic darkening is preferred, with force-dark as the fallback; in light
                // mode neither setting is touched.
                if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.articleWebview.settings, true)
                } else if(WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                    WebSettingsCompat.setForceDark(binding.articleWebview.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
        }
        catch (e: Exception) {
            // A failure here is only logged, and the article still loads in its default colours.
            KusLog.kusLogError("Unable set dark mode for article webview", e)
        }

    }
    private fun setupAppbar() {
        val navController = findNavController()
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
        // The item is shown only when options exist and the flag is explicitly false; null options
        // hide it.
        binding.toolbar.menu.findItem(R.id.kb_open_browser)
            .isVisible = Dranebex.dranebexOptions?.hideKbArticleShare == false
        binding.toolbar.setOnMenuItemClickListener { item: MenuItem ->
            // Handle menu item selected
            when (item.itemId) {
                R.id.kb_open_browser -> {
                    viewModel.openInBrowser()
                }
                // Closes the whole host activity, not just this screen.
                R.id.close_chat -> requireActivity().finish()
                R.id.kb_search -> {
                    // A navigation failure is logged rather than crashing the screen.
                    try {
                        val action = KusArticleFragmentDirections.actionOpenSearch()
                        findNavController().navigate(action)
                    } catch (e: Exception) {
                        KusLog.kusLogInfo("Error while navigating to kb search from article", e)
                    }

                }
            }
            // Every item click is reported as consumed, including ids not matched above.
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = KusFragmentArticleBinding.inflate(inflater, container, false)

        val intent = requireActivity().intent
        val bundle = intent.extras

        // For example, argument "invalid_page" with extra "openArticleWithId" = "42" opens 42.
        // Without the extra, the null falls back to "invalid_page" on the next line.
        val kbArticleId = if(safeArgs.articleId == "invalid_page") bundle?.getString("openArticleWithId") else safeArgs.articleId
        viewModel.openArticleById(kbArticleId ?: safeArgs.articleId)
        return  binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAppbar()
        val navigationBar = requireActivity().findViewById<BottomNavigationView>(R.id.kus_bottom_navigation_view)
        // Captured once here and not refreshed if the bar's visibility changes later.
        navBarIsVisible = navigationBar.visibility == View.VISIBLE
        // The error flag switches between the error text and the article container, so only one is
        // visible at a time.
        viewModel.loadingError.observe(viewLifecycleOwner) { hasError ->
            if (hasError) {
                binding.errorTextView.show()
                binding.scrollContainer.hide()
            } else {
                binding.errorTextView.hide()
                binding.scrollContainer.show()

            }
        }

        viewModel.openInBrowserEvent.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { url ->
                val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                // Checking for a handler first avoids an ActivityNotFoundException; when none
                // exists, the user sees a toast and the error is logged.
                if (intent.resolveActivity(requireContext().packageManager) != null) {
                    startActivity(intent)
                } else {
                    requireContext().showToast(resources.getString(R.string.kus_something_went_wrong))
                    KusLog.kusLogError("Error opening in browser: No Activity found to handle intent")

                }
            }
        }

        // Only loaded data reaches the WebView; failures surface through loadingError instead.
        viewModel.article.observe(viewLifecycleOwner) { article ->
            article.dataOrNull?.let { kbArticle ->
                binding.articleWebview.visibility = View.GONE
                // The embedded URL is loaded and then reloaded while the view is hidden, and the
                // view is shown again afterwards.
                binding.articleWebview.loadUrl(kbArticle.articleEmbeddedUrl)
                binding.articleWebview.reload()
                binding.articleWebview.visibility = View.VISIBLE

            }
        }
        // LiveData observers fire only once the view is at least started, which is after this
        // method returns, so these settings are in place before any article URL loads.
        binding.articleWebview.settings.javaScriptEnabled = true
        binding.articleWebview.webViewClient =  ArticleWebViewClient()
        binding.articleWebview.webChromeClient = WebChromeClient()
        enableDarkModeOnWebView()
        // Pads the root for edge-to-edge display using the header colour.
        _binding?.root?.applyEdgeToEdge(R.color.kusColorHeader, false)
    }
    inner class ArticleWebViewClient: WebViewClient() {
        /**
         * Only a missing handler is caught, and it is reported with a toast plus a log entry.
         */
        private fun launchExternal(intent: Intent) {
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                requireContext().showToast(resources.getString(R.string.kus_something_went_wrong))
                KusLog.kusLogError("Error opening link: No Activity found to handle intent", e)
            }
        }
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }
        /**
         * Returning true in every branch keeps the article page in place. A null URL is simply
         * ignored.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if(url == null) {
                return true
            }
            if(url.startsWith( "tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                val dialIntent = Intent(Intent.ACTION_DIAL, url.toUri())
                launchExternal(dialIntent)
                return true
            }
            if(url.startsWith("mailto:")) {
                val mailIntent = Intent(Intent.ACTION_VIEW, url.toUri())
                launchExternal(mailIntent)
                return true
            }
            // Every other scheme, including http and https, goes to an external viewer chosen by
            // the system.
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            launchExternal(intent)
            return true
        }
    }
}
