/*
 * Subclasses call showLoading to toggle an overlay that is created on first use. The loader's
 * timeout calls onLoaderTimeOut, which hides the loader unless a subclass overrides it. The
 * reporters are looked up in the injector on every read, and disposables is cleared in onDestroy.
 */
package com.valrenix.payments.features.base.ui.activities

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valrenix.payments.core.Yuno
import com.valrenix.payments.core.useCases.YunoEventReporter
import com.valrenix.payments.core.useCases.YunoEventsLogsConfig
import com.valrenix.payments.core.useCases.YunoLogReporter
import com.valrenix.payments.core.useCases.YunoPublishBatch
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.views.YunoLoader
import com.valrenix.payments.network.manager.EnvMode
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Base of the SDK's screens: the loader shown over the content, the reporters taken from the
 * injector, a replaceable back-press handler and the environment label outside production.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Subclasses add their subscriptions here; they stay active until onDestroy.
     */
    val disposables = CompositeDisposable()

    /**
     * Each read asks the injector again, so nothing is cached; a reporter registered later is seen
     * on the next read.
     */
    val eventReporter: YunoEventReporter? get() = getInjector(this).getNullable()
    val logsReporter: YunoLogReporter? get() = getInjector(this).getNullable()
    val publishBatch: YunoPublishBatch? get() = getInjector(this).getNullable()

    private var onBackPressedListener: (() -> Unit)? = null

    /**
     * Built on the first showLoading call. addContentView places it above the content views
     * already added, so that call should come after setContentView, which replaces the content.
     */
    private val loader: YunoLoader by lazy {
        YunoLoader(this).also {
            it.setOnTimeout { onLoaderTimeOut() }
            addContentView(it, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    /**
     * origin is forwarded unchanged to the loader along with the state.
     */
    fun showLoading(viewState: Boolean, origin: String = "") = loader.setState(viewState, origin)

    /** Runs when the loader has been shown for longer than its timeout. */
    open fun onLoaderTimeOut() = showLoading(false)

    fun setOnBackPressedListener(listener: () -> Unit) {
        onBackPressedListener = listener
    }

    @Deprecated("Kept for the SDK's screens, which handle back presses themselves")
    override fun onBackPressed() {
        // invoke returns Unit, which is never null, so super runs only when no listener is set; a
        // set listener fully replaces the default back behavior.
        onBackPressedListener?.invoke() ?: super.onBackPressed()
    }

    fun registerEventsLogsConfig(config: YunoEventsLogsConfig) {
        // Registers the config as a singleton in this activity's injector, where code running
        // later can read it.
        getInjector(this).registerSingleton(config)
    }

    fun addEnvLabel() {
        val environment = Yuno.getInstance(this).environment
        // No label is shown in production; any other environment shows its name upper-cased in the
        // top-end corner.
        if (environment == EnvMode.production) return
        val label = TextView(this).apply {
            text = environment.name.uppercase()
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#E65100"))
        }
        addContentView(label, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }

    override fun onDestroy() {
        // clear disposes the current subscriptions but leaves the container usable; it runs before
        // super tears the activity down.
        disposables.clear()
        super.onDestroy()
    }
}
