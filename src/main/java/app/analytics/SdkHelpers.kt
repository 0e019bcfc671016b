/*
 * Gathers unrelated helpers behind one class whose `$type` selects the flag value that get()
 * returns, and the companion object holds ten shared instances. The same object also acts as a
 * barcode encoder that hands each format to its own encoder, and as a subtitle parser factory that
 * accepts no format. It also acts as a response handler that accepts certain status codes. The
 * video file cache and the error classification are built lazily under a lock and kept in static
 * fields of other classes, so every caller shares them.
 */
package app.analytics

import android.content.Context

import barcode.BarcodeEncoder
import barcode.SymbolFormat
import com.facebook.FacebookException
import com.google.android.gms.internal.measurement.zzoy
import com.google.android.gms.internal.measurement.zzqf
import com.google.android.gms.internal.measurement.zzqi
import com.google.android.gms.internal.measurement.zzql
import database.DatabaseHelper
import datamatrix.DataMatrixEncoder
import encoding.HexEncoder
import events.EventValidation
import formats.TrackFormat
import linear.CodabarEncoder
import linear.LinearCodeEncoder
import linear.ProductCodeEncoder
import maps.ApplicationQueryParams
import matrix.BitGrid
import media.UserAgent
import network.HttpCall
import network.Logging
import network.ResponseHandler
import pairs.KeyValue
import pdf417.Pdf417Encoder
import qrcode.QrEncoder
import requests.AppSettingsManager
import requests.ErrorClassification
import sdk.ThreadPools
import subtitles.CueParser
import subtitles.ParserFactory
import upca.UpcAEncoder
import videocache.CachePolicy
import videocache.FileCache

import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.EnumMap
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

class SdkHelpers(val `$type`: Int) : FlagSupplier, com.google.crypto.tink.shaded.protobuf.C_2, BarcodeEncoder, ParserFactory, ResponseHandler {
    /**
     * Double-checked creation: the unlocked read skips the class-level lock once UserAgent.cache
     * is set, and the second read inside the lock stops two threads from each building a cache.
     * Only the application context reaches the database helper.
     */
    fun getVideoCache(context: Context): FileCache = UserAgent.cache ?: synchronized(SdkHelpers::class.java) {
        UserAgent.cache ?: FileCache(File(context.cacheDir, "stryly_videos"), CachePolicy(),
            DatabaseHelper(context.applicationContext, "exoplayer_internal.db", null, 1, 1)
        ).also { UserAgent.cache = it }
    }

    /**
     * Supports no format, and createParser below throws, so callers have to check this first.
     */
    override fun supports(format: TrackFormat): Boolean = false

    /**
     * Builds the default on the first call and stores it in ErrorClassification.defaultInstance,
     * so later calls return that shared object.
     */
    fun getErrorClassification(): ErrorClassification = synchronized(this) {
        if (ErrorClassification.defaultInstance == null) ErrorClassification.defaultInstance = createDefaultErrorClassification()
        ErrorClassification.defaultInstance ?: throw NullPointerException("null cannot be cast to non-null type com.facebook.internal.FacebookRequestErrorClassification")
    }

    override fun replacementBehavior(format: TrackFormat): Int = 1

    override fun createParser(format: TrackFormat): CueParser = throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")

    /**
     * When no settings are loaded for the current application id, this falls back to the library
     * defaults, not to createDefaultErrorClassification.
     */
    fun getErrorClassificationForApp(): ErrorClassification = synchronized(this) {
        val settings = AppSettingsManager.getAppSettings(ThreadPools.getApplicationId())
        if (settings == null) ErrorClassification.defaults.getDefault() else settings.errorClassification
    }

    /**
     * Returns true for status 413 whatever the body holds. It returns true for 200 only when the
     * JSON body has a status of ok in any case, such as {"status":"OK"}. Other codes, a missing
     * status or a body that is not JSON (which is logged) give false.
     */
    override fun handle(request: HttpCall, code: Int, body: String): Boolean {
        if (code == 413) return true
        if (code == 200) {
            try {
                if (JSONObject(body).optString("status", "").equals("ok", ignoreCase = true)) return true
            } catch (e: JSONException) { Logging.logger.log("error in handle()", e) }
        }
        return false
    }

