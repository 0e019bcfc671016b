/*
 * Connects the chat view model to the screen. The view model is built from the navigation
 * arguments and from service-locator providers. Its LiveData feed showRows, which rebuilds the
 * whole row list whenever the chat data, the typing indicator or the conversation changes. Picked
 * files are held in the view model's thumbnails until the send button passes them along with the
 * typed text and then clears both. Clicks on rows return through the listener interfaces this
 * class implements and become navigation, opened links or view-model calls. A choice from the
 * multi-level list comes back through this back stack entry's saved state under "mllSelection".
 */
package com.dranebex.ui.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.core.widget.addTextChangedListener
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.dranebex.core.models.chat.KusKObjectAction
import com.dranebex.core.models.chat.KusMessageAction
import com.dranebex.core.models.chat.KusMllSelection
import com.dranebex.core.models.chat.KusTypingStatus
import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.ui.KusUiServiceLocator
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusFragmentChatBinding
import com.dranebex.ui.model.ChatMessageItemListener
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.model.KusQuickReply
import com.dranebex.ui.model.KusThumbnailFile
import com.dranebex.ui.model.KusUIChatMergedEvent
import com.dranebex.ui.model.KusUIChatMessage
import com.dranebex.ui.model.KusUIChatSatisfaction
import com.dranebex.ui.model.KusUITypingIndicator
import com.dranebex.ui.model.QuickReplyClickListener
import com.dranebex.ui.model.SatisfactionRatingItemListener
import com.dranebex.ui.repository.KusUiKbRepositoryImpl
import com.dranebex.ui.ui.chat.csat.KusCsatResponseBottomSheetArgs
import com.dranebex.ui.ui.chat.end.KusEndChatBottomSheetArgs
import com.dranebex.ui.ui.chat.input.KusDocumentThumbnailItemView
import com.dranebex.ui.ui.chat.input.KusImageThumbnailItemView
import com.dranebex.ui.ui.chat.input.ThumbnailClickListener
import com.dranebex.ui.ui.chat.mll.KusMLLBottomSheetArgs
import com.dranebex.ui.ui.chat.itemview.KbArticleClickListener
import com.dranebex.ui.ui.chat.itemview.KusChatEventItemView
import com.dranebex.ui.ui.chat.itemview.KusChatMergedItemView
import com.dranebex.ui.ui.chat.itemview.KusChatSatisfactionItemView
import com.dranebex.ui.ui.chat.itemview.KusChatStatusItemView
import com.dranebex.ui.ui.chat.itemview.KusKObjectActionItemView
import com.dranebex.ui.ui.chat.itemview.KusKbArticleChatMessageItemView
import com.dranebex.ui.ui.chat.itemview.KusOpenMergedConversationClickListener
import com.dranebex.ui.ui.chat.itemview.KusOtherChatMessageItemView
import com.dranebex.ui.ui.chat.itemview.KusQuickReplyItemView
import com.dranebex.ui.ui.chat.itemview.KusSelfChatMessageItemView
import com.dranebex.ui.ui.chat.itemview.KusTypingIndicatorItemView
import com.dranebex.ui.ui.chat.itemview.KusUIChatStatus
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.extensions.showToast
import com.dranebex.ui.utils.helpers.KusFileUtil

/**
 * The chat screen: a conversation's messages, its survey and the agents typing, with the input
 * that sends the customer's messages. Opened without a conversation, the first message starts one.
 */
