/*
 * String helpers for the payment screens: text normalisation and checks, JSON and URL decoding,
 * copying to the clipboard with an event report and a toast, and building styled spannable text.
 * Both spannable builders follow one pattern: note the current length, append a piece, then span
 * from that start to the new length, so each style covers only the text just added.
 * copyToClipboard looks up its collaborators in the injector when it runs, so its report depends
 * on what the injector holds at that moment.
 */
package com.valrenix.payments.base.extensions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valrenix.payments.R
import com.valrenix.payments.core.repositories.LinkUrlsRepository
import com.valrenix.payments.core.useCases.EventsType
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.startWebViewActivity
import com.valrenix.payments.features.payment.models.CheckoutModel
import com.valrenix.payments.network.services.core.models.EventDTO
import com.valrenix.payments.network.services.core.models.EventMetaDataDTO
import com.valrenix.payments.network.services.core.models.ParamsDTO
import com.valrenix.payments.network.services.core.models.RequiredFieldsEventsDTO

import java.net.URLDecoder
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

@PublishedApi
internal fun String.cleanAndUpperCase(): String {
    // NFD splits an accented letter into its base letter plus combining marks, so removing \p{M}
    // next leaves the bare letter, e.g. "é" becomes "E". Locale.ROOT keeps the uppercasing the
    // same whatever the device locale is.
    val normalizedString = Normalizer.normalize(this, Normalizer.Form.NFD)
    return Pattern.compile("\\p{M}").matcher(normalizedString).replaceAll("")
        .uppercase(Locale.ROOT)
}

/**
 * Copies this string to the clipboard, reports the copy event and shows a toast
 * @param context to get the injector, the clipboard and the toast layout
 */
