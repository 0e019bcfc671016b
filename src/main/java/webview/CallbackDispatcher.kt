/*
 * Lets one object serve as many kinds of callback, with the integer `type` chosen at construction
 * deciding which branch each callback method runs. The message handler `g` either sets the
 * URL-loading override flag on a web view client (type 0) or passes a string argument to a helper
 * and wraps its result. Either way it replies with a one-element list on success, or a
 * three-element error list. The other methods forward to static use-case functions, registrars,
 * event methods or extractor factories, and they share no state beyond `type`.
 */
package webview

import android.util.Log
import android.view.View
import android.webkit.WebViewClient
import com.dortebex.modiface_makeup_plugin.ModifaceActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DatabaseRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import com.modiface.mfemakeupkit.MFEMakeupEngine
import com.valrenix.payments.features.enrollment.useCases.CancelEnrollmentUseCaseImpl
import com.valrenix.payments.features.enrollment.useCases.EnrollmentAckUseCase
import com.valrenix.payments.features.enrollment.useCases.EnrollmentCardUseCase
import com.valrenix.payments.features.enrollment.useCases.EnrollmentStateUseCase
import com.valrenix.payments.features.payment.useCases.StartPaymentUseCaseImpl
import com.valrenix.payments.network.services.enrollment.models.EnrollmentPaymentMethodResponse
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/**
 * Shared callback implementation; [type] selects which behaviour each callback runs.
 */
