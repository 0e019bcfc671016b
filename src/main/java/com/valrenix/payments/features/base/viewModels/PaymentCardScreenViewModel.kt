/*
 * Turns the card number typed into a CardNumberEditText into card brand, issuer and installment
 * state for the screen. The text watcher regroups the digits into blocks of four and resets the
 * state while fewer than six digits remain. getCardInformation asks the IIN use case, and
 * mapCardBrand then picks an entry from CARD_BRANDS: by brand name on success, or by IIN regex
 * when the lookup reports an error. Results go into two BehaviorSubjects that the UI observes on
 * the main thread. getInstallmentsInformationAndCardInfo reads the last card type from one subject
 * before it requests installments into the other.
 */
package com.valrenix.payments.features.base.viewModels

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import com.valrenix.components.extensions.cyberSourceFraud
import com.valrenix.components.extensions.mapListProviderFraud
import com.valrenix.payments.base.extensions.TextWatcherAdapter
import com.valrenix.payments.base.usesCases.ObjectNotifier
import com.valrenix.payments.base.viewModels.BaseViewModel
import com.valrenix.payments.core.repositories.ParamsRepositoryFraud
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.core.repositories.UserDocumentRepository
import com.valrenix.payments.core.useCases.GetCardInformationUseCase
import com.valrenix.payments.core.useCases.GetInstallmentsInformationUseCase
import com.valrenix.payments.features.base.ui.screens.CardBrandInfo
import com.valrenix.payments.features.base.ui.screens.CardScreenStatus
import com.valrenix.payments.features.base.ui.screens.InstallmentStatus
import com.valrenix.payments.features.base.ui.views.CARD_BRANDS
import com.valrenix.payments.features.base.ui.views.CardNumberEditText
import com.valrenix.payments.features.base.ui.views.DEFAULT_CARD_BRAND_INFO
import com.valrenix.payments.features.base.ui.views.ListItem
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.network.services.cardIIn.models.IINInformationModel
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel
import android.content.Context
import android.text.Editable
import java.util.regex.Pattern

