/*
 * Carries visual settings for covers, the bar, borders, text, pin, badge, animation, progress and
 * the story header as a value type. Every constructor field except fontData is nullable. equals,
 * hashCode and toString all walk the same full field list in the same order, so two styles built
 * from the same settings compare equal and hash alike. typeface is separate mutable state outside
 * that contract, and the companion serves as the type's serializer.
 */
package app.peltedor.model

import android.graphics.Typeface
import app.peltedor.font.FontData
import com.fentavio.peltedor.DaldeLiaAnimation
import com.fentavio.peltedor.DaldeLiaListOrientation
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

/**
 * The class is final, so the is check in equals admits only PeltedorStyle itself and equality
 * stays symmetric.
 */
internal class PeltedorStyle(
    val deviceWidth: Float?,
    val deviceHeight: Float?,
    val previewWidth: Float?,
    val previewHeight: Float?,
    val barSections: Int?,
    val barOrientation: DaldeLiaListOrientation?,
    val barCoverHorizontalSpace: Float?,
    val barCoverVerticalSpace: Float?,
    val barBackgroundColor: Int?,
    val barMarginTop: Float?,
    val barMarginBottom: Float?,
    val barMarginStart: Float?,
    val barMarginEnd: Float?,
    val energizedStyle: EnergizedStyle?,
    val coverWidth: Float?,
    val coverHeight: Float?,
    val coverBackgroundColor: Int?,
    val borderRadius: Float?,
    val borderWidth: Float?,
    val borderSpace: Float?,
    val coverTitleSpace: Float?,
    val textVisible: Boolean?,
    val fontData: FontData,
    val fontSize: Float?,
    val textLineCount: Int?,
    val textAlignment: TextAlignment?,
    val borderUnseenColors: List<Int?>?,
    val borderSeenColors: List<Int?>?,
    val textUnseenColor: Int?,
    val textSeenColor: Int?,
    val pinVisible: Boolean?,
    val pinIcon: PinIcon?,
    val pinBackgroundColor: Int?,
    val pinColor: Int?,
    val pinSize: Float?,
    val pinRadius: Float?,
    val pinPosition: MediaAsset?,
    val badgeTextSize: Float?,
    val badgePosition: MediaAsset?,
    val animation: DaldeLiaAnimation?,
    val progressBackgroundColor: Int?,
    val progressFillColor: Int?,
    val storyTitleIsVisible: Boolean?,
    val storyCoverIsVisible: Boolean?,
    val storyCloseIsVisible: Boolean?,
    val storyHeaderShadowVisible: Boolean?
) {
    // The serializer is built with argument 0, and the descriptor declares the encoded form as one
    // string primitive named PeltedorStyle.
    companion object : PeltedorSerializer<PeltedorStyle>(0) {
        /**
         * JvmField exposes the descriptor to Java callers as a plain static field rather than
         * through a getter.
         */
        @JvmField
        val serialDescriptor = PrimitiveSerialDescriptor("PeltedorStyle", PrimitiveKind.STRING)
    }

    // Set after construction, typeface is left out of equals, hashCode and toString, so two styles
    // that differ only here are equal, share a hash and print alike.
    var typeface: Typeface? = null

    // Compares every constructor field with ==, where a null equals only another null; the first
    // mismatch returns false.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PeltedorStyle) return false

        // Float fields compare by value, so a null width never equals one of 0f.
        if (deviceWidth != other.deviceWidth) return false
        if (deviceHeight != other.deviceHeight) return false
        if (previewWidth != other.previewWidth) return false
        if (previewHeight != other.previewHeight) return false
        if (barSections != other.barSections) return false
        if (barOrientation != other.barOrientation) return false
        if (barCoverHorizontalSpace != other.barCoverHorizontalSpace) return false
        if (barCoverVerticalSpace != other.barCoverVerticalSpace) return false
        if (barBackgroundColor != other.barBackgroundColor) return false
        if (barMarginTop != other.barMarginTop) return false
        if (barMarginBottom != other.barMarginBottom) return false
        if (barMarginStart != other.barMarginStart) return false
        if (barMarginEnd != other.barMarginEnd) return false
        // energizedStyle, fontData, pinIcon, the two positions and the enum fields count as equal
        // through their own equals.
        if (energizedStyle != other.energizedStyle) return false
        if (coverWidth != other.coverWidth) return false
        if (coverHeight != other.coverHeight) return false
        if (coverBackgroundColor != other.coverBackgroundColor) return false
        if (borderRadius != other.borderRadius) return false
        if (borderWidth != other.borderWidth) return false
        if (borderSpace != other.borderSpace) return false
        if (coverTitleSpace != other.coverTitleSpace) return false
        if (textVisible != other.textVisible) return false
        // fontData is the only non-null field, so it is compared and hashed without a null guard.
        if (fontData != other.fontData) return false
        if (fontSize != other.fontSize) return false
        if (textLineCount != other.textLineCount) return false
        if (textAlignment != other.textAlignment) return false
        // Color lists compare element by element in order, nulls included: [red, blue] and [blue,
        // red] differ, as do [red] and [red, null].
        if (borderUnseenColors != other.borderUnseenColors) return false
        if (borderSeenColors != other.borderSeenColors) return false
        if (textUnseenColor != other.textUnseenColor) return false
        if (textSeenColor != other.textSeenColor) return false
        if (pinVisible != other.pinVisible) return false
        if (pinIcon != other.pinIcon) return false
        if (pinBackgroundColor != other.pinBackgroundColor) return false
        if (pinColor != other.pinColor) return false
        if (pinSize != other.pinSize) return false
        if (pinRadius != other.pinRadius) return false
        if (pinPosition != other.pinPosition) return false
        if (badgeTextSize != other.badgeTextSize) return false
        if (badgePosition != other.badgePosition) return false
        if (animation != other.animation) return false
        if (progressBackgroundColor != other.progressBackgroundColor) return false
        if (progressFillColor != other.progressFillColor) return false
        if (storyTitleIsVisible != other.storyTitleIsVisible) return false
        if (storyCoverIsVisible != other.storyCoverIsVisible) return false
        if (storyCloseIsVisible != other.storyCloseIsVisible) return false
        // The last field is returned directly instead of through the if-false pattern, with the
        // same effect.
        return storyHeaderShadowVisible == other.storyHeaderShadowVisible
    }

    // Folds the fields in the order equals lists them, multiplying by 31 before each addition and
    // using 0 for nulls; Int overflow wraps silently.
    override fun hashCode(): Int {
        // Example: with only deviceWidth set, result starts at that Float's hash, each later null
        // field multiplies it by 31, and fontData's hash is added at its place in the list.
        var result = deviceWidth?.hashCode() ?: 0
        result = 31 * result + (deviceHeight?.hashCode() ?: 0)
        result = 31 * result + (previewWidth?.hashCode() ?: 0)
        result = 31 * result + (previewHeight?.hashCode() ?: 0)
        result = 31 * result + (barSections?.hashCode() ?: 0)
        result = 31 * result + (barOrientation?.hashCode() ?: 0)
        result = 31 * result + (barCoverHorizontalSpace?.hashCode() ?: 0)
        result = 31 * result + (barCoverVerticalSpace?.hashCode() ?: 0)
        result = 31 * result + (barBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (barMarginTop?.hashCode() ?: 0)
        result = 31 * result + (barMarginBottom?.hashCode() ?: 0)
        result = 31 * result + (barMarginStart?.hashCode() ?: 0)
        result = 31 * result + (barMarginEnd?.hashCode() ?: 0)
        result = 31 * result + (energizedStyle?.hashCode() ?: 0)
        result = 31 * result + (coverWidth?.hashCode() ?: 0)
        result = 31 * result + (coverHeight?.hashCode() ?: 0)
        result = 31 * result + (coverBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (borderRadius?.hashCode() ?: 0)
        result = 31 * result + (borderWidth?.hashCode() ?: 0)
        result = 31 * result + (borderSpace?.hashCode() ?: 0)
        result = 31 * result + (coverTitleSpace?.hashCode() ?: 0)
        result = 31 * result + (textVisible?.hashCode() ?: 0)
        // Because null contributes 0, a null field and one whose value hashes to 0 give the same
        // hash, while equals still tells them apart.
        result = 31 * result + fontData.hashCode()
        result = 31 * result + (fontSize?.hashCode() ?: 0)
        result = 31 * result + (textLineCount?.hashCode() ?: 0)
        result = 31 * result + (textAlignment?.hashCode() ?: 0)
        // List hashes depend on element order, matching the ordered comparison in equals.
        result = 31 * result + (borderUnseenColors?.hashCode() ?: 0)
        result = 31 * result + (borderSeenColors?.hashCode() ?: 0)
        result = 31 * result + (textUnseenColor?.hashCode() ?: 0)
        result = 31 * result + (textSeenColor?.hashCode() ?: 0)
        result = 31 * result + (pinVisible?.hashCode() ?: 0)
        result = 31 * result + (pinIcon?.hashCode() ?: 0)
        result = 31 * result + (pinBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (pinColor?.hashCode() ?: 0)
        result = 31 * result + (pinSize?.hashCode() ?: 0)
        result = 31 * result + (pinRadius?.hashCode() ?: 0)
        result = 31 * result + (pinPosition?.hashCode() ?: 0)
        result = 31 * result + (badgeTextSize?.hashCode() ?: 0)
        result = 31 * result + (badgePosition?.hashCode() ?: 0)
        result = 31 * result + (animation?.hashCode() ?: 0)
        result = 31 * result + (progressBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (progressFillColor?.hashCode() ?: 0)
        result = 31 * result + (storyTitleIsVisible?.hashCode() ?: 0)
        result = 31 * result + (storyCoverIsVisible?.hashCode() ?: 0)
        result = 31 * result + (storyCloseIsVisible?.hashCode() ?: 0)
        // A field hashed here but not compared in equals would let equal styles hash differently.
        result = 31 * result + (storyHeaderShadowVisible?.hashCode() ?: 0)
        return result
    }

    // Prints every constructor field by name in declaration order, nulls as null and list fields
    // in their own toString form.
    override fun toString(): String {
        return "PeltedorStyle(deviceWidth=$deviceWidth, deviceHeight=$deviceHeight, previewWidth=$previewWidth, previewHeight=$previewHeight, barSections=$barSections, barOrientation=$barOrientation, barCoverHorizontalSpace=$barCoverHorizontalSpace, barCoverVerticalSpace=$barCoverVerticalSpace, barBackgroundColor=$barBackgroundColor, barMarginTop=$barMarginTop, barMarginBottom=$barMarginBottom, barMarginStart=$barMarginStart, barMarginEnd=$barMarginEnd, energizedStyle=$energizedStyle, coverWidth=$coverWidth, coverHeight=$coverHeight, coverBackgroundColor=$coverBackgroundColor, borderRadius=$borderRadius, borderWidth=$borderWidth, borderSpace=$borderSpace, coverTitleSpace=$coverTitleSpace, textVisible=$textVisible, fontData=$fontData, fontSize=$fontSize, textLineCount=$textLineCount, textAlignment=$textAlignment, borderUnseenColors=$borderUnseenColors, borderSeenColors=$borderSeenColors, textUnseenColor=$textUnseenColor, textSeenColor=$textSeenColor, pinVisible=$pinVisible, pinIcon=$pinIcon, pinBackgroundColor=$pinBackgroundColor, pinColor=$pinColor, pinSize=$pinSize, pinRadius=$pinRadius, pinPosition=$pinPosition, badgeTextSize=$badgeTextSize, badgePosition=$badgePosition, animation=$animation, progressBackgroundColor=$progressBackgroundColor, progressFillColor=$progressFillColor, storyTitleIsVisible=$storyTitleIsVisible, storyCoverIsVisible=$storyCoverIsVisible, storyCloseIsVisible=$storyCloseIsVisible, storyHeaderShadowVisible=$storyHeaderShadowVisible)"
    }
}
