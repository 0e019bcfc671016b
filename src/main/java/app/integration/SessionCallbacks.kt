/*
 * Four unrelated callback interfaces share one class whose four untyped fields are filled by
 * whichever constructor applies, and each override casts them back to the types its constructor
 * stored. The camera path starts in apply, which registers a capture session as opening and then
 * builds a second instance. That instance's openCaptureSession swaps the session's held surfaces
 * and starts device-level session creation under the session lock. The other overrides adapt a
 * payment lookup, a login result bundle, request-error retries and a component factory.
 */
package app.integration

import android.content.Context
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.camera.core.impl.DeferrableSurface
import app.analytics.CompatWrapper
import appcore.CoreApp
import auth.LoginToken
import auth.LoginTokenManager
import capture.CaptureSession
import checks.StateChecks
import com.android.volley.VolleyError
import com.facebook.FacebookException
import com.valrenix.payments.features.payment.useCases.GetPaymentInformationUseCaseImpl
import completer.CompletionCallback
import completer.TaskCallback
import components.Qualified
import components.Request2
import components.RequestHandler
import devicecompat.DeviceCompatImpl
import functions.Mapper
import futureadapter.CompleterFutures
import futures.CaptureCallback
import futures.FailedFuture
import futures.FutureUtils
import installation.InstallationService
import listenable.PendingFuture
import login.PendingLogin
import network.RequestErrorListener
import platform.BundleUtils
import platform.LoginResultListener
import platforminfo.PlatformInfo
import requests.ParamsUtils
import retry.RetryingPoster
import safety.CrashGuard
import sessionconfig.CaptureSessionConfig
import surfaces.DeferrableSurfaceRef
import tasks.UpdateDataRunnable
import threading.ThreadHelper
import tokens.TokenResponse
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService

class SessionCallbacks : LoginResultListener, Mapper, RequestErrorListener, TaskCallback, CaptureCallback, RequestHandler {
    /**
     * These fields have no fixed meaning: each constructor fills them in a different order, and
     * only the override matching that constructor reads them back correctly.
     */
    val owner: Any
    val context: Any
    val params: Any
    val url: Any

    constructor(
        poster: RetryingPoster,
        context: Context,
        params: LinkedHashMap<*, *>,
        url: String
    ) {
        this.owner = poster
        this.context = context
        this.params = params
        this.url = url
    }

    constructor(
        useCase: GetPaymentInformationUseCaseImpl, threeDsHttpResponse: String, transactionId: String, browserInfo: String
    ) {
        this.context = useCase
        this.url = threeDsHttpResponse
        this.owner = transactionId
        this.params = browserInfo
    }

    /**
     * apply expects url, owner, context and params to hold the session, the camera device, the
     * session config and the surface list. The instance it creates holds the session, the
     * surfaces, the wrapper and the config, which is the order openCaptureSession reads.
     */
    constructor(o1: Any, o2: Any, o3: Any, o4: Any) {
        this.url = o1
        this.owner = o2
        this.context = o3
        this.params = o4
    }

    constructor(
        paymentMethod: String,
        loginManager: LoginStatusLogger,
        magicTokenFetchData: PendingLogin,
        threeDsHttpResponse: String
    ) {
        this.url = paymentMethod
        this.context = loginManager
        this.params = magicTokenFetchData
        this.owner = threeDsHttpResponse
    }

    override fun apply(p0: Any?): PendingFuture {
        val session = this.url as CaptureSession
        val device = this.owner as CameraDevice
        val config = this.context as CaptureSessionConfig
        val surfaces = this.params as List<*>
        // With the quirk enabled, every other session still opening is force-closed before this
        // one starts.
        if (session.closeQuirk.enabled) {
            @Suppress("UNCHECKED_CAST")
            for (other in session.registry.getOpeningSessions() as ArrayList<CaptureSession>) {
                other.forceClose()
            }
        }
        session.log("start openCaptureSession")
        val failed: FailedFuture
        // The lock order is the session lock, then the registry lock, and the session is recorded
        // as opening before device creation can begin.
        synchronized(session.lock) {
            if (!session.openerDisabled) {
                val registry = session.registry
                synchronized(registry.lock) {
                    @Suppress("UNCHECKED_CAST")
                    (registry.openingSessions as LinkedHashSet<CaptureSession>).add(session)
                }
                val handler = session.handler
                val wrapper = CompatWrapper(device, handler)
                // CompleterFutures hands a completer to the new instance's openCaptureSession,
                // which stores it as session.openCompleter.
                session.openFuture = CompleterFutures.create(SessionCallbacks(session, surfaces, wrapper, config))
                FutureUtils.addCallback(session.openFuture, CompatWrapper(session, 24), ThreadHelper.directExecutor())
                return FutureUtils.nonCancellationPropagating(session.openFuture)
            }
            // When the opener is disabled, no session is registered and the caller gets an already
            // failed future carrying this cancellation.
            val e = CancellationException("Opener is disabled")
            failed = FailedFuture(e, 1)
        }
        return failed
    }

