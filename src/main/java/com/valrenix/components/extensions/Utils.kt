package com.valrenix.components.extensions

import A0.o_2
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
import app.analytics.v_2
import zf.a_2
import zf.c_2
import zf.e_2
import zf.j_2
import zf.k
import zf.l_2
import zf.r_2

/**
 * Each key is the top of a 100-wide weight band: 300..400 maps to inter_regular, 600..700 to
 * inter_bold.
 */
private val fontWeightMap = mapOf(
    400 to "inter_regular",
    700 to "inter_bold"
)

/**
 * Matching is exact and case-sensitive. Any one of the four names is enough.
 */
internal fun mapListProviderFraud(provider: List<String>): Boolean {
    return (provider.contains("RISKIFIED")
            || provider.contains("SIGNIFYD")
            || provider.contains("CYBERSOURCE")
            || provider.contains("BAYONET"))
}

/**
 * This uses the system display metrics, not the context's. A null countryCode appears as the text
 * "null", for example "en-null".
 */
internal fun getBrowserInformation(language: String, countryCode: String?) =
    Resources.getSystem().displayMetrics.let { display ->
        BrowserInfo(
            browserScreenWidth = "${display.widthPixels}",
            browserScreenHeight = "${display.heightPixels}",
            language = "$language-$countryCode"
        )
    }

internal fun generateQrCode(
    codeQr: String,
    colorBack: String
): Bitmap? {
    // Empty text returns null without calling the encoder. A WriterException also yields null.
    if (codeQr.isNotEmpty()) {
        val writer = tc.e_2(13)
        try {
            val bitMatrix = writer.x(codeQr, pd.a_2.QR_CODE, 700, 700, null)
            val width = bitMatrix.a
            val height = bitMatrix.b
            // RGB_565 has no alpha channel, so any alpha in colorBack is dropped.
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            if (width > 0) {
                for (x in 0 until width) {
                    if (height > 0) {
                        for (y in 0 until height) {
                            val pixelColor =
                                if (bitMatrix.b(x, y)) Color.BLACK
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

internal fun getYunoLanguage(context: Context): String =
    Yuno.getInstance(context).config.language?.toCode()
        ?: mapLanguageHeader(ContextUtils.getLocaleLanguageCode(context))

/**
 * MERCHANT_ID and PUBLIC_KEY are looked up case-sensitively, and a missing one is passed as "".
 * Any exception returns null. A non-Activity context is passed on as null.
 */
internal fun getYunoOpenPayDeviceID(
    paramsRepositoryPayment: ParamsRepositoryPayment,
    context: Context
): String? {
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
        val deviceCollector = B.d_2(
            merchantId ?: "",
            publicKey ?: "",
            isProd
        ).b as Ej.b_2
        deviceCollector.n0(context as? Activity)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

internal fun logTimeDifference(startTime: Long): String {
    val endTime = System.currentTimeMillis()
    // For example, a startTime 1500 ms ago gives "Failed at: 1.5s timeout".
    val timeDifferenceInSeconds = (endTime - startTime) / 1000.0
    val debugError = "Failed at: ${timeDifferenceInSeconds}s timeout"
    return debugError
}

internal fun generateBarcode(context: Context, barcodeString: String): Bitmap {
    val displayMetrics = context.resources.displayMetrics
    // The size follows the screen: a 1080x2400 display requests 864x360.
    val barcodeWidth = (displayMetrics.widthPixels * 0.8).toInt()
    val barcodeHeight = (displayMetrics.heightPixels * 0.15).toInt()
    val writer = v_2(15)
    // Unlike generateQrCode, encoding errors here are not caught.
    val bitMatrix =
        writer.x(barcodeString, pd.a_2.CODE_128, barcodeWidth, barcodeHeight, null)
    val width = bitMatrix.a
    val height = bitMatrix.b
    // Row-major buffer: pixel (x, y) sits at y * width + x, which matches the stride passed to
    // setPixels.
    val pixels = IntArray(width * height)
    for (y in 0 until height) {
        val offset = y * width
        for (x in 0 until width) {
            pixels[offset + x] = if (bitMatrix.b(x, y)) Color.BLACK else Color.WHITE
        }
    }
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, width, 0, 0, width, height)
    }
}

internal fun createTooltipCvv(context: Context, isAmex: Boolean = false): k {
    val builder = e_2(context)
    with(builder) {
        b(240)
        a(125)
        x_3 = 15.0f
        // Dip values are converted with the system display metrics and truncated by toInt.
        m = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        G = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        e = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        g = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        d = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        j = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        v = context.resources.getString(
            if (isAmex) R.string.card_cvv_amex_tooltip else R.string.card_cvv_tooltip
        )
        y = Gravity.CENTER_VERTICAL
        w = context.getColor(R.color.neutral_b)
        z = if (isAmex) context.getDrawable(R.drawable.ic_amex_tooltip)?.mutate()
        else context.getDrawable(R.drawable.ic_card_tooltip)?.mutate()
        B = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76f, Resources.getSystem().displayMetrics).toInt()
        C = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49f, Resources.getSystem().displayMetrics).toInt()
        A = r_2.END
        t = context.getColor(R.color.neutral_w)
        O = l_2.FADE
        if (builder.O == l_2.CIRCULAR) V = false
        h = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.getDimension(R.dimen.yuno_spacing_standard).toInt().toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        q = a_2.TOP
        o = c_2.ALIGN_ANCHOR
        n = 0.5f
        s = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        K = 3000L
    }
    return k(context, builder)
}

internal fun buildGeneralTooltip(context: Context, text: String): k {
    val builder = e_2(context).apply {
        b(Int.MIN_VALUE)
        a(Int.MIN_VALUE)
        // Dividing pixels by scaledDensity gives an sp value; for example, 42 px at 2.625 gives
        // 16.
        x_3 =
            context.resources.getDimension(R.dimen.yuno_font_body) / context.resources.displayMetrics.scaledDensity
        G = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        d = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard).toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        e = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard).toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        f = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard).toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        g = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_standard).toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        i = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxlarge).toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        h = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.resources.getDimensionPixelSize(R.dimen.yuno_spacing_xxlarge).toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        v = text
        y = Gravity.CENTER_VERTICAL
        w = context.getColor(R.color.neutral_b)
        t = context.getColor(R.color.neutral_w)
        O = l_2.FADE
        if (O == l_2.CIRCULAR) V = false
        q = a_2.TOP
        o = c_2.ALIGN_ANCHOR
        n = 0.5f
        m = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        s = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).toInt()
        q = a_2.TOP
        u = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            Resources.getSystem().displayMetrics
        )
        K = 3000L
        H = true
        I = true
    }
    return k(context, builder).apply {
        // The popup does not need the input method, so showing it does not change the keyboard
        // state.
        b.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
    }
}

