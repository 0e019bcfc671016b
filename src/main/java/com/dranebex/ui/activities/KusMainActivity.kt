/*
 * Hosts the chat and knowledge base screens. On a first launch, a new intent or a restore, it asks
 * KusChatProvider for availability and settings, picks a KusDestination from the widget type and
 * intent extras, and then either shows one NavHostFragment graph with the bottom bar hidden or
 * wires the bottom bar to the KB and chat graphs. A destination listener shows or hides the bar as
 * screens change, and a local broadcast closes the activity. chatProvider must be set in onCreate
 * before any setupNavigation call.
 */
package com.dranebex.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import com.dranebex.core.DranebexCore
import com.dranebex.core.exception.KusMissingPropertyException
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.models.KusResult
import com.dranebex.core.providers.KusChatProvider
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusActivityMainBinding
import com.dranebex.ui.model.KusDestination
import com.dranebex.ui.utils.extensions.applyEdgeToEdge
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.setupWithNavController
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.helpers.KusLocalization

import kotlinx.coroutines.launch

internal class KusMainActivity : AppCompatActivity() {

    private lateinit var binding: KusActivityMainBinding
    private lateinit var chatProvider: KusChatProvider
    /**
     * Read only by onSupportNavigateUp; while it holds null, up navigation reports false.
     */
    private var currentNavController: LiveData<NavController>? = null
    /**
     * Replaced by a fresh NavHostFragment on each single-graph navigation.
     */
    private lateinit var finalHost: NavHostFragment

    /**
     * Wraps the base context before super attaches it, so resources load through the context
     * KusLocalization returns.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(with(KusLocalization) { base.getLocalizedContext() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KusActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Lets the layout extend behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        try {
            chatProvider = DranebexCore.getInstance().kusChatProvider()
            // Only a fresh launch navigates here; after recreation, onRestoreInstanceState
            // rebuilds navigation with the saved bar selection.
            if (savedInstanceState == null) {
                setupNavigation()
            }
            lifecycle.addObserver(
                KusActivityDetector(chatProvider)
            )
            window.setBackgroundDrawable(null)
        } catch (e: KusMissingPropertyException) {
            // If the provider cannot be built, the activity logs the error and closes, and no
            // navigation or presence observer is set up.
            KusLog.kusLogError("INIT_ERROR_ACTIVITY", e)
            finish()
        }
        // Registered even on the error path, so the unregister in onDestroy always has a matching
        // registration.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(localCloseReceiver, IntentFilter("com.dranebex.chat.ACTION_CLOSE"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(localCloseReceiver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // super.onNewIntent does not replace the activity's own intent, so new extras are merged
        // into it; initializeChat reads them from there.
        val extra = intent?.extras

        extra?.let {
            this@KusMainActivity.intent.putExtras(it)
        }
        setupNavigation()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupNavigation(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in initializeChat and used by setupBottomNavigationBar to reselect the same
        // tab after recreation.
        outState.putInt("active_navbar_item", binding.kusBottomNavigationView.selectedItemId)
    }

    override fun onSupportNavigateUp(): Boolean {
        return currentNavController?.value?.navigateUp() ?: false
    }

    /**
     * Loads chat availability and settings, then opens the matching destination.
     */
    private fun setupNavigation(savedState: Bundle? = null){
        lifecycleScope.launch {
            // Availability may be null, and initializeChat treats that the same as KUS_DISABLED.
            val isAvailable = chatProvider.isChatAvailable().dataOrNull
            val settingsResult = chatProvider.getChatSettings()
            if (settingsResult is KusResult.Success) {
                initializeChat(isAvailable, settingsResult.data,savedState)
            }else if (settingsResult is KusResult.Error){
                // A missing property opens ERROR with the property name in the MISSING_PROPERTY
                // extra; any other error opens DISABLED. A result that is neither Success nor
                // Error navigates nowhere.
                when(val exception = settingsResult.exception){
                    is KusMissingPropertyException -> {
                        val extras = Bundle().apply {
                            putString("MISSING_PROPERTY", exception.propertyName)
                        }
                        openNavigation(KusDestination.ERROR, extras)
                    }
                    else -> { openNavigation(KusDestination.DISABLED) }
                }
            }
        }
    }

