/*
 * Builds a screen by inflating a layout and adding the views created from the model's header, body
 * and bottom component models into their containers, all sharing one request view model taken from
 * the injector. While the view is attached, it merges the view model's responses into the model's
 * state and mirrors its loading flag on the activity. Actions emitted by the model either run the
 * close callback or are executed with the context, settings, view model and state. Subscriptions
 * are rebuilt on attach, and on resume while attached. On detach they are cleared along with the
 * view model.
 */
package com.valrenix.components.ui

import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.valrenix.components.extensions.updateStateMap
import com.valrenix.components.models.ScreenModelView
import com.valrenix.components.models.base.ActionModel
import com.valrenix.components.models.base.ActionType
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.base.execute
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.components.ui.factories.createViewWithModel
import com.valrenix.payments.R
import com.valrenix.payments.base.viewModels.DynamicRequestResponse
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.base.ui.activities.BaseActivity

import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver

class ScreenView(
    private val context: Context,
    private val lifecycle: Lifecycle,
    private val model: ScreenModelView,
    // Resolved from the injector: cached instance first, then a creator (whose result is cached), then a factory.
    private val viewModel: DynamicRequestViewModel = run {
        val injector = context.getInjector()
        val name = DynamicRequestViewModel::class.java.name
        when {
            injector.instances.containsKey(name) -> injector.instances[name] as DynamicRequestViewModel
            injector.creators.containsKey(name) -> {
                val instance = injector.creators[name]!!.invoke()
                injector.instances.put(name, instance)
                instance as DynamicRequestViewModel
            }
            // A factory result is not cached, so each screen built this way gets its own view
            // model.
            injector.factories.containsKey(name) -> injector.factories[name]!!.invoke() as DynamicRequestViewModel
            else -> throw Exception(DynamicRequestViewModel::class.java.canonicalName + "Object not injected ")
        }
    }
) : StateViewLifecycleObserver {

    override val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    private val viewModelDisposables = CompositeDisposable()
    // Lazy, so the lookup waits until setUpView runs, after view has been inflated.
    private val headerContainer by lazy { view.findViewById<LinearLayout>(R.id.layout_header) }
    private val bodyContainer by lazy { view.findViewById<LinearLayout>(R.id.layout_body) }
    private val bottomContainer by lazy { view.findViewById<LinearLayout>(R.id.layout_bottom) }
    private var onClose: (() -> Unit)? = null

    // Initialized before the init block runs, because property initializers and init blocks
    // execute in declaration order.
    val view: View = View.inflate(context, R.layout.screen_dinamic_view, null)

    init {
        lifecycle.addObserver(this)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && view.isAttachedToWindow) {
                disposables.clear()
                subscribeActions()
            }
        })
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Subscribes on every attach, replacing any earlier subscriptions.
                subscribeViewModel()
            }

            override fun onViewDetachedFromWindow(v: View) {
                viewModelDisposables.clear()
                disposables.clear()
                // Detaching ends the shared view model's work, not just this screen's
                // subscriptions.
                viewModel.onCleared()
            }
        })
        setUpView()
    }


    private fun setUpView() {
        val header = model.header.getView()
        val body = model.body.getView()
        val bottom = model.bottom.getView()

        // A section whose model yields no view is left empty instead of failing.
        header?.let { headerContainer.addView(it) }
        body?.let { bodyContainer.addView(it) }
        bottom?.let { bottomContainer.addView(it) }
    }

    private fun subscribeViewModel() {
        // Clearing before adding prevents duplicate handlers when the view is attached again.
        viewModelDisposables.clear()
        viewModelDisposables.add(viewModel.onRequestResponse.subscribe { response: DynamicRequestResponse -> applyResponse(this, response) })
        viewModelDisposables.add(viewModel.loadingChange.subscribe { loading: Boolean -> setLoading(this, loading) })
        disposables.clear()
        subscribeActions()
    }


    private fun isLoading(isLoading: Boolean) {

        // Outside a BaseActivity the loading flag is silently dropped.
        if (context is BaseActivity) {
            context.showLoading(isLoading)
        }
    }

    private fun subscribeActions() {
        // A model without an action stream leaves the screen with no action handling.
        val actions = model.actions ?: return
        // Errors go to a consumer that discards them. In RxJava's LambdaObserver, an exception
        // thrown in onNext disposes the observer, so any failure ends action handling until the
        // next resume or attach resubscribes.
        val observer = LambdaObserver(
            { action: Any? -> performAction(this, action) },
            { error: Throwable -> ignoreFailure(error) },
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        )
        actions.subscribe(observer)
        // Adding the observer lets disposables.clear() cancel this subscription.
        disposables.add(observer)
    }

    private fun ComponentViewModel?.getView(): View? =
        context.createViewWithModel(lifecycle, this, viewModel)

    fun setOnClose(close: (() -> Unit)) {
        onClose = close
    }

    companion object {
        /**
         * Takes the error and returns Unit, so a failing stream never crashes the screen.
         */
        private fun ignoreFailure(error: Throwable) = Unit

        private fun setLoading(
            screen: ScreenView,
            loading: Boolean
        ) {
            screen.isLoading(loading)
        }

        private fun performAction(
            screen: ScreenView,
            action: Any?
        ) {
            val model = action as ActionModel
            // CLOSE_VIEW only takes this branch when setOnClose has been called. Otherwise it is
            // executed like any other action type.
            if (model.actionType == ActionType.CLOSE_VIEW && screen.onClose != null) {
                screen.onClose?.invoke()
            } else {
                model.actionType.execute(
                    screen.context,
                    model.settings,
                    screen.viewModel,
                    screen.model.state
                )
            }
        }

        private fun applyResponse(
            screen: ScreenView,
            response: DynamicRequestResponse
        ) {
            // Does nothing unless the response names a key path and the model has a state.
            val keyPath = response.keys ?: return
            val state = screen.model.state ?: return
            // The current state value must be a map. It is passed with the key path and response
            // to updateStateMap, and the result is emitted as the new state.
            state.onNext(
                updateStateMap(
                    state.value as Map<*, *>,
                    keyPath,
                    response.response
                )
            )
        }
    }
}
