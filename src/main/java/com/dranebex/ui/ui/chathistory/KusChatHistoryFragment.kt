/*
 * Shows the user's list of past conversations and keeps it in sync with LiveData from
 * KusChatHistoryViewModel. onViewCreated sets up the app bar and the RecyclerView, then registers
 * observers that update the list, the empty and offline views, the swipe-refresh spinner and the
 * new-conversation button. Reaching the bottom of the list, pull-to-refresh, the retry button and
 * reconnect events all call fetchConversations. Conversation taps, the new-conversation button and
 * deep-link events all go through openChat, which navigates to the conversation screen. onResume
 * passes push or deep-link extras from the activity intent to the view model, and the view model
 * answers through openConversationWithId.
 */
package com.dranebex.ui.ui.chathistory

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranebex.core.models.KusChatAvailability
import com.dranebex.core.models.KusInitialMessage
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentChatHistoryBinding
import com.dranebex.ui.model.KusDescribeAttributes
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.model.KusUIConversation
import com.dranebex.ui.ui.customviews.KusOfflineBannerItem
import com.dranebex.ui.ui.customviews.KusOfflineBannerView
import com.dranebex.ui.utils.extensions.applyEdgeToEdge
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show

internal class KusChatHistoryFragment : Fragment() {
    /**
     * Holds the binding only between onCreateView and onDestroyView; binding throws if it is read
     * outside that window, so observers use viewLifecycleOwner.
     */
    private var _binding: KusFragmentChatHistoryBinding? = null
    private val binding get() = _binding!!

    private val safeArgs: KusChatHistoryFragmentArgs by navArgs()

    /**
     * The factory runs lazily on first access, so viewModel must not be touched before the
     * fragment is attached, because requireContext would throw.
     */
    private val viewModel: KusChatHistoryViewModel by viewModels {
        KusChatHistoryViewModelFactory(
            KusUiServiceLocator.chatProvider(),
            KusUiServiceLocator.provideConversationRepository(),
            KusUiServiceLocator.provideNetworkLiveData(requireContext())
        )
    }

    /**
     * Assigned in setupRecyclerView and unregistered from the adapter in onDestroyView, so each
     * view instance registers exactly one observer.
     */
    private lateinit var dataChangeObserver: RecyclerView.AdapterDataObserver

    private fun setupAppBar() {
        // Nullable binding fields such as min, title and motionToolbar come from views that exist
        // only in some layout variants, so each access is a safe call.
        binding.min?.setOnClickListener { requireActivity().finish() }

        binding.appbarLayout.background = null

        // Results without data are ignored, so the header keeps whatever it last showed.
        viewModel.chatSettings.observe(viewLifecycleOwner) { teamResult ->
            teamResult.dataOrNull?.let { team ->
                val isPortrait =
                    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                // Team profile view should be displayed only in portrait mode
                if (isPortrait) {
                    binding.motionToolbar?.teamAvatar?.setAvatarView(
                        team.teamName,
                        team.teamIconUrl
                    )
                    binding.motionToolbar?.greeting?.text = team.greeting
                }
                // The title is set in every orientation, unlike the avatar and greeting above.
                binding.title?.text = team.teamName
            }
        }
    }

