/*
 * Shows a customer form for a payment method and returns the answers through a callback. setUpView
 * stores the close and completion callbacks, prepares the base form and the terms text, shows
 * field groups according to the payment's required fields, then fills in known customer data. On
 * submit the form is validated. Only a valid form passes the payer data, the selected bank and the
 * card and benefit choices to the stored callback.
 */
package com.valrenix.payments.features.payment.ui.screens

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import com.valrenix.components.extensions.orFalse
import com.valrenix.payments.R
import com.valrenix.payments.base.extensions.getTermsAndConditions
import com.valrenix.payments.core.repositories.LinkUrlsRepository
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.screens.CustomerFormScreen
import com.valrenix.payments.features.payment.models.CardData
import com.valrenix.payments.features.payment.models.CustomerPayer
import com.valrenix.payments.features.payment.models.PaymentActionForm
import com.valrenix.payments.features.payment.models.TicketInfo
import com.valrenix.payments.features.payment.models.WalletInformation

class PaymentCustomerFormScreen(val context: Context) : CustomerFormScreen(context) {
    /**
     * Set only by setUpView. Before that, a valid submit still reports the event but calls
     * nothing.
     */
    private var onCompleteForm: ((String?, CustomerPayer?, WalletInformation, TicketInfo) -> Unit)? = null

    // Resolved from the injector: cached instance, then creator (cached), then factory
    private val links: LinkUrlsRepository = getInjector(context).let { injector ->
        val name = LinkUrlsRepository::class.java.name
        // A creator result is stored in instances, so later lookups take the first branch. A
        // factory result is not stored, so each screen gets a fresh one. With no registration,
        // building the screen throws.
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as LinkUrlsRepository
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances[name] = instance
                instance as LinkUrlsRepository
            }
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as LinkUrlsRepository
            else -> throw Exception("Object not injected ${LinkUrlsRepository::class.java.canonicalName}")
        }
    }

    private fun buildFormByRequiredFields(paymentActionForm: PaymentActionForm) {
        val requiredFields = paymentActionForm.requiredFields

        // When no fields are required, only the name, email, phone and document groups are shown.
        // Address, gender, the bank picker and both switches are not touched here.
        if (requiredFields?.hasNoFieldsRequired == true) {
            showFirstNameField(true)
            showLastNameField(true)
            showEmailField(true)
            showPhoneFields(true, paymentActionForm.type)
            showDocumentFields(true, paymentActionForm.countryCodeCheckout, paymentActionForm.type)
        } else {
            // A null requiredFields also reaches this line and returns without calling any show
            // method. Otherwise each flag that is null counts as false.
            val requiredFieldsObject = paymentActionForm.requiredFields ?: return
            showFirstNameField(requiredFieldsObject.firstName.orFalse())
            showLastNameField(requiredFieldsObject.lastName.orFalse())
            showEmailField(requiredFieldsObject.email.orFalse())
            showPhoneFields(requiredFieldsObject.phone.orFalse(), paymentActionForm.type)
            showDocumentFields(requiredFieldsObject.document.orFalse(), paymentActionForm.countryCodeCheckout, paymentActionForm.type)
            showAddressFields(requiredFieldsObject.billingAddress.orFalse(), paymentActionForm.countryCodeCheckout)
            showGenderField(requiredFieldsObject.gender.orFalse())
            setUpBanksSpinner(requiredFieldsObject.issuers.orFalse(), paymentActionForm)
            addSwitchCardType(requiredFieldsObject.walletCardType.orFalse(), paymentActionForm.type)
            addSwitchBenefitType(requiredFieldsObject.benefitType.orFalse())
        }
    }

    private fun getTicketInfo(): TicketInfo {
        var type: String? = null
        // A benefit type is sent only when its switch is visible. Any checked label other than the
        // localized private label maps to JUNAEB, and a hidden switch gives null.
        if (containerSwitchBenefit.visibility == View.VISIBLE) {
            type = if (switchBenefit.getCheckedText() == context.getString(R.string.benefit_type_private)) {
                "PRIVATE"
            } else {
                "JUNAEB"
            }
        }

        return TicketInfo(benefitType = type)
    }

    private fun getWalletInformation(): WalletInformation {
        var cardData: CardData? = null
        // This follows the same rule as the benefit switch. A hidden card type switch gives
        // WalletInformation with null cardData, and any label other than the localized credit
        // label means DEBIT.
        if (containerCardType.visibility == View.VISIBLE) {
            val type =
                if (switchCardType.getCheckedText() == context.getString(R.string.card_type_credit)) "CREDIT" else "DEBIT"
            cardData = CardData(type = type)
        }

        return WalletInformation(cardData = cardData)
    }

    private fun setupTermsAndConditions() {
        // LinkMovementMethod makes the clickable spans in this text react to taps. Without it, the
        // terms and privacy links would do nothing when tapped.
        textTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance())
        textTermsAndConditions.setText(
            "".getTermsAndConditions(
                context,
                links,
                { reportEvent(EventsType.paymentMethodForm_termsClicked.name) }) {
                reportEvent(EventsType.paymentMethodForm_PrivacyPolicyClicked.name)
            }
        )
    }

    override fun onCompleteFormClick() {
        // Payer data and the bank selection are read before validation but are sent only when
        // validateForm returns true. The submitted event is reported before the callback runs.
        val customerData = getPayerInformation()
        val banksSelected = getBanksSelected()
        if (validateForm()) {
            reportEvent(EventsType.paymentMethodForm_submitted.name)
            onCompleteForm?.invoke(
                banksSelected,
                customerData,
                getWalletInformation(),
                getTicketInfo()
            )
        }
    }

    fun setUpView(
        paymentActionForm: PaymentActionForm,
        onClose: () -> Unit,
        onCompleteForm: (String?, CustomerPayer?, WalletInformation, TicketInfo) -> Unit
    ) {
        this.onClose = onClose
        this.onCompleteForm = onCompleteForm

        // The callbacks are stored before any setup. completeForm runs last, after
        // buildFormByRequiredFields has chosen which fields to show.
        setUpViewComponents(paymentActionForm)
        setupTermsAndConditions()
        buildFormByRequiredFields(paymentActionForm)
        completeForm(paymentActionForm.customerData)
    }
}