    /**
     * Passes the use case, the response, the transaction id, the browser info and the mapped list
     * to the static helper, in the order the second constructor stored them.
     */
    override fun map(p0: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        return GetPaymentInformationUseCaseImpl.a(
            this.context as GetPaymentInformationUseCaseImpl,
            this.url as String,
            this.owner as String,
            this.params as String,
            p0 as List<Nothing>,
        )
    }

    /**
     * There are three outcomes. An error type in the bundle reports FAILED, a complete token
     * reports success, and a null bundle or incomplete token reports CANCELLED. Each path logs its
     * own status event before reporting.
     */
    override fun handleLoginResult(intent: Bundle?) {
        val authId = url as String
        val statusLogger = context as LoginStatusLogger
        val bundle = params as PendingLogin
        val accessToken = owner as String
        val stringArrayList = bundle.result
        if (intent != null) {
            val string = intent.getString("com.facebook.platform.status.ERROR_TYPE")
            val string2 = intent.getString("com.facebook.platform.status.ERROR_DESCRIPTION")
            val logger = statusLogger.eventLogger
            if (string != null) {
                val facebookException = FacebookException("${string}: ${string2}")
                // Logging is skipped while CrashGuard marks the logger as crashing. Any throwable
                // from logging goes to CrashGuard, so the FAILED result below is still reported.
                if (!CrashGuard.isObjectCrashing(statusLogger)) {
                    try {
                        val logCompletedE1 = LoginStatusLogger.worker
                        val bundle = LoginEvents.newBundle(authId)
                        bundle.putString("2_result", LoginResultCode.ERROR.loggingValue())
                        bundle.putString("5_error_message", facebookException.toString())
                        logger.logEvent(bundle, "fb_mobile_login_status_complete")
                    } catch (e1: Throwable) {
                        CrashGuard.handleThrowable(statusLogger, e1)
                    }
                }
                stringArrayList.error("FAILED", facebookException.message, null)
                return
            }
            val string3 = intent.getString("com.facebook.platform.extra.ACCESS_TOKEN")
            // A missing expiry falls back to Date(0), the epoch, rather than failing.
            val expires = BundleUtils.getDate(
                intent,
                "com.facebook.platform.extra.EXPIRES_SECONDS_SINCE_EPOCH",
                Date(0)
            )
            val arrayList = intent.getStringArrayList("com.facebook.platform.extra.PERMISSIONS")
            val string4 = intent.getString("signed request")
            val string5 = intent.getString("graph_domain")
            val dataAccessExpiration = BundleUtils.getDate(intent,
                "com.facebook.platform.extra.EXTRA_DATA_ACCESS_EXPIRATION_TIME",
                Date(0)
            )
            // The user id comes only from the signed request; without one, the token check below
            // fails.
            val str2: String? = if (string4 == null || string4.isEmpty()){
                null
            } else {
                ParamsUtils.parseUserId(string4)
            }
            // The token, the permissions and the user id must all be non-empty. An empty
            // permissions list alone turns the result into a cancellation.
            if (string3 != null && !string3.isEmpty() && arrayList != null && !arrayList.isEmpty() && str2 != null && !str2.isEmpty()) {
                val token = LoginToken(string3, accessToken, str2, arrayList, null, null, null, expires, null, dataAccessExpiration, string5)
                // The token becomes the current one before the success event is logged and the
                // result is sent.
                LoginTokenManager.holder.getInstance().setCurrentToken(token, true)
                com.bumptech.glide.d_2.j()
                if (!CrashGuard.isObjectCrashing(statusLogger)) {
                    try {
                        val logCompletedE2 = LoginStatusLogger.worker
                        val bundle2 = LoginEvents.newBundle(authId)
                        bundle2.putString("2_result", LoginResultCode.SUCCESS.loggingValue())
                        logger.logEvent(bundle2, "fb_mobile_login_status_complete")
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(statusLogger, e)
                    }
                }
                stringArrayList.success(TokenResponse(token))
                return
            }
            // Reached when the bundle lacked a usable token; it falls through to the same
            // CANCELLED error as a null bundle.
            statusLogger.logCancellation(authId)
        } else {
            statusLogger.logCancellation(authId)
        }
        stringArrayList.error("CANCELLED", "User has cancelled login with facebook", null)
    }

