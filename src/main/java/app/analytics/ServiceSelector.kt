/*
 * Bundles several callbacks behind one class, with `$type` choosing which flag value get()
 * returns, and the companion object holds eleven shared instances. The other members reply to
 * channel calls with an empty success, report errors and create key pair generators. They also add
 * system insets to a view's padding and lazily build the shared TokenManager.
 */
package app.analytics

import android.view.View

import broadcast.BroadcastHub
import callbacks.RendererCallback
import channels.CallHandler
import channels.ChannelReply
import channels.ChannelResult
import channels.MethodInvocation
import com.google.android.gms.internal.measurement.zzoy
import com.google.android.gms.internal.measurement.zzpn
import com.google.android.gms.internal.measurement.zzpq
import com.google.android.gms.internal.measurement.zzqc
import com.google.android.gms.internal.measurement.zzqi
import com.google.android.gms.internal.measurement.zzql
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import components.ComponentRequest
import components.RequestHandler
import crypto.EngineFactory
import errors.ErrorReporter
import insets.InsetsListener
import insets.PaddingState
import sdk.ThreadPools
import sdk.TokenManager
import tokens.TokenCache
import views.ViewRegistry

import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.Provider

class ServiceSelector(val `$type`: Int) : FlagSupplier, RendererCallback, EngineFactory, InsetsListener, RequestHandler, CallHandler {
    /**
     * Double-checked creation of the static TokenManager.instance under this instance's lock. It
     * is built from the broadcast hub of the application context and a new TokenCache.
     */
    fun getInstance2(): TokenManager = TokenManager.instance ?: synchronized(this) {
        TokenManager.instance ?: TokenManager(
            BroadcastHub.getInstance(ThreadPools.getApplicationContext()),
            TokenCache(1),
        ).also {
            TokenManager.instance = it
        }
    }

    /**
     * Anything that is not a Throwable fails the cast with ClassCastException.
     */
    override fun accept(o: Any?) { ErrorReporter.report(o as Throwable) }

    /**
     * Adds the insets to the values already in padding, swapping left and right for right-to-left
     * layouts, then applies them to the view. Example: a left inset of 10, a right inset of 0 and
     * a start padding of 16 give a start of 26 in LTR, while in RTL the 10 goes to end instead.
     * The insets are returned unchanged.
     */
    override fun onApplyInsets(view: View, insets: K0.w0_2, padding: PaddingState): K0.w0_2 {
        padding.bottom += insets.a()
        // Reading the registry makes sure it is initialised.
        val registry = ViewRegistry.map
        val isRtl = view.layoutDirection == android.util.LayoutDirection.RTL
        val left = insets.b()
        val right = insets.c()
        padding.start += if (isRtl) right else left
        val start = padding.start
        padding.end += if (isRtl) left else right
        val end = padding.end
        val bottom = padding.bottom
        view.setPaddingRelative(start, padding.top, end, bottom)
        return insets
    }

    /**
     * An unknown algorithm, or one the given provider lacks, throws NoSuchAlgorithmException.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any =
        if (provider == null) KeyPairGenerator.getInstance(algorithm)
        else KeyPairGenerator.getInstance(algorithm, provider)

    /**
     * Replies success(null) to every method, whatever its name or arguments.
     */
    override fun onMethodCall(call: MethodInvocation, result: ChannelResult) = (result as ChannelReply).success(null)

    override fun create(request: ComponentRequest): Any? = AnalyticsConnectorRegistrar.zza(request)

    // Every flag branch first touches FlagRegistry so that it is initialised.
    override fun get(): Any? = when (`$type`) {
        // Types 0 to 8 read one flag each. Types 9 and 17 fall to the else branch, which reads
        // zzqc.zza() without first reading FlagRegistry.flags.
        0 -> {
            FlagRegistry.flags
            zzoy.zzI()
        }
        1 -> {
            FlagRegistry.flags
            zzoy.zzV()
        }
        2 -> {
            FlagRegistry.flags
            zzoy.zzt().toInt()
        }
        3 -> {
            FlagRegistry.flags
            zzqi.zzc()
        }
        4 -> {
            FlagRegistry.flags
            zzoy.zzp().toInt()
        }
        5 -> {
            FlagRegistry.flags
            zzoy.zzar().toInt()
        }
        6 -> {
            FlagRegistry.flags
            zzpq.zzc()
        }
        7 -> {
            FlagRegistry.flags
            zzpn.zzc()
        }
        8 -> {
            FlagRegistry.flags
            zzql.zzf()
        }
        else -> zzqc.zza()
    }

    companion object {
        val INSTANCE_0 = ServiceSelector(0)
        val INSTANCE_1 = ServiceSelector(1)
        val INSTANCE_2 = ServiceSelector(2)
        val INSTANCE_3 = ServiceSelector(3)
        val INSTANCE_4 = ServiceSelector(4)
        val INSTANCE_5 = ServiceSelector(5)
        val INSTANCE_6 = ServiceSelector(6)
        val INSTANCE_7 = ServiceSelector(7)
        val INSTANCE_8 = ServiceSelector(8)
        val INSTANCE_9 = ServiceSelector(9)
        /**
         * Type 17 has no branch of its own in get(), so it returns the same value as INSTANCE_9.
         */
        val INSTANCE_17 = ServiceSelector(17)
    }
}