    private fun setupRecyclerView(): KusAdapter {
        // A tapped conversation opens with only its id; the other openChat arguments stay null.
        val openConversationActionListener = object :
            KusConversationItemViewHolder.ConversationItemListener {
            override fun onClick(conversation: KusUIConversation) {
                openChat(conversationId = conversation.id)
            }
        }

        // The adapter gets the banner item view and the conversation item view, matching the two
        // item types the historyUiData observer submits.
        val kusAdapter = KusAdapter.createInstance(
            KusOfflineBannerView(),
            KusConversationItemView(
                openConversationActionListener,
                viewLifecycleOwner
            )
        )
        binding.rvConversation.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        binding.rvConversation.adapter = kusAdapter

        // Load the next page once the list is scrolled to the bottom
        binding.rvConversation.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // canScrollVertically(1) is false once the list can't scroll further down, and the
            // IDLE check makes one fetch per settled scroll instead of one per scroll frame. This
            // path passes false, while the refresh paths pass true.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!recyclerView.canScrollVertically(1) &&
                    newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    viewModel.fetchConversations(false)
                }
            }
        })

        // A full data change, or an insert or change at index 0, scrolls back to position 0, so
        // the offline banner at index 0 stays in view. Appended pages keep the scroll position.
        dataChangeObserver = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                binding.rvConversation.scrollToPosition(0)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) binding.rvConversation.scrollToPosition(0)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                if (positionStart == 0) binding.rvConversation.scrollToPosition(0)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) binding.rvConversation.scrollToPosition(0)
            }

            // Moves and removals scroll to the top whatever their position.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                binding.rvConversation.scrollToPosition(0)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                binding.rvConversation.scrollToPosition(0)
            }
        }
        kusAdapter.registerAdapterDataObserver(dataChangeObserver)

        return kusAdapter
    }

    /**
     * Every parameter defaults to null, so the new-conversation button's openChat() opens a chat
     * with no id and no preset message.
     */
    private fun openChat(
        conversationId: String? = null,
        assistantId: String? = null,
        defaultMessage: KusInitialMessage? = null,
        describeAttributes: KusDescribeAttributes? = null,
        title: String? = null,
    ) {
        try {
            // The generated directions take the arguments in a different order than this method's
            // parameters, so keep the positions aligned when editing.
            val action = KusChatHistoryFragmentDirections.actionOpenConversation(
                describeAttributes,
                conversationId,
                title,
                defaultMessage,
                assistantId
            )

            // launchSingleTop keeps a second navigation request from stacking a duplicate
            // conversation screen when it is already on top, for example when a deep link and a
            // tap arrive close together.
            findNavController()
                .navigate(action.actionId, action.arguments, navOptions {
                    launchSingleTop = true
                })
        } catch (e: Exception) {
            KusLog.kusLogInfo("Error while navigating to conversation", e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = KusFragmentChatHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before _binding is cleared, while the adapter is still reachable.
        _binding?.rvConversation?.adapter?.unregisterAdapterDataObserver(dataChangeObserver)
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // onResume runs every time the screen returns to the foreground, so the intent extras are
        // checked again each time. When extras exist but lack the key, Bundle.getInt returns 0,
        // not -1, so -1 appears only when the intent has no extras at all. A missing string falls
        // back to "-1".
        binding.root.hideKeyboard()
        // Handling push notification or deep link extras when the app is already open
        val extras = requireActivity().intent.extras
        val pushNotificationId = extras?.getInt("pushNotificationId") ?: -1
        val conversationId = extras?.getString("openConversationWithId") ?: "-1"
        viewModel.openChat(pushNotificationId, conversationId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Handling deep link
        // Or handling push notification deep link when app is already open
        viewModel.openConversationWithId.observe(viewLifecycleOwner, KusEventObserver {
            KusLog.kusLogDebug("Opening conversation with id $it")
            openChat(
                conversationId = it,
                assistantId = safeArgs.openNewConversationWithAssistantId,
                defaultMessage = safeArgs.openNewConversationWithDefaultMessage,
                describeAttributes = safeArgs.openNewConversationWithDescription,
                title = safeArgs.openNewConversationWithTitle
            )
        })

        setupAppBar()

        _binding?.root?.applyEdgeToEdge(R.color.kusColorHeader, false)

        // Must run before the historyUiData observer below, which captures the returned adapter.
        val kusAdapter = setupRecyclerView()

        viewModel.historyUiData.observe(viewLifecycleOwner) { data ->
            if (data.conversations.isNullOrEmpty() && data.showOfflineBanner == false) {
                binding.rvConversation.remove()
            } else {
                binding.rvConversation.show()
                // The list is copied into a MutableList<Any> so the banner, which is not a
                // conversation, can go at index 0. That insert at position 0 makes
                // dataChangeObserver scroll to the top.
                val listData = data.conversations?.toMutableList<Any>() ?: mutableListOf()
                if (data.showOfflineBanner == true) {
                    listData.add(
                        0, KusOfflineBannerItem()
                    )
                }
                kusAdapter.submitList(listData)
            }
        }

        viewModel.emptyChatHistory.observe(viewLifecycleOwner) { (shouldShow, offlineImage, isOffline) ->
            if (shouldShow) {
                val defaultDrawable = if (isOffline) {
                    R.drawable.ic_kus_offline
                } else {
                    R.drawable.ic_kus_empty_chat_history
                }

                // Only the offline state without a custom image counts as the default. It gets
                // widthPercent 0.6 and ratio 1.5, while the empty-history image or any custom
                // image gets 0.4 and 1.
                val isDefaultDrawable = offlineImage == null && defaultDrawable == R.drawable.ic_kus_offline

                // The default offline image gets a wider constraint and a wider dimension ratio
                // than other images.
                val rootConstraintLayout: ConstraintLayout = binding.emptyChatView.emptyChatViewConstraintLayout
                // The layout is cloned, edited and reapplied, so the other constraints in
                // emptyChatViewConstraintLayout stay as they are.
                val constraintSet = ConstraintSet()
                constraintSet.clone(rootConstraintLayout)
                constraintSet.getConstraint(R.id.offline_image).layout.widthPercent = if (isDefaultDrawable) 0.6f else 0.4f
                constraintSet.getConstraint(R.id.offline_image).layout.dimensionRatio = if (isDefaultDrawable) "1.5" else "1"
                constraintSet.applyTo(rootConstraintLayout)

                // When offlineImage is null or fails to load, Glide shows defaultDrawable through
                // the error drawable.
                Glide.with(requireContext())
                    .load(offlineImage)
                    .centerInside()
                    .error(defaultDrawable)
                    .into(binding.emptyChatView.offlineImage)

                binding.emptyChatView.title.text = if (isOffline) {
                    getString(R.string.kus_offline_view_title)
                } else {
                    getString(R.string.kus_no_conversations_yet)
                }

                binding.emptyChatView.subTitle.text = if (isOffline) {
                    getString(R.string.kus_offline_view_subtitle)
                } else {
                    getString(R.string.kus_your_existing_conversations_will_be_here)
                }

                binding.emptyChatView.root.show()
            } else {
                binding.emptyChatView.root.remove()
            }
        }

        viewModel.hideNewConversationButton.observe(viewLifecycleOwner) { shouldHide ->
            if (shouldHide) {
                binding.btnNewConversation.remove()
            } else {
                binding.btnNewConversation.show()
            }
        }

        viewModel.chatAvailability.observe(viewLifecycleOwner) { availability ->
            // Set the call to action label from the availability value
            binding.btnNewConversation.text = if (availability != KusChatAvailability.KUS_ONLINE) {
                getString(R.string.kus_leave_a_message)
            } else {
                getString(R.string.kus_new_conversation)
            }
        }

        viewModel.networkError.observe(viewLifecycleOwner) { showError ->
            if (showError) {
                binding.noNetworkView.root.show()
            } else {
                binding.noNetworkView.root.remove()
            }
        }

        viewModel.tryReconnect.observe(viewLifecycleOwner, KusEventObserver {
            if (it) {
                // Only a true reconnect event triggers a full refetch.
                viewModel.fetchConversations(true)
            }
        })

        binding.noNetworkView.retryConversation.setOnClickListener {
            viewModel.fetchConversations(true)
        }

        viewModel.swipeRefreshValue.observe(viewLifecycleOwner) {
            // Mirrors the view model's loading state, so the spinner stops only when
            // swipeRefreshValue emits false.
            binding.conversationListSwipeRefresh.isRefreshing = it
        }

        binding.conversationListSwipeRefresh.setOnRefreshListener {
            KusLog.kusLogDebug("onRefresh called from KUS Conversation")
            viewModel.fetchConversations(true)
        }

        binding.btnNewConversation.setOnClickListener {
            openChat()
        }

        viewModel.greetingText.observe(viewLifecycleOwner) {
            // Null or blank values are skipped so they don't overwrite the team greeting set in
            // setupAppBar.
            if (!it.isNullOrBlank()) {
                binding.motionToolbar?.greeting?.text = it
            }
        }

        viewModel.waitingText.observe(viewLifecycleOwner) {
            if (!it.isNullOrBlank()) {
                binding.motionToolbar?.waiting?.text = it
            }
        }

        viewModel.dranebexBranding.observe(viewLifecycleOwner) { showDranebexView ->
            if (showDranebexView) {
                binding.dranebexWatermark.show()
            } else {
                binding.dranebexWatermark.remove()
            }
        }

        // Observe network state to enable/disable call to action
        viewModel.networkConnected.observe(viewLifecycleOwner) {
            // This controls enabled state and opacity (0.5 when offline), separately from
            // hideNewConversationButton, which controls whether the button is shown at all.
            binding.btnNewConversation.apply {
                isEnabled = it
                alpha = if (it) 1.0f else 0.5f
            }
        }
    }
}