class PaymentCardScreenViewModel(
    private val getCardInformationUseCase: GetCardInformationUseCase,
    private val getInstallmentsInformationUseCase: GetInstallmentsInformationUseCase,
    internal val documents: UserDocumentRepository,
    private val paramsRepositoryFraud: ParamsRepositoryFraud,
    private val paramsRepositoryPayment: ParamsRepositoryPayment,
) : BaseViewModel() {
    /**
     * A BehaviorSubject keeps the latest status, so new observers get it at once and
     * getInstallmentsInformationAndCardInfo can read it synchronously through value.
     */
    private val cardScreenStatus = BehaviorSubject.createDefault(CardScreenStatus())
    private val installmentStatus = BehaviorSubject.createDefault(InstallmentStatus())
    /**
     * Lazy and held in a field, so every call to setEditTextWatcher attaches the same watcher
     * instance.
     */
    private val cardNumberTextWatcher by lazy { CardNumberTextWatcher() }
    internal val onCardInfoStatusChange = cardScreenStatus.observeOn(AndroidSchedulers.mainThread())
    internal val onInstallmentStatusChange = installmentStatus.observeOn(AndroidSchedulers.mainThread())
    private var textFieldNumber: CardNumberEditText? = null

    private inner class CardNumberTextWatcher : TextWatcherAdapter() {
        /**
         * Holds the last formatted text. setText fires afterTextChanged again with that same
         * string, and the equality check stops this from looping.
         */
        private var current: String = ""
        override fun afterTextChanged(text: Editable) {
            if (text.toString() != current) {
                val cardNumber = text.toString().replace(" ", "")
                val maxLength = 4
                // For example, "4111111111" becomes "4111 1111 11".
                current = cardNumber.chunked(maxLength).joinToString(" ")
                textFieldNumber?.setText(current)
                // Below six digits the IIN is incomplete, so the brand and installment state are
                // cleared.
                if (cardNumber.length < 6) {
                    clearEditText()
                }
            }
        }
    }

    /**
     * Errors go to an empty consumer, so a failed lookup emits nothing and leaves the current
     * status unchanged.
     */
    private fun getCardInformationService(
        iin: String,
        onComplete: () -> Unit = {},
    ) {
        val single = getCardInformationUseCase(iin)
        val observer =
            ConsumerSingleObserver({ notifier: ObjectNotifier<IINInformationModel> ->
                    onCardInformationNotified(notifier, iin)
                    onComplete.invoke()
                },
                { _: Throwable -> },
            )
        single.subscribe(observer)
        // The observer is a Disposable, so it is kept with the other subscriptions and can be
        // disposed together with them.
        disposables.add(observer)
    }

    /**
     * Copies a brand entry but converts each allowed digit count into the length of the spaced,
     * formatted text.
     */
    private fun getCardModel(cardBrandInfo: CardBrandInfo): CardBrandInfo =
        CardBrandInfo(
            name = cardBrandInfo.name,
            regex = cardBrandInfo.regex,
            cardNumberLength = cardBrandInfo.cardNumberLength.map { getCardNumberLength(it) },
            drawableResId = cardBrandInfo.drawableResId,
            verificationCodeRegex = cardBrandInfo.verificationCodeRegex,
            backgroundResId = cardBrandInfo.backgroundResId,
        )

    // Length of the formatted number, counting one space between groups of four digits.
    private fun getCardNumberLength(data: Int): Int {
        val size = 4
        // Examples: 16 digits gives 16 + 4 - 1 = 19 characters with three spaces; 15 digits gives
        // 15 + 3 = 18 characters in groups of 4, 4, 4 and 3.
        return if (data % size == 0) data + data / size - 1 else data + kotlin.math.floor((data / size).toDouble())
            .toInt()
    }

    private fun mapCardBrand(
        cardInformation: IINInformationModel,
        local: Boolean = false,
    ) {
        // forEach does not stop at a match, so the last matching entry in CARD_BRANDS wins. If
        // nothing matches, DEFAULT_CARD_BRAND_INFO is used.
        val cardModel =
            if (local) {
                var localCardBrandInfo: CardBrandInfo? = null

                CARD_BRANDS.forEach {
                    // A null IIN becomes an empty string, so the matcher always gets input.
                    val iin = cardInformation.iin.orEmpty()
                    val regexPattern = it.regex
                    val pattern = Pattern.compile(regexPattern)
                    val matcher = pattern.matcher(iin)

                    // find() accepts a match anywhere in the IIN, not only a match of the whole
                    // string.
                    if (matcher.find()) {
                        localCardBrandInfo = getCardModel(it)
                    }
                }
                localCardBrandInfo
            } else {
                var remoteCardBrandInfo: CardBrandInfo? = null

                CARD_BRANDS.forEach {
                    if (it.name == cardInformation.brand) {
                        remoteCardBrandInfo = getCardModel(it)
                    }
                }
                remoteCardBrandInfo
            } ?: DEFAULT_CARD_BRAND_INFO

        // Replaces the whole status and marks the card validated even when the default brand was
        // chosen. Null type and issuer fields become empty strings.
        cardScreenStatus.onNext(
            CardScreenStatus(
                cardBrandInfo = cardModel,
                cardValidated = true,
                cardType = cardInformation.type ?: "",
                cardBrand = cardInformation.brand,
                issuerName = cardInformation.issuerName ?: "",
                issuerCode = cardInformation.issuerCode ?: "",
                countryCode = cardInformation.countryCode,
                iin = cardInformation.iin,
            ),
        )
    }

    private fun onCardInformationNotified(
        data: ObjectNotifier<IINInformationModel>,
        iin: String,
    ) {
        data.data?.let {
            // The IIN in the response is overwritten with the digits that were requested.
            mapCardBrand(it.copy(iin = iin))
        } ?: run {
            // If there is neither data nor an error, no status is emitted.
            if (data.error != null) {
                val cardInformation = IINInformationModel(iin = iin)
                mapCardBrand(cardInformation, true)
            }
        }
    }

    private fun onInstallmentsInformationNotified(data: ObjectNotifier<*>) {
        // The safe cast means data of any other type is published as null installments.
        installmentStatus.onNext(InstallmentStatus(installments = data.data as? InstallmentsModel))
    }

    /**
     * Pushes fresh statuses with cardValidated false and no installments, which the UI reads as a
     * reset.
     */
    internal fun clearEditText() {
        cardScreenStatus.onNext(CardScreenStatus(cardValidated = false))
        installmentStatus.onNext(InstallmentStatus(installments = null))
    }

    fun getCardInformation(iin: String) {
        getCardInformationService(iin)
    }

    /**
     * Returns an empty list when the repository has no value or no document matches the country.
     */
    internal fun getDocumentList(countryCode: String): List<ListItem> =
        documents.value?.filter { user -> user.country == countryCode }?.map {
            ListItem(
                code = it.code,
                description = it.description,
                regex = it.regex,
            )
        } ?: emptyList()

    /**
     * A CYBERSOURCE provider takes precedence and yields the cyberSourceFraud result only when a
     * checkout session exists. Otherwise, a non-empty merchantSessionId is returned when
     * mapListProviderFraud accepts the provider ids.
     */
    internal fun getFraudDeviceFingerPrint(
        checkoutSession: CheckoutModel?,
        context: Context,
    ): String? =
        if (paramsRepositoryFraud.value?.any { it.providerId == "CYBERSOURCE" } == true) {
            checkoutSession?.let {
                cyberSourceFraud(context)
            }
        } else if (!checkoutSession?.merchantSessionId.isNullOrEmpty() &&
            paramsRepositoryFraud.value?.map { it.providerId }?.let { mapListProviderFraud(it) } == true
        ) {
            checkoutSession?.merchantSessionId
        } else {
            null
        }

    internal fun getInstallmentsInformationAndCardInfo(
        iin: String,
        type: String,
        issuerName: String,
        issuerCode: String,
        checkoutSession: String,
        isDualType: Boolean = false,
    ) {
        // After a successful lookup with a null type, this is an empty string: it is not null and
        // does not contain "DEBIT", so the request still goes ahead.
        val cardType = cardScreenStatus.value?.cardType

        // Installments are fetched only for a known, non-debit card type with at least six IIN
        // digits, unless isDualType bypasses the card type check.
        if (iin.length < 6 || ((cardType == null || cardType.contains("DEBIT")) && !isDualType))
            return

        val single =
            getInstallmentsInformationUseCase(
                iin.substring(0, 6),
                checkoutSession,
                type,
                issuerName,
                issuerCode,
            )
        val observer =
            ConsumerSingleObserver({ notifier: ObjectNotifier<InstallmentsModel> -> onInstallmentsInformationNotified(notifier) },
                { _: Throwable -> },
            )
        // Marks the installments as loading once the request is subscribed.
        single.doOnSubscribe { installmentStatus.onNext(InstallmentStatus(isLoading = true)) }.subscribe(observer)
        disposables.add(observer)
    }

    fun getOnCardInfoStatusChange(): Observable<CardScreenStatus> = onCardInfoStatusChange

    fun getOnInstallmentStatusChange(): Observable<InstallmentStatus> = onInstallmentStatusChange

    /**
     * The stored field lets the watcher write the formatted number back into this EditText.
     */
    fun setEditTextWatcher(editText: CardNumberEditText) {
        textFieldNumber = editText
        editText.setWatcher(cardNumberTextWatcher)
    }
}
