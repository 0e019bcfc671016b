/*
 * Shows a tree of KusMLLChild choices in a bottom sheet dialog and returns the picked leaf to the
 * screen beneath it. The root child comes from the navigation arguments and seeds a
 * KusMLLChatViewModel, whose title, back-button flag and child list drive the views. Item taps go
 * to addChild and the back button goes to removeChild. When the view model posts a submit event,
 * the sheet stores the selection in the previous back stack entry's saved state and pops itself.
 * onStart sizes the sheet so that it opens at its full content height.
 */
package com.dranebex.ui.ui.chat.mll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMllSelection
import com.dranebex.core.utils.log.KusLog
import com.dranebex.ui.R
import com.dranebex.ui.adapters.KusAdapter
import com.dranebex.ui.databinding.KusBottomsheetMllBinding
import com.dranebex.ui.model.KusEventObserver
import com.dranebex.ui.ui.chat.itemview.KusMLLItemView
import com.dranebex.ui.ui.chat.itemview.MLLClickListener
import com.dranebex.ui.utils.extensions.hide
import com.dranebex.ui.utils.extensions.hideKeyboard
import com.dranebex.ui.utils.extensions.show

class KusMLLBottomSheet : BottomSheetDialogFragment() {
    private lateinit var binding: KusBottomsheetMllBinding
    /**
     * Read lazily from the fragment arguments, so it is first touched in onCreateView, after the
     * arguments exist.
     */
    private val safeArgs: KusMLLBottomSheetArgs by navArgs()
    private lateinit var viewModel: KusMLLChatViewModel
    private lateinit var adapter: KusAdapter
    private var viewModelFactory: KusMLLChatViewModelFactory? = null

    /**
     * Passed to every item view; a tapped child either opens one level deeper or, if it is a leaf,
     * submits a selection.
     */
    private val mllClickListener = object : MLLClickListener {
        override fun mllClicked(data: KusMLLChild) {
            viewModel.addChild(data)
        }
    }

    override fun getTheme(): Int {
        return R.style.KusAppTheme_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewModelFactory = KusMLLChatViewModelFactory(safeArgs.mllChild)
        // Scoped to this fragment's viewModelStore, so the view model survives configuration
        // changes and the factory's root child is used only on first creation.
        viewModel = ViewModelProvider(
            viewModelStore,
            viewModelFactory!!,
            defaultViewModelCreationExtras
        )[KusMLLChatViewModel::class]
        binding = KusBottomsheetMllBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Material's container view for the sheet; making it wrap its content lets the sheet
            // shrink to short lists.
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val bs = BottomSheetBehavior.from(bottomSheet!!)

            // Once laid out, peek at the full content height
            val root = binding.root
            // The root has no height until it is laid out, so the peek height is set from a layout
            // callback.
            binding.root.viewTreeObserver?.addOnGlobalLayoutListener(object :
                android.view.ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        // The listener is removed first so the peek height is set once, and later
                        // layouts or the requestLayout below do not run it again.
                        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        bs.setPeekHeight(root.height)
                        view?.requestLayout()
                    } catch (exception: Exception) {
                        KusLog.kusLogDebug("Error setting bottom sheet peek height ${exception.localizedMessage}")
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupAdapter()

        binding.back.setOnClickListener {
            viewModel.removeChild()
        }

        binding.close.setOnClickListener {
            closeBottomSheet(binding.root, null)
        }

        viewModel.title.observe(viewLifecycleOwner) {
            binding.title.text = it
        }

        viewModel.showBackButton.observe(viewLifecycleOwner) {
            if (it) binding.back.show()
            else binding.back.hide()
        }

        // A null or empty list is ignored, so the adapter keeps showing the previous level.
        viewModel.children.observe(viewLifecycleOwner) { mllData ->
            if (!mllData.isNullOrEmpty()) {
                adapter.submitList(mllData)
            }
        }

        // A submitted selection closes the sheet and carries the selection back.
        viewModel.mllSubmitEvent.observe(viewLifecycleOwner, KusEventObserver { mll ->
            this.closeBottomSheet(binding.root, mll)
        })
    }

    private fun setupAdapter() {
        adapter = KusAdapter.createInstance(KusMLLItemView(mllClickListener))
        binding.rvMll.adapter = adapter
        binding.rvMll.setLayoutManager(
            LinearLayoutManager(
                context
            )
        )
    }

    /**
     * A null selection, as from the close button, pops the sheet without leaving any result.
     */
    private fun closeBottomSheet(root: View, mllSelection: KusMllSelection?) {
        root.hideKeyboard()
        val navController = findNavController()
        // Hand the selection back to the screen below this sheet
        if (mllSelection != null) {
            // Stored under "mllSelection" on the destination below, which can read it from its own
            // SavedStateHandle after the pop.
            navController.previousBackStackEntry?.savedStateHandle?.set("mllSelection", mllSelection)
        }
        navController.popBackStack()
    }
}
