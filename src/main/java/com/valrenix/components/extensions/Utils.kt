/*
 * Helpers for the payment UI: fraud-provider checks, browser and language info, OpenPay device-ID
 * collection, QR and Code 128 bitmaps, Balloon tooltips and font lookup by weight. Most take a
 * Context and read its resources or display metrics. The only shared data is the constant
 * weight-to-font map. Several helpers also get an extension-style twin with its own JVM name that
 * just forwards to the top-level function.
 */
package com.valrenix.components.extensions

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.google.zxing.WriterException
import com.valrenix.payments.R
import com.valrenix.payments.base.utils.ContextUtils
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.toCode
import com.valrenix.payments.core.repositories.ParamsRepositoryPayment
import com.valrenix.payments.features.payment.models.BrowserInfo
import com.valrenix.payments.network.manager.EnvMode
import com.valrenix.payments.network.manager.mapLanguageHeader
import androidx.core.content.res.ResourcesCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.IconGravity
import openpay.Openpay

/**
 * Each key is the upper end of a weight band 100 wide, and each value is a font resource name
 * looked up at runtime by getFontByWeight.
 */
private val fontWeightMap = mapOf(
    400 to "inter_regular",
    700 to "inter_bold"
)

/**
 * Returns true when any of the four provider names appears, matched exactly and case-sensitively;
 * an empty list gives false.
 */
internal fun mapListProviderFraud(provider: List<String>): Boolean {
    return (provider.contains("RISKIFIED")
            || provider.contains("SIGNIFYD")
            || provider.contains("CYBERSOURCE")
            || provider.contains("BAYONET"))
}

/**
 * Uses the system display metrics, which describe the whole default display rather than this app's
 * window. A null countryCode is written into the template as the text null, for example es-null.
 */
internal fun getBrowserInformation(language: String, countryCode: String?) =
    Resources.getSystem().displayMetrics.let { display ->
        BrowserInfo(
            screenWidth = "${display.widthPixels}",
            screenHeight = "${display.heightPixels}",
            language = "$language-$countryCode"
        )
    }

internal fun generateQrCode(
    codeQr: String,
    colorBack: String
): Bitmap? {
    if (codeQr.isNotEmpty()) {
        val writer = MultiFormatWriter()
        try {
            // Requests a 700x700 QR matrix with no hints; each cell then becomes one pixel, black
            // when set and colorBack otherwise.
            val bitMatrix = writer.encode(codeQr, BarcodeFormat.QR_CODE, 700, 700, null)
            val width = bitMatrix.width
            val height = bitMatrix.height
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            if (width > 0) {
                for (x in 0 until width) {
                    if (height > 0) {
                        for (y in 0 until height) {
                            val pixelColor =
                                if (bitMatrix.get(x, y)) Color.BLACK
                                else Color.parseColor(colorBack)
                            bmp.setPixel(x, y, pixelColor)
                        }
                    }
                }
            }
            return bmp
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }
    return null
}

/**
 * Uses the language set in the Yuno config, and only when that is null falls back to the device
 * locale mapped to header form.
 */
internal fun getYunoLanguage(context: Context): String =
    Yuno.getInstance(context).config.language?.toCode()
        ?: mapLanguageHeader(ContextUtils.getLocaleLanguageCode(context))

internal fun getYunoOpenPayDeviceID(
    paramsRepositoryPayment: ParamsRepositoryPayment,
    context: Context
): String? {
    // Params from every payment entry are flattened, and the first whose paramId equals
    // MERCHANT_ID wins. ignoreCase is false, so the match is case-sensitive. A null repository
    // value gives null.
    val merchantId = paramsRepositoryPayment.value?.let { paymentList ->
        paymentList.flatMap { it.params }.find { it.paramId.equals("MERCHANT_ID", false) }
            ?.value
    }
    val publicKey = paramsRepositoryPayment.value?.let { paymentList ->
        paymentList.flatMap { it.params }.find { it.paramId.equals("PUBLIC_KEY", false) }
            ?.value
    }
    return try {
        val isProd = Yuno.getInstance(context).environment == EnvMode.production
        val deviceCollector = Openpay(
            merchantId ?: "",
            publicKey ?: "",
            isProd
        ).deviceCollector
        // A Context that is not an Activity is passed as null, and a missing ID or key was already
        // replaced by an empty string. Any exception from construction or setup makes the function
        // return null.
        deviceCollector.setup(context as? Activity)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Measures elapsed wall-clock time from a start in milliseconds: a start 2500 ms ago gives Failed
 * at: 2.5s timeout.
 */
internal fun logTimeDifference(startTime: Long): String {
    val endTime = System.currentTimeMillis()
    val timeDifferenceInSeconds = (endTime - startTime) / 1000.0
    val debugError = "Failed at: ${timeDifferenceInSeconds}s timeout"
    return debugError
}

internal fun generateBarcode(context: Context, barcodeString: String): Bitmap {
    val displayMetrics = context.resources.displayMetrics
    // The size follows the context's display: a 1080x2400 screen requests 864x360 pixels.
    val barcodeWidth = (displayMetrics.widthPixels * 0.8).toInt()
    val barcodeHeight = (displayMetrics.heightPixels * 0.15).toInt()
    val writer = MultiFormatWriter()
    val bitMatrix =
        writer.encode(barcodeString, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight, null)
    val width = bitMatrix.width
    val height = bitMatrix.height
    // Pixels are filled row by row, so index y*width+x matches the stride width passed to
    // setPixels below.
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        val offset = y * width
        for (x in 0 until width) {
            pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE
        }
    }
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, width, 0, 0, width, height)
    }
}