@PublishedApi
internal fun String.copyToClipboard(context: Context, isCode: Boolean) {
    // Lookup order: cached instance, then creator (cached afterwards), then factory
    val injector = context.getInjector()
    // The fully qualified class name is the key into all three injector maps.
    val checkoutModelName = CheckoutModel::class.java.name
    // Each branch may yield null, and every later use of checkoutModel is null-safe, so the event
    // is still sent with a null session, null params fields and a null country.
    val checkoutModel: CheckoutModel? = when {
        injector.instances.containsKey(checkoutModelName) ->
            injector.instances[checkoutModelName] as CheckoutModel?
        injector.creators.containsKey(checkoutModelName) -> {
            // The creator's result is stored in instances, so the next lookup takes the first
            // branch and reuses it.
            val instance = injector.creators[checkoutModelName]!!.invoke()
            injector.instances[checkoutModelName] = instance
            instance as CheckoutModel?
        }
        // A factory result is not stored, so each lookup through this branch builds a new object.
        injector.factories.containsKey(checkoutModelName) ->
            injector.factories[checkoutModelName]!!.invoke() as CheckoutModel?
        else -> null
    }
    // Uses the same three-step lookup as the checkout model and is first evaluated at the
    // reportEvent call below.
    val eventReporter by lazy {
        val reporterInjector = context.getInjector()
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

    // With no reporter registered, the report is skipped and the copy and toast still happen.
    eventReporter?.reportEvent(
        EventDTO(
            checkoutSession = checkoutModel?.checkoutSession,
            event = if (isCode) {
                // isCode only picks which of the two event names is sent; every other field is the
                // same in both cases.
                EventsType.paymentInstructionsForm_codeCopied.name
            } else {
                EventsType.paymentInstructionsForm_referenceCopied.name
            },
            params = ParamsDTO(
                selectedPaymentMethod = checkoutModel?.paymentSelected?.paymentMethodType,
                formEnabled = checkoutModel?.paymentSelected?.formEnable,
                requiredFields = checkoutModel?.paymentSelected?.requiredFields?.run {
                    // Built only when the selected payment has requiredFields; otherwise
                    // requiredFields stays null. Each field is copied across one by one.
                    RequiredFieldsEventsDTO(
                        document = document,
                        email = email,
                        firstName = firstName,
                        gender = gender,
                        lastName = lastName,
                        nationality = nationality,
                        securityCode = securityCode,
                        phone = phone,
                        installments = installments,
                        billingAddress = billingAddress,
                        issuers = issuers
                    )
                }
            ),
            metadata = EventMetaDataDTO(
                country = checkoutModel?.countryCode
            )
        ),
        context
    )
    val clipboard: ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Whichever isCode value was passed, the text goes onto the clipboard as plain text under the
    // label "code".
    val clip = ClipData.newPlainText("code", this)
    clipboard.setPrimaryClip(clip)
    // The toast uses an inflated custom layout instead of text, so the copied string is not
    // displayed.
    val layout = View.inflate(context, R.layout.custom_yuno_copied_toast, null)
    val toast = Toast(context)
    toast.view = layout
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}

/**
 * Because T is reified, the TypeToken keeps the full generic type, e.g. List<Foo>, which a plain
 * class literal would lose. If the JSON does not fit T's shape, Gson throws.
 */
@PublishedApi
internal inline fun <reified T> String.fromJson(): T {
    return Gson().fromJson(this, object : TypeToken<T>() {}.type)
}

@PublishedApi
internal fun String?.decodeURL(): String? {
    // A null receiver returns null, so optional values can be passed straight through.
    if (this == null) return null
    // Turns "+" into a space and each %XX sequence into UTF-8 bytes, e.g. "a%20b+c" becomes "a b
    // c".
    return URLDecoder.decode(this, "UTF-8")
}

@PublishedApi
internal fun String.hasOnlyNumbers(): Boolean {
    // matches() needs the whole string to match, so "" and "12a" give false while "0042" gives
    // true. Only the ASCII digits 0-9 count.
    val pattern: Pattern = Pattern.compile("[0-9]+")
    val matcher: Matcher = pattern.matcher(this)
    return matcher.matches()
}

@PublishedApi
internal fun String.removeSpaces(): String {
    // Removes only the plain space character; tabs and other whitespace stay.
    return this.replace(" ", "")
}

@PublishedApi
internal fun String?.setTextSecureYuno(context: Context): SpannableStringBuilder {
    return SpannableStringBuilder().apply {
        val smallPurpleBoldSpan =
            TextAppearanceSpan(
                context,
                R.style.TextSmall_NeutralB
            )
        // The builder is empty at this point, so start is 0 and the first span covers exactly the
        // secure_payment text.
        var start = length
        append(context.getString(R.string.secure_payment))
        setSpan(
            smallPurpleBoldSpan,
            start,
            length,
            Spannable.SPAN_MARK_MARK
        )
        val smallPurpleSpan =
            TextAppearanceSpan(
                context,
                R.style.TextSmall_NeutralB_Bold
            )
        // start moves to the end of the first piece, so the second style begins where the first
        // one ends.
        start = length
        appendSpace(context.getString(R.string.payment_name_YUNO))
        setSpan(
            smallPurpleSpan,
            start,
            length,
            Spannable.SPAN_MARK_MARK
        )
    }
}

@PublishedApi
internal fun String.getTermsAndConditions(
    context: Context,
    links: LinkUrlsRepository,
    onTermsClicked: () -> Unit,
    onPrivacyPolicyClicked: () -> Unit
): SpannableStringBuilder {
    // If the repository has no value, both URLs are empty strings rather than null, and the click
    // handlers below receive those empty strings.
    val termsAndConditions: String = links.value?.paymentTermsAndConditions.orEmpty()
    val privacyPolicy: String = links.value?.paymentPrivacy.orEmpty()
    return SpannableStringBuilder().apply {
        val smallPurpleSpan =
            TextAppearanceSpan(
                context,
                R.style.TextBody_NeutralB
            )
        // Four pieces alternate between regular and bold styles: part_1, then clickable part_2,
        // then part_3, then clickable part_4.
        var start = length
        append(context.getString(R.string.terms_and_conditions_part_1))
        setSpan(
            smallPurpleSpan,
            start,
            length,
            Spannable.SPAN_MARK_MARK
        )
        val smallPurpleBoldSpan =
            TextAppearanceSpan(
                context,
                R.style.TextBody_NeutralB_Bold
            )
        start = length
        // On a click, the first lambda runs the caller's callback first and then opens the terms
        // URL, using the part_2 text as the title. The second lambda appends the text that the
        // click is tied to.
        clickableText({
            onTermsClicked()
            context.startWebViewActivity(termsAndConditions, context.getString(R.string.terms_and_conditions_part_2))
        }, {
            appendSpace(context.getString(R.string.terms_and_conditions_part_2))
        })
        // The bold span is set after clickableText returns, so it covers whatever text that call
        // appended.
        setSpan(
            smallPurpleBoldSpan,
            start,
            length,
            Spannable.SPAN_MARK_MARK
        )
        val secondPurpleSpan =
            TextAppearanceSpan(
                context,
                R.style.TextBody_NeutralB
            )
        start = length
        appendSpace(context.getString(R.string.terms_and_conditions_part_3))
        setSpan(
            secondPurpleSpan,
            start,
            length,
            Spannable.SPAN_MARK_MARK
        )
        val secondPurpleBoldSpan =
            TextAppearanceSpan(
                context,
                R.style.TextBody_NeutralB_Bold
            )
        start = length
        // Mirrors the terms piece: the caller's privacy callback runs first, then the privacy URL
        // opens with the part_4 text as the title.
        clickableText({
            onPrivacyPolicyClicked()
            context.startWebViewActivity(privacyPolicy, context.getString(R.string.terms_and_conditions_part_4))
        }, {
            appendSpace(context.getString(R.string.terms_and_conditions_part_4))
        })
        setSpan(
            secondPurpleBoldSpan,
            start,
            length,
            Spannable.SPAN_MARK_MARK
        )
    }
}
