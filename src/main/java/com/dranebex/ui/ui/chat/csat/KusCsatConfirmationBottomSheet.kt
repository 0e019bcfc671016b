/*
 * Shows a confirmation bottom sheet whose only action is a done button that dismisses it.
 */
package com.dranebex.ui.ui.chat.csat

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dranebex.ui.R
import com.dranebex.ui.databinding.KusBottomsheetCsatConfirmationBinding

internal class KusCsatConfirmationBottomSheet : BottomSheetDialogFragment() {

    /**
     * Applies the library's own bottom-sheet dialog style in place of the host app's theme.
     */
    @SuppressLint("RestrictedApi")
    override fun getTheme(): Int = R.style.KusAppTheme_BottomSheetDialog

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    private lateinit var binding: KusBottomsheetCsatConfirmationBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = KusBottomsheetCsatConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.doneButton.setOnClickListener { dismiss() }
    }

}