/**
 * This is a silent no-op when this.d or this.e is set, the Activity is finishing, the content view
 * already has a parent, or the anchor is not attached.
 */
internal fun k.showTooltip(view: View, orientation: ToolTipOrientation) {
    // TOP is shown directly; the other orientations post the matching show runnable
    // once the tooltip is usable and the anchor view is attached.
    val orientationToShow = when (orientation) {
        ToolTipOrientation.TOP -> {
            k.p(this, view)
            return
        }
        ToolTipOrientation.BOTTOM -> 0
        ToolTipOrientation.LEFT -> 1
        ToolTipOrientation.RIGHT -> 2
        ToolTipOrientation.DROPDOWN -> 4
    }
    val bodyWindow = this.b
    val context = this.i
    if (this.d || this.e || context is Activity && context.isFinishing) return
    if (bodyWindow.contentView.parent != null) return
    if (!view.isAttachedToWindow) return
    // Each orientation's numeric code goes to j_2 together with the anchor. The work is queued on
    // the view's UI thread rather than run inline.
    view.post(j_2(this, view, this, view, orientationToShow))
}

/**
 * This returns 0 when no resource with that name exists in the folder.
 */
internal fun getResourceIdentifier(context: Context, resName: String, resFolder: String): Int =
    context.resources.getIdentifier(resName, resFolder, context.packageName)

internal fun getFontByWeight(context: Context, weight: Int): Typeface? {
    var  fontWeight: Typeface? = o_2.a(context, R.font.inter)
    fontWeightMap.forEach {
        val maxWeight = it.key
        val minWeight = maxWeight - 100
        // A weight outside every band, such as 500, keeps the default inter font. A value of 650
        // picks inter_bold.
        if (weight in minWeight..maxWeight) {
            fontWeight = o_2.a(context, getResourceIdentifier(context, it.value, "font"))
        }
    }
    return fontWeight
}

internal fun Context.getYunoLanguage(): String = getYunoLanguage(this)

internal fun List<String>.mapListProviderFraud(): Boolean = mapListProviderFraud(this)

internal fun Long.logTimeDifference(): String = logTimeDifference(this)

internal fun ParamsRepositoryPayment.getYunoOpenPayDeviceID(context: Context): String? = getYunoOpenPayDeviceID(this, context)