    /**
     * The constructor argument picks a variant inside shared encoder classes, so EAN_8, UPC_E and
     * EAN_13 all use ProductCodeEncoder with different values. A format with no branch throws
     * IllegalArgumentException before any encoding takes place.
     */
    override fun encode(contents: String, format: SymbolFormat, width: Int, height: Int, hints: EnumMap<*, *>?): BitGrid {
        val encoder: BarcodeEncoder = when (format) {
            SymbolFormat.EAN_8 -> ProductCodeEncoder(1)
            SymbolFormat.UPC_E -> ProductCodeEncoder(2)
            SymbolFormat.EAN_13 -> ProductCodeEncoder(0)
            SymbolFormat.UPC_A -> UpcAEncoder(17)
            SymbolFormat.QR_CODE -> QrEncoder(13)
            SymbolFormat.CODE_39 -> LinearCodeEncoder(2)
            SymbolFormat.CODE_93 -> LinearCodeEncoder(3)
            SymbolFormat.CODE_128 -> LinearCodeEncoder(1)
            SymbolFormat.ITF -> LinearCodeEncoder(0)
            SymbolFormat.PDF_417 -> Pdf417Encoder()
            SymbolFormat.CODABAR -> CodabarEncoder()
            SymbolFormat.DATA_MATRIX -> DataMatrixEncoder(1)
            SymbolFormat.AZTEC -> AztecEncoder(15)
            else -> throw IllegalArgumentException("No encoder available for format $format")
        }
        return encoder.encode(contents, format, width, height, hints)
    }

    // Every flag branch first touches FlagRegistry so that it is initialised.
    override fun get(): Any? = when (`$type`) {
        // `$type` values 0 to 8 each read one flag, and some are narrowed to Int. Any other value,
        // including 9 from INSTANCE_9, falls to the else branch.
        0 -> {
            FlagRegistry.flags
            zzoy.zzP().toInt()
        }
        1 -> {
            FlagRegistry.flags
            zzoy.zzah()
        }
        2 -> {
            FlagRegistry.flags
            zzoy.zzat()
        }
        3 -> {
            FlagRegistry.flags
            zzqi.zzf()
        }
        4 -> {
            FlagRegistry.flags
            zzoy.zzd().toInt()
        }
        5 -> {
            FlagRegistry.flags
            zzoy.zzj()
        }
        6 -> {
            FlagRegistry.flags
            zzoy.zzw().toInt()
        }
        7 -> {
            FlagRegistry.flags
            zzqf.zza()
        }
        8 -> {
            FlagRegistry.flags
            zzoy.zzam().toInt()
        }
        else -> {
            FlagRegistry.flags
            zzql.zze()
        }
    }

