/*
 * Shows a satisfaction survey as a bottom sheet, lets the user answer its text, radio and checkbox
 * questions, and submits the answers through KusCsatChatViewModel. onCreateView builds the view
 * model from the navigation argument's csat and the core chat provider, then inflates the layout.
 * onViewCreated wires the question list, the submit and cancel buttons and the submission-result
 * observer. The three answer listeners pass each change to the view model by question id. A
 * successful submission opens a confirmation sheet, any other result shows a toast, and both paths
 * then navigate up.
 */
package com.dranebex.ui.ui.chat.csat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusResult
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusBottomsheetCsatResponseBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatCheckboxQuestionItemView
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatCheckboxQuestionListener
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatRadioQuestionItemView
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatRadioQuestionListener
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatTextQuestionItemView
import com.dranebex.ui.ui.chat.csat.itemview.KusCsatTextQuestionListener
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.remove
import com.dranebex.ui.utils.extensions.show
import com.dranebex.ui.utils.extensions.showToast

/**
 * Bottom sheet for the user to fill in the feedback
 */
internal class KusCsatResponseBottomSheet : BottomSheetDialogFragment() {
    /**
     * Navigation arguments: csat feeds the view model factory, and isLocked makes the questions
     * read-only and hides the submit button.
     */
    private val safeArgs: KusCsatResponseBottomSheetArgs by navArgs()

    private lateinit var binding: KusBottomsheetCsatResponseBinding

    /**
     * Assigned in onCreateView. The listeners and observers read it only later, at callback time,
     * so the property-initialized listeners below can reference it safely.
     */
    private lateinit var viewModel: KusCsatChatViewModel

    private lateinit var viewModelFactory: KusSatisfactionChatViewModelFactory

    override fun getTheme(): Int = R.style.KusAppTheme_BottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewModelFactory = KusSatisfactionChatViewModelFactory(
            safeArgs.csat,
            DranebexCore.instance.kusChatProvider()
        )

        // Scoped to this fragment's own viewModelStore, so answers survive recreation of this
        // sheet but are not shared with the parent screen.
        viewModel = ViewModelProvider(
            viewModelStore,
            viewModelFactory,
            defaultViewModelCreationExtras
        )[KusCsatChatViewModel::class]

        // attachToParent is false because the dialog fragment attaches the returned root itself.
        binding = KusBottomsheetCsatResponseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the view is destroyed, but the lateinit binding still holds the last root, so
        // hiding the keyboard does not throw here.
        binding.root.hideKeyboard()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val bottomSheet =
                it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // WRAP_CONTENT lets the sheet's container size itself to the question list instead of
            // a fixed height.
            bottomSheet?.layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Throws if the dialog lacks the standard Material bottom sheet container.
            val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet!!)

            // Dynamic height based on the content
            val root = binding.root
            // A one-shot listener: it removes itself on the first layout pass, then sets the peek
            // height to the measured root height. For example, a root 600px tall gives a peek of
            // 600px, so the collapsed state already shows the whole form.
            binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        behavior.peekHeight = root.height
                        view?.requestLayout()
                    } catch (e: Exception) {
                        // Failures are only logged, and the behavior keeps its default peek
                        // height.
                        KusLog.kusLogDebug("Error setting bottom sheet peek height ${e.localizedMessage}")
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The locked flag has to reach the item views when the adapter is built, because they take
        // it only through their constructors.
        setupAdapter(safeArgs.isLocked)

        if (safeArgs.isLocked) {
            binding.submit.remove()
        } else {
            binding.submit.show()
        }

        // A true value disables the button, so the view model decides when the answers are
        // complete enough to send.
        viewModel.submitDisabled.observe(viewLifecycleOwner) {
            binding.submit.isEnabled = !it
        }

        binding.submit.setOnClickListener {
            // Retrieve the feedback and submit it
            viewModel.submitFeedback()
        }

        binding.cancel.setOnClickListener {
            closeBottomSheet(binding.root)
        }

        // The confirmation sheet uses parentFragmentManager, so it stays on screen after
        // closeBottomSheet pops this sheet in the same callback.
        viewModel.feedbackSubmittedEvent.observe(
            viewLifecycleOwner,
            KusEventObserver<KusResult<Any?>> { result ->
                val view = binding.root
                when (result) {
                    is KusResult.Success -> {
                        // Show the submission confirmation
                        KusCsatConfirmationBottomSheet().show(
                            parentFragmentManager,
                            "csat_confirmation_dialog"
                        )
                    }
                    else -> view.context?.showToast(
                        view.resources.getString(R.string.kus_error_while_submitting_feedback)
                    )
                }
                closeBottomSheet(view)
            }
        )
    }

    private fun closeBottomSheet(root: View) {
        root.hideKeyboard()
        // Pops this destination. Cancel and every submission result both leave through here.
        findNavController().navigateUp()
    }

    /**
     * Forwards every text edit immediately, keyed by question id, so the view model always holds
     * the current text.
     */
    private val textQuestionListener = object : KusCsatTextQuestionListener {
        override fun onTextChanged(questionId: String, value: String) {
            viewModel.onTextChanged(questionId, value)
        }
    }

    /**
     * A single adapter renders all three question kinds, each item view receiving the same
     * listener wiring and locked flag. The list then follows viewModel.questions for the lifetime
     * of the view.
     */
    private fun setupAdapter(isLocked: Boolean) {
        val questionAdapter = KusAdapter.createInstance(
            KusCsatTextQuestionItemView(
                textQuestionListener,
                isLocked
            ),
            KusCsatRadioQuestionItemView(
                radioQuestionListener,
                isLocked
            ),
            KusCsatCheckboxQuestionItemView(
                checkboxQuestionListener,
                isLocked
            )
        )

        binding.rvQuestions.layoutManager = LinearLayoutManager(context)
        binding.rvQuestions.adapter = questionAdapter
        viewModel.questions.observe(viewLifecycleOwner) {
            questionAdapter.submitList(it)
        }
    }

    private val radioQuestionListener = object : KusCsatRadioQuestionListener {
        override fun onOptionSelected(questionId: String, value: String, rawValue: String) {
            // Dismisses a keyboard left open by a text question before the choice is recorded.
            binding.root.hideKeyboard()
            viewModel.onRadioSelected(questionId, value, rawValue)
        }
    }

    private val checkboxQuestionListener = object : KusCsatCheckboxQuestionListener {
        override fun onOptionSelected(
            questionId: String,
            value: String,
            rawValue: String?,
            isChecked: Boolean
        ) {
            binding.root.hideKeyboard()
            // The isChecked flag tells the view model whether to add or drop this option, and
            // rawValue may be null here, unlike the radio case.
            viewModel.onCheckboxSelected(questionId, value, rawValue, isChecked)
        }
    }
}