class CallbackDispatcher(type: Int) :
    Ag.b_2, Ug.d_2, V2.d0_2, Eb.f_2, kh.c_2,
    kh.a_2, kh.b_2, V1.u_2, r.a_2, MFEMakeupEngine.MFEMakeupEngineLoadResourcesCallback,
    Continuation<Any?, Any?> {
    /**
     * Fixed for the object's lifetime and read on every call; any value a method does not list
     * falls to that method's `else` branch.
     */
    @JvmField
    val type: Int

    /**
     * Discards its first argument and delegates, so callers that pass an extra leading value still
     * get an instance keyed only by `type`.
     */
    constructor(ignored: Any?, type: Int) : this(type)

    override fun g(message: Any?, reply: A0.i_2) {
        var wrapped: List<Any?>
        if (type == 0) {
            val args = message as List<Any?>
            val pigeon_instanceArg = args[0] as WebViewClient
            val valueArg = args[1] as Boolean
            try {
                // Only `FlutterWebViewClient` holds the flag; any other client throws here, and
                // the catch below turns that into an error reply.
                if (pigeon_instanceArg is FlutterWebViewClient) {
                    pigeon_instanceArg.shouldOverrideUrlLoadingReturnValue = valueArg
                    wrapped = listOf(null)
                } else {
                    throw IllegalStateException(
                        "This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading."
                    )
                }
            } catch (exception: Throwable) {
                // A `ProxyApiError` keeps its own code, message and details. Anything else is
                // reported by class name, `toString()`, and cause plus stack trace; for example, a
                // plain client yields `["IllegalStateException", "java.lang.IllegalStateException:
                // This WebViewClient…", "Cause: null, Stacktrace: …"]`.
                wrapped = if (exception is ProxyApiError) {
                    listOf(exception.code, exception.errorMessage, exception.details)
                } else {
                    listOf(
                        exception.javaClass.simpleName, exception.toString(),
                        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                    )
                }
            }
            reply.A(wrapped)
            return
        }
        // Every type other than 0 reads a single `String` argument; the casts sit outside the try,
        // so a malformed message throws instead of replying.
        val args = message as List<Any?>
        val selection = args[0] as String
        var result: List<Any?>
        try {
            // The helper's result is wrapped even when null, so success is always a one-element
            // list.
            result = listOf(b3.d_2.a(selection))
        } catch (exception: Throwable) {
            result = if (exception is ProxyApiError) {
                listOf(exception.code, exception.errorMessage, exception.details)
            } else {
                listOf(
                    exception.javaClass.simpleName, exception.toString(),
                    "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                )
            }
        }
        reply.A(result)
    }

    /**
     * Only types 19 and 15 have their own handlers; every other type, including 0, goes to the
     * default error handler.
     */
    public override fun accept(throwable: Any?) {
        when(type){
            19-> StartPaymentUseCaseImpl.d(throwable as Throwable?)
            15-> EnrollmentAckUseCase.a(throwable as Throwable?)
            else -> StartPaymentUseCaseImpl.a(throwable as Throwable?)
        }
    }

    /**
     * Types 13, 16 and 17 convert the enrollment response; any other type ignores the payload and
     * returns the same shared value.
     */
    public override fun apply_2(payload: Any?): Any? {
        return when(type){
            13 -> CancelEnrollmentUseCaseImpl.b(payload as EnrollmentPaymentMethodResponse?)
            16 -> EnrollmentCardUseCase.c(payload as EnrollmentPaymentMethodResponse?)
            17 -> EnrollmentStateUseCase.c(payload as EnrollmentPaymentMethodResponse?)
            else -> a0.f_2.b
        }
    }

    /**
     * Ignores the task entirely and always yields the constant 403.
     */
    override fun then(task: Task<Any?>): Any {
        return 403
    }

    /**
     * Same for every type: reports whether the view currently has focus.
     */
    public override fun a(view: View): Boolean {
        return view.hasFocus()
    }

    public override fun onMFEMakeupFinishedLoadResources() {
        ModifaceActivity.o()
    }


    /**
     * Types 5 to 8 each pick a different method on `event`; every other type calls `g`.
     */
    public override fun b(event: V2.c0_2, change: V2.e0_2, snapshot: Boolean) {
        when(type){
            5 -> event.a(change)
            6 -> event.e(change)
            7 -> event.d(change)
            8 -> event.c(change)
            else ->  event.g(change)
        }
    }

    override fun run() {
        EnrollmentAckUseCase.b()
    }


    /**
     * Returns whatever the chosen registrar builds from `builder`: type 10 uses the database
     * registrar, type 11 the sessions registrar's `b`, and all others its `a`.
     */
    override fun q(builder: Eb.u_2?): Any? {
        return when(type){
            10 -> DatabaseRegistrar.a(builder)
            11 -> FirebaseSessionsRegistrar.b(builder)
            else -> FirebaseSessionsRegistrar.a(builder)
        }
    }

    /**
     * Runs as part of the primary constructor, so the secondary constructor also sets `type`
     * through it.
     */
    init {
        this.type = type
    }

    /**
     * Builds a new one-element array on each call; types 18 and 22 choose their own extractor, and
     * any other type gets the default one.
     */
    override fun c(): Array<V1.r_2?>? {
        when (type) {
            18 -> return arrayOf<V1.r_2?>(W1.a_2(0))
            22 -> return arrayOf<V1.r_2?>(a2.b_2())
            else -> return arrayOf<V1.r_2?>(b2.b_2())
        }
    }

    /**
     * Looks up an optional extension extractor's constructor by reflection; the FLAC cases
     * return null when the native FLAC library is not available.
     */
    @Throws(
        ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun d(): Constructor<*>? {
        // The primitive `int` class, so `getConstructor(intType)` matches a constructor taking
        // `int` rather than `Integer`.
        val intType: Class<Int>? = Int::class.javaPrimitiveType
        val factoryConstructor: Constructor<*>? = null
        return when (type) {
            // `invoke` returns `Any?`, so only a Boolean `true` passes; `false` or `null` leads to
            // the null result. A missing class still throws `ClassNotFoundException` to the
            // caller.
            3 -> if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                .asSubclass(V1.r_2::class.java)
                .getConstructor(intType) else factoryConstructor

            // No availability check for MIDI: if the class is absent, `Class.forName` throws
            // rather than returning null.
            4 -> Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                .asSubclass(V1.r_2::class.java)
                .getConstructor()

            // Same check as type 3, but against the older player package, and the result is cast
            // to `c5.i_2` instead.
            26 -> if (true == Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                .asSubclass(c5.i_2::class.java)
                .getConstructor(intType) else factoryConstructor

            else -> Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor")
                .asSubclass(c5.i_2::class.java)
                .getConstructor()
        }
    }
}