internal class KusChatFragment : Fragment(), ChatMessageItemListener, SatisfactionRatingItemListener,
    KusOpenMergedConversationClickListener, KbArticleClickListener, QuickReplyClickListener, ThumbnailClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter below throws if it is
     * read outside that window.
     */
    private var _binding: KusFragmentChatBinding? = null
    private val binding get() = _binding!!
    private val safeArgs: KusChatFragmentArgs by navArgs()

    /**
     * The factory runs only on the first read of viewModel, which must happen while the fragment
     * is attached because it calls requireContext. The fragment itself and its arguments are also
     * passed to the factory.
     */
    private val viewModel: KusChatViewModel by viewModels {
        KusChatViewModelFactory(
            safeArgs.conversationId,
            safeArgs.assistantId,
            safeArgs.title,
            safeArgs.defaultMessage,
            safeArgs.describeAttributes,
            KusUiServiceLocator.chatProvider(),
            KusUiServiceLocator.chatPoller(),
            KusUiServiceLocator.pollingConfigProvider(),
            KusUiServiceLocator.provideChatMessageRepository(),
            // Each screen's own: the articles that its conversation offered, which another screen opening leaves.
            KusUiKbRepositoryImpl(),
            KusUiServiceLocator.provideNetworkLiveData(requireContext()),
            this,
            arguments
        )
    }

    /**
     * Being lazy, the adapter is first built in onViewCreated, once viewLifecycleOwner can be
     * read. There is one item view for each kind of row that showRows adds. The status row's
     * action opens a chat with no conversation.
     */
    private val adapter by lazy {
        KusAdapter.createInstance(
            KusSelfChatMessageItemView(this),
            KusOtherChatMessageItemView(this, viewLifecycleOwner),
            KusKbArticleChatMessageItemView(this),
            KusChatSatisfactionItemView(this),
            KusChatMergedItemView(this),
            KusChatEventItemView(),
            KusChatStatusItemView { openConversation(null) },
            KusQuickReplyItemView(this),
            KusKObjectActionItemView(this),
            KusTypingIndicatorItemView()
        )
    }

    /**
     * The two item views match KusThumbnailFile's Image and Document subclasses. Each one gets
     * this fragment as its listener, so removing a thumbnail reaches onRemoveClicked.
     */
    private val thumbnailAdapter by lazy {
        KusAdapter.createInstance(KusImageThumbnailItemView(this), KusDocumentThumbnailItemView(this))
    }

    /** A file picked to go with the next message; one that can't be sent is told in a toast. */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        // A thrown error becomes a toast with its message, or a generic one. A null result adds
        // nothing. Otherwise the file is appended, so two picked files become three.
        runCatching { KusFileUtil.getThumbnailFileDetails(requireContext(), uri) }
            .onSuccess { file -> file?.let { viewModel.thumbnails.value = viewModel.thumbnails.value.orEmpty() + it } }
            .onFailure { requireContext().showToast(it.message ?: getString(R.string.kus_something_went_wrong)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = KusFragmentChatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title from the arguments shows first; the conversation observer below replaces it
        // once the conversation loads, if it has a title.
        binding.toolbar.title = safeArgs.title
        binding.toolbar.setNavigationOnClickListener { findNavController().navigateUp() }
        // End chat does nothing until the conversation has data. The listener returns true for
        // every item.
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.end_chat -> viewModel.conversation.value?.dataOrNull?.let {
                    findNavController().navigate(R.id.kus_end_chat_dest, KusEndChatBottomSheetArgs(it.id).toBundle())
                }
                R.id.close_chat -> requireActivity().finish()
            }
            true
        }
        binding.rvChat.adapter = adapter
        binding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Checked only when scrolling stops: canScrollVertically(1) is false when no
                // content remains below, meaning the list is at its bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) viewModel.onScrolledToBottom(!recyclerView.canScrollVertically(1))
            }
        })
        binding.rvThumbnails.adapter = thumbnailAdapter
        viewModel.thumbnails.observe(viewLifecycleOwner) { thumbnailAdapter.submitList(it) }
        binding.btnAttach.setOnClickListener { pickFile.launch("*/*") }
        binding.btnSend.setOnClickListener {
            // The files are read before the thumbnails are cleared on the next line. Clearing them
            // first would send the message without its files.
            viewModel.sendMessage(binding.etMessage.text.toString(), files = viewModel.thumbnails.value.orEmpty())
            viewModel.thumbnails.value = emptyList()
            binding.etMessage.text.clear()
        }
        binding.etMessage.addTextChangedListener { viewModel.onInputChanged(it.toString()) }

        viewModel.chatMessages.observe(viewLifecycleOwner) {
            // onPause passes true, and conversation updates pass false.
            viewModel.onChatMessages(it)
            // What comes in while the screen shows is read.
            viewModel.markRead(!isResumed)
        }
        // Both observers call showRows, which reads every source again, so the list reflects all
        // current data whichever one changed.
        viewModel.chatUiData.observe(viewLifecycleOwner) { showRows() }
        viewModel.typingIndicator.observe(viewLifecycleOwner) { showRows() }
        // Results without data are skipped. A conversation is open only if it is neither closed
        // nor deleted; a closed one hides End chat and removes the input.
        viewModel.conversation.observe(viewLifecycleOwner) { result ->
            val conversation = result.dataOrNull ?: return@observe
            binding.toolbar.title = conversation.title ?: safeArgs.title
            val isOpen = !conversation.isConversationClosed && !conversation.isConversationDeleted
            binding.toolbar.menu.findItem(R.id.end_chat).isVisible = isOpen
            if (isOpen) binding.inputLayout.show() else binding.inputLayout.remove()
            viewModel.markRead(false)
            showRows()
        }
        // Wrapped in KusEventObserver, so a view recreated later does not show this error again
        // for the same event.
        viewModel.errorFetchingMessages.observe(viewLifecycleOwner, KusEventObserver {
            binding.inputLayout.remove()
            requireContext().showToast(getString(R.string.kus_something_went_wrong))
        })
        viewModel.hideHistoryNavigation.observe(viewLifecycleOwner) { hide ->
            binding.toolbar.navigationIcon = if (hide) null else requireContext().getDrawable(R.drawable.ic_kus_back)
        }
        viewModel.dranebexBranding.observe(viewLifecycleOwner) { show ->
            if (show) binding.dranebexWatermark.show() else binding.dranebexWatermark.remove()
        }
        // A reconnect event triggers a fetch only when its value is true.
        viewModel.tryReconnect.observe(viewLifecycleOwner, KusEventObserver { if (it) viewModel.retryFetch() })
        // The multi-level list sheet writes its choice into this entry's saved state. The value is
        // set back to null after it is read, so a redelivery does not send it twice, and that null
        // is skipped by the check above.
        val savedState = findNavController().currentBackStackEntry?.savedStateHandle
        savedState?.getLiveData<KusMllSelection?>("mllSelection")?.observe(viewLifecycleOwner) { picked ->
            picked ?: return@observe
            savedState["mllSelection"] = null
            viewModel.sendMessage(picked.displayName, KusMessageAction(picked.displayName, picked.fullPath))
        }
    }

    /**
     * Marking read on pause pairs with the !isResumed flag passed when messages arrive.
     */
    override fun onPause() {
        super.onPause()
        viewModel.markRead(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The messages, then those being sent, the survey, the agent typing and how the conversation
     * ended.
     */
    private fun showRows() {
        // Rows are built in a fixed order: messages, messages being sent, quick replies, survey,
        // typing indicator, merged notice, then status. For example, with three messages, one
        // sending, and a quick reply with two cards, the quick reply is left out while anything is
        // sending, giving four rows plus any later ones.
        val data = viewModel.chatUiData.value
        val conversation = viewModel.conversation.value?.dataOrNull
        val rows = mutableListOf<Any>()
        data?.chatMessages?.let { rows.addAll(it) }
        rows.addAll(viewModel.localMessages())
        (data?.template as? KusQuickReply)?.takeIf { viewModel.localMessages().isEmpty() }?.let { reply ->
            if (!reply.actions.isNullOrEmpty()) rows.add(reply)
            reply.kObjectActions?.let { rows.addAll(it) }
        }
        data?.satisfaction?.let { rows.add(it) }
        (viewModel.typingIndicator.value as KusUITypingIndicator?)
            ?.takeIf { it.status != KusTypingStatus.USER_TYPING_ENDED }?.let { rows.add(it) }
        conversation?.mergedTo?.let { rows.add(KusUIChatMergedEvent(it)) }
        when {
            // A deleted conversation shows DELETED even if it is also closed.
            conversation?.isConversationDeleted == true -> rows.add(KusUIChatStatus.DELETED)
            conversation?.isConversationClosed == true -> rows.add(KusUIChatStatus.ENDED)
        }
        // The scroll runs after the list is committed and goes through _binding, because the view
        // may already be gone by then.
        adapter.submitList(rows) { if (rows.isNotEmpty()) _binding?.rvChat?.scrollToPosition(rows.size - 1) }
    }

    private fun openConversation(conversationId: String?) {
        // Only "conversationId" is put, so a null id opens a chat without a conversation.
        findNavController().navigate(R.id.kus_conversation_dest, KusChatFragmentArgs(conversationId).let {
            Bundle().apply { putString("conversationId", it.conversationId) }
        })
    }

    /**
     * A null link does nothing. If no app can open the link, a toast is shown instead.
     */
    private fun openLink(url: String?) {
        url ?: return
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, url.toUri())) }
            .onFailure { requireContext().showToast(getString(R.string.kus_something_went_wrong)) }
    }

    override fun onTextLongClicked(text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is used both as the clip's label and as its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        requireContext().showToast(getString(R.string.kus_copied))
    }

    override fun onImageClicked(imageUrl: String?) =
        findNavController().navigate(R.id.kus_image_viewer_dest, Bundle().apply { putString("imageUrl", imageUrl) })

    /**
     * The link comes from a self or other message's attachment. Any other row type gives null,
     * which openLink ignores.
     */
    override fun onAttachmentClicked(message: KusUIChatMessage) = openLink(
        (message as? KusUIChatMessage.SelfChatMessage)?.attachment?.link ?: (message as? KusUIChatMessage.OtherChatMessage)?.attachment?.link
    )

    override fun onRemoveClicked(file: KusThumbnailFile) {
        // KusThumbnailFile does not override equals, so this removes that exact picked instance.
        viewModel.thumbnails.value = viewModel.thumbnails.value.orEmpty() - file
    }

    override fun onRetryClicked(message: KusUIChatMessage.SelfChatMessage) = viewModel.retryMessage(message)

    override fun onRatingClicked(rating: Int, data: KusUIChatSatisfaction) = viewModel.submitRating(data, rating)

    override fun changeFeedbackClicked(data: KusUIChatSatisfaction, isFormLocked: Boolean) =
        findNavController().navigate(R.id.kus_csat_response_dest, KusCsatResponseBottomSheetArgs(data.satisfaction, isFormLocked).toBundle())

    override fun openMergedConversation(conversationId: String) = openConversation(conversationId)

    /** A multi-level list's button opens its sheet, whose choice comes back as "mllSelection". */
    override fun quickReplySelected(action: KusMessageAction) =
        (viewModel.chatUiData.value?.template as? KusQuickReply)?.mll
            ?.let { findNavController().navigate(R.id.kus_mll_dest, KusMLLBottomSheetArgs(it).toBundle()) }
            ?: viewModel.sendMessage(action.displayText, action)

    /**
     * The card's title is sent as the text and as the action's display text, and its value as the
     * action's path.
     */
    override fun kObjectActionSelected(action: KusKObjectAction) =
        viewModel.sendMessage(action.titleText, KusMessageAction(action.titleText, action.value))

    override fun kbArticleClicked(article: KusKbArticle) {
        // The visit is recorded in this screen's own repository before the link opens. The
        // embedded URL is preferred over kbUrl.
        viewModel.kbRepository.kbDeflectArticleVisited(article)
        openLink(article.articleEmbeddedUrl ?: article.kbUrl)
    }
}
