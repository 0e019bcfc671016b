/*
 * Collects and checks the payer's identity document for an enrollment, using the form views and
 * the `documents` list from `CustomerFormScreen`. `setUpView` must be called first: it stores the
 * action form that decides which fields are shown, then pre-fills the document from the form's
 * customer data. On button press, `validateForm` checks the document view and, for Brazil, the CPF
 * check digits. Only if both pass does the stored callback get a payer built from the entered
 * document number and the matching document type code.
 */
package com.valrenix.payments.features.enrollment.ui.screens

import android.content.Context
import androidx.core.view.isVisible

import com.valrenix.payments.R
import com.valrenix.payments.core.repositories.models.UserDocumentModel
import com.valrenix.payments.features.base.ui.screens.CustomerFormScreen
import com.valrenix.payments.features.enrollment.ENROLLMENT_TYPE_NUPAY_ENROLLED
import com.valrenix.payments.features.enrollment.models.EnrolledActionForm
import com.valrenix.payments.features.enrollment.models.EnrollmentCardInformation
import com.valrenix.payments.features.enrollment.models.EnrollmentCustomerPayer
import com.valrenix.payments.features.payment.models.WalletInformation
import com.valrenix.payments.network.services.payments.models.Document


/** CPFs of one repeated digit pass the check digits but are never issued. */
private val BLACKLIST = (0..9).map { it.toString().repeat(11) }

internal class EnrollmentCustomerFormScreen(val context: Context) : CustomerFormScreen(context) {

    private var onCompleteForm: ((EnrollmentCardInformation?, EnrollmentCustomerPayer?, WalletInformation?) -> Unit)? = null
    private var enrolledActionForm: EnrolledActionForm? = null

    init {
        // The button label set here is the default; `settingNupayInfo` replaces it when the action
        // form has the NuPay enrolled type.
        addListeners()
        button.text = context.getString(R.string.enrollment_form_card_button)
    }

    private fun addListeners() {
        documentInfoView.textHasChanged = {
            validateButton()
        }
        button.setOnClickListener {
            onCompleteFormClick()
        }
    }

    /**
     * Reads `enrolledActionForm`, so it only has effect after `setUpView` has stored it. The NuPay
     * enrolled type shows the document fields plus the NuPay banner and stops there. Every other
     * type also shows the first name, last name and email fields. With a null country code, no
     * document fields are shown in either case.
     */
    private fun buildFormByRequiredFields() {
        if (enrolledActionForm?.type == ENROLLMENT_TYPE_NUPAY_ENROLLED) {
            enrolledActionForm?.countryCode?.let {
                showDocumentFields(true, it)
            }
            settingNupayInfo()
            return
        }
        showFirstNameField(true)
        showLastNameField(true)
        showEmailField(true)
        enrolledActionForm?.countryCode?.let {
            showDocumentFields(true, it)
        }
    }

    /**
     * Fills the document number and selects its type only when the document view is visible, so a
     * form without document fields ignores the customer data. A null customer or document sets the
     * text to an empty string.
     */
    private fun completeForm(customer: EnrollmentCustomerPayer?) {
        if (documentInfoView.isVisible) {
            documentInfoView.setText(customer?.document?.documentNumber ?: "")
            customer?.document?.documentType?.let {
                selectDocumentType(it)
            }
        }
    }

    private fun filterDocuments(
        userDocumentModel: UserDocumentModel,
        countryCode: String? = null
    ): Boolean {
        return userDocumentModel.country == countryCode
    }

    /**
     * The payer carries only a document. Its type code comes from the `documents` entry whose
     * description matches the selected item and whose country matches the action form's country
     * code. It falls back to an empty string when the list is unloaded or nothing matches.
     */
    private fun getCustomerPayerInformation(): EnrollmentCustomerPayer {
        return EnrollmentCustomerPayer(
            document = Document(
                documentNumber = documentInfoView.getText(),
                documentType = documents.value?.firstOrNull { it.description == documentInfoView.getSelectedItemComplete()?.description && enrolledActionForm?.countryCode == it.country }?.code
                    ?: ""
            )
        )
    }

    /**
     * The check runs only when the country code is "BR" and the form's `validateCpf` flag is
     * exactly true; a null flag or another country passes.
     */
    private fun validateCpf(): Boolean {
        if (enrolledActionForm?.countryCode != "BR") return true
        if (enrolledActionForm?.validateCpf != true) return true
        return isCpfValid(documentInfoView.getText())
    }

    /**
     * Non-digit characters are dropped first, so a formatted CPF such as 111.444.777-35 is checked
     * as 11144477735. Any failure also marks the document view with an error.
     */
    private fun isCpfValid(cpf: String): Boolean {
        val digits = cpf.filter { it.isDigit() }

        if (digits.length != 11 || digits in BLACKLIST) {
            documentInfoView.onError(true)
            return false
        }

        // The two check digits are recomputed from the first nine digits and compared. For
        // 111444777 the first is 3, and the second, computed over 1114447773, is 5, so 11144477735
        // is accepted.
        val prefix = digits.substring(0, 9)
        val firstDigit = verifierDigit(prefix)
        val secondDigit = verifierDigit("$prefix$firstDigit")

        val isValid = digits == "$prefix$firstDigit$secondDigit"

        if (!isValid) documentInfoView.onError(true)
        return isValid
    }

    // CPF check digit: weighted sum of the digits modulo 11
    private fun verifierDigit(digits: String): Int {
        // Weights run from length + 1 down to 2, so 10..2 for nine digits and 11..2 for ten. For
        // 111444777 the sum is 162, and 162 rem 11 = 8, which gives 11 - 8 = 3. A remainder of 0
        // or 1 yields 0.
        digits.map { it.toString().toInt() }
            .foldIndexed(0) { index, acc, item -> acc + (item * (digits.length + 1 - index)) }
            .rem(11)
            .let { check ->
                return if (check < 2) {
                    0
                } else {
                    11 - check
                }
            }
    }

    private fun settingNupayInfo() {
        nupayInfo.isVisible = true
        paymentMethodType.text = enrolledActionForm?.name
        imageViewPaymentMethod.setImageResource(R.drawable.ic_nupay_enrolled)
        titleForm.text = context.getString(R.string.enrollment_nupay_info_title)
        button.text = context.getString(R.string.enrollment_nupay_enrollment_button)
    }

    /**
     * Callbacks and the action form must be stored before the form is built. `completeForm` runs
     * last because it fills the document only if that view is visible at that point.
     */
    fun setUpView(
        enrolledActionForm: EnrolledActionForm? = null,
        onClose: () -> Unit,
        onCompleteForm: (EnrollmentCardInformation?, EnrollmentCustomerPayer?, WalletInformation?) -> Unit
    ) {
        this.enrolledActionForm = enrolledActionForm
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm
        buildFormByRequiredFields()
        completeForm(enrolledActionForm?.customerData)
    }

    override fun validateForm(): Boolean {
        // `&&` short-circuits, so the CPF check and its error marking run only after
        // `documentInfoView.isValid()` succeeds.
        return documentInfoView.isValid() && validateCpf()
    }

    override fun onCompleteFormClick() {
        if (validateForm()) {
            // Card and wallet are always passed as null from this screen; only the payer is sent.
            onCompleteForm?.invoke(null, getCustomerPayerInformation(), null)
        }
    }

}
