/*
 * String helpers for accent stripping, URL decoding, i18n resource lookup, hex color checks and
 * brace-key extraction, plus a clipboard copy. The copy reports an analytics event, writes the
 * string to the clipboard and shows a custom toast. It resolves both CheckoutModel and
 * YunoEventReporter from the injector's instances, creators and factories maps, in that order.
 */
package com.valrenix.components.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import com.valrenix.payments.R
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.core.models.RequiredFieldsEventsDTO

import java.net.URLDecoder
import java.text.Normalizer
import java.util.regex.Pattern

fun String.cleanAndUpperCase(): String {
    // NFD splits accented letters into base letter plus combining mark, and \p{M} then removes the
    // marks. For example, "São Paulo" becomes "SAO PAULO".
    val normalize = Normalizer.normalize(this, Normalizer.Form.NFD)
    val pattern: Pattern = Pattern.compile("\\p{M}")
    return pattern.matcher(normalize).replaceAll("").uppercase()
}

fun String.copyToClipboard(context: Context, isCode: Boolean) {
    // Resolve the checkout model from the injector: cached instance, lazily created singleton or factory
    val injector = getInjector(context)
    val checkoutModelName = CheckoutModel::class.java.name
    // A cached instance is used first. A creator result is stored in instances, so later lookups
    // reuse it, while a factory builds a new object each time. If none is found the result is null
    // and every checkout field in the event is null.
    val checkoutModel: CheckoutModel? = when {
        injector.instances.containsKey(checkoutModelName) ->
            injector.instances[checkoutModelName] as CheckoutModel?

        injector.creators.containsKey(checkoutModelName) -> {
            val instance = injector.creators[checkoutModelName]!!.invoke()
            injector.instances[checkoutModelName] = instance
            instance as CheckoutModel?
        }

        injector.factories.containsKey(checkoutModelName) ->
            injector.factories[checkoutModelName]!!.invoke() as CheckoutModel?

        else -> null
    }
    // Resolved on first use, right at the report call. If no reporter is registered, the event is
    // skipped but the copy still happens.
    val yunoReporter: YunoEventReporter? by lazy {
        val reporterInjector = getInjector(context)
        val reporterName = YunoEventReporter::class.java.name
        when {
            reporterInjector.instances.containsKey(reporterName) ->
                reporterInjector.instances[reporterName] as YunoEventReporter?

            reporterInjector.creators.containsKey(reporterName) -> {
                val instance = reporterInjector.creators[reporterName]!!.invoke()
                reporterInjector.instances[reporterName] = instance
                instance as YunoEventReporter?
            }

            reporterInjector.factories.containsKey(reporterName) ->
                reporterInjector.factories[reporterName]!!.invoke() as YunoEventReporter?

            else -> null
        }
    }
    // The event name follows isCode: codeCopied when true, referenceCopied when false.
    yunoReporter?.reportEvent(
        EventDTO(
            event = if (isCode) EventsType.paymentInstructionsForm_codeCopied.name else EventsType.paymentInstructionsForm_referenceCopied.name,
            checkoutSession = checkoutModel?.checkoutSession,
            metadata = EventMetaDataDTO(
                country = checkoutModel?.countryCode
            ),
            params = ParamsDTO(
                selectedPaymentMethod = checkoutModel?.paymentSelected?.paymentMethodType,
                formEnabled = checkoutModel?.paymentSelected?.formEnable,
                requiredFields = checkoutModel?.paymentSelected?.requiredFields?.let { requiredFields ->
                    RequiredFieldsEventsDTO(
                        document = requiredFields.document,
                        email = requiredFields.email,
                        firstName = requiredFields.firstName,
                        gender = requiredFields.gender,
                        lastName = requiredFields.lastName,
                        nationality = requiredFields.nationality,
                        securityCode = requiredFields.securityCode,
                        phone = requiredFields.phone,
                        installments = requiredFields.installments,
                        billingAddress = requiredFields.billingAddress,
                        issuers = requiredFields.issuers
                    )
                }
            )
        ),
        context
    )
    val clipboard =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label is "code" whatever isCode is.
    val clip = ClipData.newPlainText("code", this)
    clipboard.setPrimaryClip(clip)
    // The inflated layout replaces the toast's default view.
    val yunoToast = View.inflate(context, R.layout.custom_yuno_copied_toast, null)
    with(Toast(context)) {
        view = yunoToast
        duration = Toast.LENGTH_SHORT
        show()
    }
}

fun String?.decodeURL(): String? {
    // Null gives null. "a%20b" and "a+b" both decode to "a b", and a malformed escape makes
    // URLDecoder throw IllegalArgumentException.
    return if (this != null) URLDecoder.decode(this, "UTF-8") else null
}

/**
 * Both functions would compile to the same static JVM signature, so this one gets a distinct JVM
 * name.
 */
@JvmName("findResourceTwin") fun findResource(text: String, context: Context): String = text.findResource(context)

fun String.findResource(context: Context): String {
    val pattern = Pattern.compile("yuno_i18n_")
    val matcher = pattern.matcher(this)

    // find() looks anywhere in the text. Text without the marker is returned unchanged.
    if (matcher.find()) {
        // Drops exactly ten characters, the marker's length, so "yuno_i18n_pay_button" gives the
        // key "pay_button" when the text starts with the marker.
        val i18nKeyName = substring(10)
        val resourceId = context.getResourceIdentifier(i18nKeyName, "string")
        // A zero id is treated as not found, and the original text is returned with its marker.
        if (resourceId != 0) {
            return context.getString(resourceId)
        }
    }
    return this
}

fun String.regexHexColor(): Boolean {
    // Matches "#FFF" and "#a1b2c3". Four digits, eight digits or a missing "#" fail.
    val hexColorRegex = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
    val matcher = hexColorRegex.matcher(this)
    return matcher.matches()
}

/**
 * Same JVM name clash as findResource, resolved the same way.
 */
@JvmName("takeKeysTwin") fun takeKeys(text: String): List<String> = text.takeKeys()

fun String.takeKeys(): List<String> {
    val result = mutableListOf<String>()
    // The non-greedy match stops at the first closing brace. "Hi {name}, {id}" gives ["name",
    // "id"], "{}" gives "", and "{a{b}}" gives "a{b".
    Regex("""\{(.*?)\}""").findAll(this).forEach {
        result.add(it.value.substring(1, it.value.length - 1))
    }
    return result
}