    private fun initializeChat(
        isAvailable: KusChatAvailability?,
        chatSettings: KusChatSetting,
        savedState: Bundle?
    ) {
        if (isAvailable == null || isAvailable == KusChatAvailability.KUS_DISABLED){
            openNavigation(KusDestination.DISABLED)
            return
        }
        val extras = intent.extras
        // getInt returns a non-null Int, so whenever savedState exists a value is copied, 0 if the
        // key was never saved.
        savedState?.getInt("active_navbar_item")?.let {
            extras?.putInt("active_navbar_item", it)
        }
        // An intent extra overrides the server setting. For example, settings CHAT_ONLY with
        // widget_type KB_ONLY gives KB_ONLY, while a missing or DEFAULT extra keeps CHAT_ONLY.
        var actualWidget = chatSettings.widgetType.name
        val sdkWidgetType = extras?.getString("widget_type") ?: "DEFAULT"
        if (sdkWidgetType != "DEFAULT") {
            actualWidget = sdkWidgetType
        }

        val chatId = extras?.getString("openConversationWithId")
        val articleId = extras?.getString("openArticleWithId")
        val categoryId = extras?.getString("openCategoryWithId")

        // Any widget name outside these four opens no destination.
        when(actualWidget){
            "KB_ONLY" -> {
                // KB_ONLY hides the bottom bar and picks one screen by priority: conversation id,
                // then article, then category, then the KB home.
                if (!chatId.isNullOrBlank()){
                    openNavigation(KusDestination.CHAT, extras, false)
                }else if (!articleId.isNullOrBlank()){
                    openNavigation(KusDestination.KB_ARTICLE, extras, false)
                }else if (!categoryId.isNullOrBlank()){
                    openNavigation(KusDestination.KB_CATEGORY, extras, false)
                }else{
                    openNavigation(KusDestination.KB, extras, false)
                }
            }
            "CHAT_ONLY" -> {
                openNavigation(KusDestination.CHAT, extras, false)
            }
            "KNOWLEDGE_BASE_HOME" -> {
                // These last two widget types keep the bottom bar, which lets the user switch
                // between the KB and chat tabs.
                if (!chatId.isNullOrBlank()) {
                    openNavigation(KusDestination.CHAT, extras)
                } else {
                    openNavigation(KusDestination.KB, extras)
                }
            }
            "CHAT_HISTORY" -> {
                openNavigation(KusDestination.CHAT, extras)
            }
        }
    }

    /**
     * Navigates to the required section
     */
    private fun openNavigation(destination: KusDestination, extras: Bundle? = null,
                               shouldShowBottomNav: Boolean = true) {
        try {
            val isDestError = destination == KusDestination.DISABLED ||
                    destination == KusDestination.ERROR
            // Only DISABLED, ERROR or a no-bar request reaches the single-host path below; every
            // other case hands off to the bottom bar and returns.
            if (isDestError || !shouldShowBottomNav){
                hideBottomNav()
            }else{
                setupBottomNavigationBar(destination, extras)
                return
            }
            // Arguments understood by NavHostFragment: graph id and start destination args
            val finalBundle = destination.navigationId.let { navGraph ->
                if (navGraph != 0) {
                    Bundle().apply {
                        putInt("android-support-nav:fragment:graphId", navGraph)
                    }
                } else {
                    null
                }
            }?.apply {
                extras?.let {
                    putBundle("android-support-nav:fragment:startDestinationArgs", it)
                }
            } ?: extras?.let {
                Bundle().apply {
                    putBundle("android-support-nav:fragment:startDestinationArgs", it)
                }
            }

            finalHost = NavHostFragment().apply {
                finalBundle?.let {
                    arguments = it
                }
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment_container,
                    finalHost, null)
                .show(finalHost)
                .commit()
            binding.navHostFragmentContainer.applyEdgeToEdge(R.color.kusColorHeader)
        } catch (e: Exception){
            KusLog.kusLogInfo("Exception while navigating to ${destination.name}",e )
        }
    }

    /**
     * Sets up the bottom navigation bar with the knowledge base and chat graphs.
     */
    private fun setupBottomNavigationBar(destination: KusDestination, extras: Bundle? = null){
        // Both tabs receive the same extras, so deep-link ids reach whichever graph is shown.
        val navGraphIds = mapOf(
            KusDestination.KB.navigationId to extras,
            KusDestination.CHAT.navigationId to extras)

        val controller = binding.kusBottomNavigationView.setupWithNavController(
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_fragment_container,
            intent = this@KusMainActivity.intent)
        // Whenever the selected controller changes, re-register the destination listener.
        controller.observe(this) { navController ->
            navController.removeOnDestinationChangedListener(navControllerDestListener)
            // Removing first keeps one registration when the same controller is emitted again.
            navController.addOnDestinationChangedListener(navControllerDestListener)
        }
        // takeIf drops the default 0 when the key is absent, so the destination's own tab is
        // selected instead.
        val activeNavBarItem = (extras?.let {
            it.getInt("active_navbar_item").takeIf {
                _ -> it.containsKey("active_navbar_item")
            }
        } ?: destination.bottomViewId)
        // Setting the item only when it differs avoids reselecting the tab that is already active.
        if (activeNavBarItem != binding.kusBottomNavigationView.selectedItemId) {
            binding.kusBottomNavigationView.selectedItemId = activeNavBarItem
        }

        val itemId = KusDestination.CHAT.bottomViewId
        val badge = binding.kusBottomNavigationView.getOrCreateBadge(itemId)

        DranebexCore.getInstance().kusChatProvider().observeUnreadCount().observe(this){
            // The chat tab's badge shows whenever the unread count is above zero.
            badge.isVisible = it!! > 0
        }
    }

    private fun hideBottomNav() {
        binding.kusBottomNavigationView.remove()
    }

    /**
     * The bar shows on these four destinations (conversation, KB root category, KB sub-category,
     * KB article) and hides on every other screen.
     */
    private val navControllerDestListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        when(destination.id){
            R.id.kus_conversation_dest,
            R.id.kus_kb_root_category_dest,
            R.id.kus_kb_sub_category_dest,
            R.id.kus_kb_article_dest -> {
                showBottomNav()
            }
            else -> {
                hideBottomNav()
            }
        }
    }

    private fun showBottomNav() {
        binding.kusBottomNavigationView.show()
    }

    /**
     * Bound through LocalBroadcastManager, so only in-process broadcasts of the close action
     * finish this activity.
     */
    private val localCloseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action){
                "com.dranebex.chat.ACTION_CLOSE" -> this@KusMainActivity.finish()
            }
        }
    }

}