/**
 * Builds a fixed-size CVV help balloon. isAmex switches both the text and the card icon. Sizes in
 * dp are converted with the system display metrics, and the balloon closes itself after 3000 ms.
 */
internal fun createTooltipCvv(context: Context, isAmex: Boolean = false): Balloon {
    val builder = Balloon.Builder(context)
    with(builder) {
        setWidth(240)
        setHeight(125)
        textSize = 15.0f
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        iconSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        paddingBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        paddingRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        text = context.resources.getString(
            if (isAmex) R.string.card_cvv_amex_tooltip else R.string.card_cvv_tooltip
        )
        textGravity = Gravity.CENTER_VERTICAL
        textColor = context.getColor(R.color.neutral_b)
        // mutate gives this balloon its own drawable state, so changes to it do not reach other
        // users of the same drawable.
        iconDrawable = if (isAmex) context.getDrawable(R.drawable.ic_amex_tooltip)?.mutate()
        else context.getDrawable(R.drawable.ic_card_tooltip)?.mutate()
        iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76f, Resources.getSystem().displayMetrics).toInt()
        iconHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49f, Resources.getSystem().displayMetrics).toInt()
        iconGravity = IconGravity.END
        backgroundColor = context.getColor(R.color.neutral_w)
        balloonAnimation = BalloonAnimation.FADE
        if (builder.balloonAnimation == BalloonAnimation.CIRCULAR) isFocusable = false
        marginRight = context.resources.getDimension(R.dimen.yuno_spacing_standard).toInt()
        arrowOrientation = ArrowOrientation.TOP
        arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
        arrowPosition = 0.5f
        // Converting to Int before Float drops the fraction: 5 dp at density 2.625 is 13.125 px
        // and becomes 13f.
        arrowElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt().toFloat()
        autoDismissDuration = 3000L
    }
    return builder.build()
}

/**
 * Builds a balloon for any text, with padding and side margins taken from dimension resources. It
 * closes after 3000 ms, on a touch outside or on a click.
 */
internal fun buildGeneralTooltip(context: Context, text: String): Balloon {
    val builder = Balloon.Builder(context).apply {
        setWidth(Int.MIN_VALUE)
        setHeight(Int.MIN_VALUE)
        // Divides the pixel dimension by scaledDensity to turn it back into sp: a 14sp body size
        // is 42 px at scale 3, which gives 14f.
        textSize =
            context.resources.getDimension(R.dimen.yuno_font_body) / context.resources.displayMetrics.scaledDensity
        iconSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        paddingLeft = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard)
        paddingTop = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard)
        paddingRight = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard)
        paddingBottom = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard)
        marginLeft = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxlarge)
        marginRight = context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxlarge)
        this.text = text
        textGravity = Gravity.CENTER_VERTICAL
        textColor = context.getColor(R.color.neutral_b)
        backgroundColor = context.getColor(R.color.neutral_w)
        balloonAnimation = BalloonAnimation.FADE
        if (balloonAnimation == BalloonAnimation.CIRCULAR) isFocusable = false
        arrowOrientation = ArrowOrientation.TOP
        arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
        arrowPosition = 0.5f
        arrowSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        arrowElevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).toInt().toFloat()
        arrowOrientation = ArrowOrientation.TOP
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            Resources.getSystem().displayMetrics
        )
        autoDismissDuration = 3000L
        dismissWhenTouchOutside = true
        dismissWhenClicked = true
    }
    return builder.build().apply {
        // Marks the popup as not needing the input method, so it can be placed over the soft
        // keyboard.
        bodyWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
    }
}