    companion object {
        val INSTANCE_0 = SdkHelpers(0)
        val INSTANCE_1 = SdkHelpers(1)
        val INSTANCE_2 = SdkHelpers(2)
        val INSTANCE_3 = SdkHelpers(3)
        val INSTANCE_4 = SdkHelpers(4)
        val INSTANCE_5 = SdkHelpers(5)
        val INSTANCE_6 = SdkHelpers(6)
        val INSTANCE_7 = SdkHelpers(7)
        val INSTANCE_8 = SdkHelpers(8)
        val INSTANCE_9 = SdkHelpers(9)

        /**
         * Hashes the UTF-8 bytes of s with MD5 and hex-encodes the digest. A missing algorithm
         * returns the string "0" and an encoding failure returns "1" instead of throwing. A null s
         * still throws at the !! below.
         */
        fun md5Hash(s: String?): String {
            // Reading the identifier set makes sure it is initialised.
            EventValidation.validatedIdentifiers
            val resultString = try {
                MessageDigest.getInstance("MD5").let {
                    val bytes = s!!.toByteArray(Charset.forName("UTF-8"))
                    it.update(bytes, 0, bytes.size)
                    HexEncoder.encode(it.digest())
                }
            } catch (e: NoSuchAlgorithmException) {
                // Touches the SDK object so that it is initialised.
                ThreadPools
                "0"
            } catch (e: UnsupportedEncodingException) {
                ThreadPools
                "1"
            }
            return resultString
        }

        /**
         * Names of 1 to 40 characters pass the length check, and a null, empty or longer name
         * throws at once. A name already in the shared validatedIdentifiers set skips the pattern
         * check. A name that passes is added to the set, so a repeated name skips the regex.
         */
        fun validateEventName(name: String?) {
            if (name == null || name.isEmpty() || name.length > 40) {
                throw FacebookException(
                    java.lang.String.format(
                        Locale.ROOT, "Identifier '%s' must be less than %d characters",
                        name ?: "<None Provided>", 40,
                    ),
                )
            }

            val exists: Boolean = EventValidation.validatedIdentifiers.let { f -> synchronized(f) { f.contains(name) } }
            if (!exists) {
                // The first character must be a letter, digit or underscore, and later characters
                // may also be spaces or hyphens. For example, "my event-1" passes, while " x" and
                // "-x" throw.
                val pattern = Pattern.compile("^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$")
                if (!pattern.matcher(name).matches()) {
                    throw FacebookException(
                        java.lang.String.format(
                            "Skipping event named '%s' due to illegal name - must be under 40 chars and alphanumeric, _, - or space, and not start with a space or hyphen.",
                            name,
                        ),
                    )
                }
                EventValidation.validatedIdentifiers.let { f -> synchronized(f) { f.add(name) } }
            }
        }

        /**
         * Builds two code tables in which each code maps to null, the same shape parseErrorCodes
         * gives a code listed without subcodes.
         */
        fun createDefaultErrorClassification(): ErrorClassification = ErrorClassification(
            null,
            ApplicationQueryParams.toHashMap(KeyValue(2, null), KeyValue(4, null), KeyValue(9, null), KeyValue(17, null), KeyValue(341, null)),
            ApplicationQueryParams.toHashMap(KeyValue(102, null), KeyValue(190, null), KeyValue(412, null)),
            null, null, null,
        )

        /**
         * Items that are not objects, or whose code is absent or 0, are skipped. A later item with
         * the same code replaces the earlier one. For example,
         * {"items":[{"code":5,"subcodes":[7,0]},{"code":0}]} gives {5=[7]}.
         */
        fun parseErrorCodes(json: JSONObject): HashMap<Int, HashSet<Int>?>? {
            val codesArray = json.optJSONArray("items")
            // A missing or empty items array gives null, while an array whose entries are all
            // skipped gives an empty map.
            if (codesArray == null || codesArray.length() == 0) return null
            val errorCodes = HashMap<Int, HashSet<Int>?>()
            var i = 0
            while (i < codesArray.length()) {
                val codeInfo = codesArray.optJSONObject(i)
                if (codeInfo != null) {
                    val code = codeInfo.optInt("code")
                    if (code != 0) {
                        val subCodesArray = codeInfo.optJSONArray("subcodes")
                        var subCodes: HashSet<Int>? = null
                        // Zero entries are dropped, and org.json's optInt also returns 0 for
                        // non-numbers, so a subcodes array of only zeros yields an empty set, not
                        // null.
                        if (subCodesArray != null && subCodesArray.length() > 0) {
                            subCodes = HashSet<Int>()
                            var j = 0
                            while (j < subCodesArray.length()) {
                                val subCode = subCodesArray.optInt(j)
                                if (subCode != 0) subCodes.add(subCode)
                                j++
                            }
                        }
                        errorCodes[code] = subCodes
                    }
                }
                i++
            }
            return errorCodes
        }
    }
}