    override fun onRequestError(volleyError: VolleyError?) {
        val poster = this.owner as RetryingPoster
        val context = this.context as Context
        val params = this.params as LinkedHashMap<*, *>
        val url = this.url as String
        // Retry up to three times, five seconds apart.
        var retryCount = poster.retryCount
        if (retryCount < 3) {
            retryCount++
            poster.retryCount = retryCount
            Handler(Looper.getMainLooper()).postDelayed(UpdateDataRunnable(poster, context, params, url, 20), 5 * 1000L)
        }
    }

    /**
     * Resolves the four qualifiers in the order url, owner, context, params. The first three must
     * map to Executor and the last to ScheduledExecutorService, or the casts throw.
     */
    override fun createComponent(p0: Request2): Any {
        return InstallationService(
            p0.get(CoreApp::class.java) as CoreApp,
            p0.getProvider(PlatformInfo::class.java),
            p0.getQualified(url as Qualified) as Executor,
            p0.getQualified(owner as Qualified) as Executor,
            p0.getQualified(context as Qualified) as Executor,
            p0.getQualified(params as Qualified) as ScheduledExecutorService
        )
    }

    @Throws(CameraAccessExceptionCompat::class, DeferrableSurface.SurfaceClosedException::class)
    override fun openCaptureSession(completer: CompletionCallback?): Any {
        val session = this.url as CaptureSession
        @Suppress("UNCHECKED_CAST")
        val list = this.owner as List<DeferrableSurfaceRef>
        val wrapper = this.context as CompatWrapper
        val params = this.params as CaptureSessionConfig
        // All steps run under the session lock, which is reentrant, so the nested blocks on the
        // same lock do not block.
        synchronized(session.lock) {
            var isEmpty: Boolean
            synchronized(session.lock) {
                // Release the surfaces held by an earlier open before acquiring the new ones.
                synchronized(session.lock) {
                    val held = session.heldSurfaces
                    if (held != null) {
                        @Suppress("UNCHECKED_CAST")
                        for (surface in held as List<DeferrableSurfaceRef>) {
                            surface.decrementUseCount()
                        }
                        session.heldSurfaces = null
                    }
                }
                // Use counts are incremented in order. If surface i throws SurfaceClosedException,
                // surfaces 0 to i-1 are decremented again and the exception propagates. Example:
                // with three surfaces and the second closed, i is 1, only the first is rolled
                // back, and heldSurfaces stays null.
                val empty = list.isEmpty()
                isEmpty = false
                if (!empty) {
                    var i = 0
                    try {
                        do {
                            list[i].incrementUseCount()
                            i++
                        } while (i < list.size)
                    } catch (e: DeferrableSurface.SurfaceClosedException) {
                        for (j in i - 1 downTo 0) {
                            list[j].decrementUseCount()
                        }
                        throw e
                    }
                }
                session.heldSurfaces = list
            }
            // isEmpty is never set to true, so this check passes only when no completer was stored
            // by an earlier open.
            StateChecks.requireState("The openCaptureSessionCompleter can only set once!",
                if (session.openCompleter == null) true else isEmpty)
            session.openCompleter = completer
            (wrapper.impl as DeviceCompatImpl).createCaptureSession(params)
            return "openCaptureSession[session=$session]"
        }
    }
}