/**
 * Maps each ToolTipOrientation value to the matching Balloon show call, anchored on view.
 */
internal fun Balloon.showTooltip(view: View, orientation: ToolTipOrientation) {
    when (orientation) {
        ToolTipOrientation.TOP -> showAlignTop(view)
        ToolTipOrientation.BOTTOM -> showAlignBottom(view)
        ToolTipOrientation.LEFT -> showAlignLeft(view)
        ToolTipOrientation.RIGHT -> showAlignRight(view)
        ToolTipOrientation.DROPDOWN -> showAsDropDown(view)
    }
}

/**
 * Looks up a resource ID by name in the app's own package; Resources.getIdentifier returns 0 when
 * no such resource exists.
 */
internal fun getResourceIdentifier(context: Context, resName: String, resFolder: String): Int =
    context.resources.getIdentifier(resName, resFolder, context.packageName)

/**
 * Starts from the base inter font and replaces it when the weight falls in a band that ends at a
 * map key. 350 lies in 300..400 and gets inter_regular, and 650 lies in 600..700 and gets
 * inter_bold. 500 matches no band and keeps the base font.
 */
internal fun getFontByWeight(context: Context, weight: Int): Typeface? {
    var  fontWeight: Typeface? = ResourcesCompat.getFont(context, R.font.inter)
    fontWeightMap.forEach {
        val maxWeight = it.key
        val minWeight = maxWeight - 100
        if (weight in minWeight..maxWeight) {
            fontWeight = ResourcesCompat.getFont(context, getResourceIdentifier(context, it.value, "font"))
        }
    }
    return fontWeight
}

/**
 * An extension function and the top-level function it forwards to compile to static methods with
 * the same parameters on the same class, so each twin here needs its own JvmName to avoid a clash.
 */
@JvmName("getResourceIdentifierTwin") internal fun Context.getResourceIdentifier(resName: String, resFolder: String): Int =
    getResourceIdentifier(this, resName, resFolder)

@JvmName("getFontByWeightTwin") internal fun Context.getFontByWeight(weight: Int): Typeface? = getFontByWeight(this, weight)

@JvmName("createTooltipCvvTwin") internal fun Context.createTooltipCvv(isAmex: Boolean = false): Balloon = createTooltipCvv(this, isAmex)

@JvmName("buildGeneralTooltipTwin") internal fun Context.buildGeneralTooltip(text: String): Balloon = buildGeneralTooltip(this, text)

@JvmName("generateBarcodeTwin") internal fun Context.generateBarcode(barcodeString: String): Bitmap = generateBarcode(this, barcodeString)

/**
 * Balloon.showTooltip already compiles to (Balloon, View, ToolTipOrientation), so this
 * plain-function form also needs a different JVM name.
 */
@JvmName("showTooltipTwin") internal fun showTooltip(tooltip: Balloon, view: View, orientation: ToolTipOrientation) = tooltip.showTooltip(view, orientation)

@JvmName("getYunoLanguageTwin") internal fun Context.getYunoLanguage(): String = getYunoLanguage(this)

@JvmName("mapListProviderFraudTwin") internal fun List<String>.mapListProviderFraud(): Boolean = mapListProviderFraud(this)

@JvmName("logTimeDifferenceTwin") internal fun Long.logTimeDifference(): String = logTimeDifference(this)

@JvmName("getYunoOpenPayDeviceIDTwin") internal fun ParamsRepositoryPayment.getYunoOpenPayDeviceID(context: Context): String? = getYunoOpenPayDeviceID(this, context)
