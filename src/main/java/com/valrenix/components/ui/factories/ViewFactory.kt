/*
 * Maps a component model to the Android view that renders it, dispatching on the model's concrete
 * type in createViewWithModel. Stateless models get a view that is returned as built, while most
 * stateful ones are also registered as observers on the given lifecycle so their lifecycle
 * callbacks run. Containers and grids whose model asks for scrolling are wrapped in a horizontal
 * or vertical scroll view chosen from the model's orientation. An extension form on Context
 * forwards to the same dispatcher. A null or unrecognised model yields null.
 */
package com.valrenix.components.ui.factories

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import androidx.lifecycle.Lifecycle
import com.valrenix.components.models.base.ComponentViewModel
import com.valrenix.components.models.button.StateButtonComponentViewModelModel
import com.valrenix.components.models.button.StatelessButtonComponentViewModelModel
import com.valrenix.components.models.cardExpirationDateEditText.CardExpirationDateEditTextComponentViewModelModel
import com.valrenix.components.models.cardNumberEditText.CardNumberEditTextComponentViewModelModel
import com.valrenix.components.models.cardTitleItem.CardPaymentMethodItemTitle
import com.valrenix.components.models.checkbox.CheckBoxComponentViewModel
import com.valrenix.components.models.container.BaseContainerComponentViewModel
import com.valrenix.components.models.container.ContainerOrientation
import com.valrenix.components.models.container.StateContainerComponentViewModel
import com.valrenix.components.models.container.StatelessContainerComponentViewModel
import com.valrenix.components.models.container.StatelessContainerStackComponentViewModel
import com.valrenix.components.models.dropdown.DropdownComponentViewModel
import com.valrenix.components.models.dropdown.InstallmentsDropdownComponentViewModel
import com.valrenix.components.models.editText.StateEditTextComponentViewModelModel
import com.valrenix.components.models.editText.StatelessEditTextComponentViewModelModel
import com.valrenix.components.models.gridView.GridOrientation
import com.valrenix.components.models.gridView.StatelessGridViewModelModel
import com.valrenix.components.models.imageView.StatelessImageComponentViewModelModel
import com.valrenix.components.models.paymentMethod.PaymentMethodComponentViewModel
import com.valrenix.components.models.phoneInput.StatelessPhoneInputViewModelModel
import com.valrenix.components.models.radioGroup.StateRadioGroupComponentViewModel
import com.valrenix.components.models.radioGroup.StatelessRadioGroupComponentViewModel
import com.valrenix.components.models.separator.SeparatorViewModelModel
import com.valrenix.components.models.spanText.StatelessSpanTextComponentViewModelModel
import com.valrenix.components.models.text.StateTextComponentViewModelModel
import com.valrenix.components.models.text.StatelessTextComponentViewModelModel
import com.valrenix.components.models.waiting.StateWaitingComponentViewModel
import com.valrenix.components.models.webView.StatelessWebViewComponentViewModel
import com.valrenix.components.ui.button.StateButtonComponent
import com.valrenix.components.ui.button.StatelessButtonComponent
import com.valrenix.components.ui.cardExpirationDateEditText.CardExpirationDateTextView
import com.valrenix.components.ui.cardNumberEditText.CardNumberEditTextView
import com.valrenix.components.ui.cardTitleItem.CardPaymentMethodItemTitleView
import com.valrenix.components.ui.checkbox.CheckBoxView
import com.valrenix.components.ui.container.BaseContainerView
import com.valrenix.components.ui.container.StackContainerView
import com.valrenix.components.ui.container.StateContainerView
import com.valrenix.components.ui.container.StatelessContainerView
import com.valrenix.components.ui.dropdown.StatelessDropdownView
import com.valrenix.components.ui.dropdown.StatelessInstallmentsDropdownView
import com.valrenix.components.ui.editText.StateEditTextView
import com.valrenix.components.ui.editText.StatelessEditTextView
import com.valrenix.components.ui.gridView.StatelessGridViewComponentView
import com.valrenix.components.ui.imageView.StatelessImageView
import com.valrenix.components.ui.paymentMethod.PaymentMethodView
import com.valrenix.components.ui.phoneInput.PhoneInputView
import com.valrenix.components.ui.radioGroup.StateRadioGroupView
import com.valrenix.components.ui.radioGroup.StatelessRadioGroupView
import com.valrenix.components.ui.separator.SeparatorView
import com.valrenix.components.ui.spanText.StatelessSpanTextView
import com.valrenix.components.ui.text.StateTextView
import com.valrenix.components.ui.text.StatelessTextView
import com.valrenix.components.ui.waiting.StateWaitingView
import com.valrenix.components.ui.webView.StatelessWebViewComponentView
import com.valrenix.payments.base.viewModels.DynamicRequestViewModel

/**
 * Wraps a container in a scroll view that scrolls along the container's orientation. Only
 * ContainerOrientation.horizontal picks HorizontalScrollView; every other value falls back to a
 * vertical ScrollView.
 */
private fun addContainerScrollView(
    context: Context, model: BaseContainerComponentViewModel, view: BaseContainerView
): View {
    val scrollView = if (model.orientation == ContainerOrientation.horizontal) {
        HorizontalScrollView(context)
    } else {
        ScrollView(context)
    }
    // The model's width and height are applied to the wrapper, so the container scrolls within
    // that area.
    scrollView.layoutParams = ViewGroup.LayoutParams(
        model.width, model.height
    )
    // A ScrollView hosts a single direct child, so the whole container becomes that child and the
    // returned wrapper takes its place in the caller's layout.
    scrollView.addView(view)
    return scrollView
}

/**
 * Applies the same wrapping to grids, taking the direction from main_axies:
 * GridOrientation.horizontal gives HorizontalScrollView and anything else gives ScrollView.
 */
private fun addGridScrollView(
    context: Context, model: StatelessGridViewModelModel, view: StatelessGridViewComponentView
): View {
    val scrollView = if (model.main_axies == GridOrientation.horizontal) {
        HorizontalScrollView(context)
    } else {
        ScrollView(context)
    }
    scrollView.layoutParams = ViewGroup.LayoutParams(
        model.width,
        model.height
    )
    scrollView.addView(view)
    return scrollView
}

/**
 * On the JVM, both functions compile into this file's class with the same parameters, because the
 * extension receiver becomes a leading Context argument. This one is given a different JVM name so
 * the two signatures do not clash.
 */
@JvmName("createViewWithModelTwin")
internal fun Context.createViewWithModel(
    lifecycle: Lifecycle,
    model: ComponentViewModel?,
    viewModel: DynamicRequestViewModel? = null
): View? = createViewWithModel(this, lifecycle, model, viewModel)

/**
 * The checks run top to bottom and the first matching type wins, so a model that matched two of
 * these types would get the earlier view. A null model fails every is check and reaches the final
 * return null, as does any type not listed.
 */
internal fun createViewWithModel(
    context: Context,
    lifecycle: Lifecycle,
    model: ComponentViewModel?,
    viewModel: DynamicRequestViewModel? = null
): View? {
    // Stateless views
    if (model is StatelessTextComponentViewModelModel) {
        return StatelessTextView(context, model)
    }
    if (model is StatelessEditTextComponentViewModelModel) {
        return StatelessEditTextView(context, model, lifecycle)
    }
    if (model is StatelessContainerComponentViewModel) {
        val container = StatelessContainerView(context, lifecycle, model, viewModel)
        // With scroll set, the caller receives the scroll wrapper, not the container itself.
        if (model.scroll) {
            return addContainerScrollView(context, model, container)
        }
        return container
    }
    if (model is StatelessContainerStackComponentViewModel) {
        return StackContainerView(context, lifecycle, model, viewModel)
    }
    if (model is StatelessRadioGroupComponentViewModel) {
        return StatelessRadioGroupView(context, lifecycle, model, viewModel)
    }
    if (model is StatelessGridViewModelModel) {
        val gridView = StatelessGridViewComponentView(context, lifecycle, model, viewModel)
        if (model.scroll) {
            return addGridScrollView(
                context = context, model = model, view = gridView
            )
        }
        return gridView
    }
    if (model is StatelessButtonComponentViewModelModel) {
        return StatelessButtonComponent(context, model, viewModel)
    }
    if (model is StatelessImageComponentViewModelModel) {
        return StatelessImageView(context, model, viewModel)
    }
    if (model is StatelessSpanTextComponentViewModelModel) {
        return StatelessSpanTextView(context, model)
    }
    if (model is StatelessWebViewComponentViewModel) {
        return StatelessWebViewComponentView(context, model)
    }
    // Stateful views
    if (model is CardNumberEditTextComponentViewModelModel) {
        val cardEditText = CardNumberEditTextView(context, model, lifecycle)
        // When the lifecycle is already past CREATED, androidx replays the missed events at once
        // on registration. A view created while the screen is resumed therefore still gets
        // onResume right away.
        lifecycle.addObserver(cardEditText)
        return cardEditText
    }
    if (model is StateTextComponentViewModelModel) {
        val stateTextComponent = StateTextView(context, model)
        lifecycle.addObserver(stateTextComponent)
        return stateTextComponent
    }
    if (model is StateEditTextComponentViewModelModel) {
        // StateEditTextView subscribes to its validator and clearFocus streams only in onResume,
        // so without this registration those streams would never be observed.
        val stateEditText = StateEditTextView(context, model, lifecycle)
        lifecycle.addObserver(stateEditText)
        return stateEditText
    }
    if (model is StateRadioGroupComponentViewModel) {
        val radioGroup = StateRadioGroupView(context, lifecycle, model, viewModel)
        lifecycle.addObserver(radioGroup)
        return radioGroup
    }
    if (model is StateContainerComponentViewModel) {
        val container = StateContainerView(context, lifecycle, model, viewModel)
        // The registered observer is the container itself. When scrolling is on, the wrapper is
        // returned, but lifecycle events still go to the inner container.
        lifecycle.addObserver(container)
        if (model.scroll) {
            return addContainerScrollView(context, model, container)
        }
        return container
    }
    if (model is StateButtonComponentViewModelModel) {
        val stateButtonComponent = StateButtonComponent(context, model, viewModel)
        lifecycle.addObserver(stateButtonComponent)
        return stateButtonComponent
    }
    if (model is CheckBoxComponentViewModel) {
        // CheckBoxView, StatelessDropdownView and PhoneInputView receive the lifecycle as an
        // argument but are not added as observers here.
        return CheckBoxView(context, lifecycle, model)
    }
    if (model is DropdownComponentViewModel) {
        return StatelessDropdownView(context, lifecycle, model)
    }
    if (model is InstallmentsDropdownComponentViewModel) {
        val dropdownView = StatelessInstallmentsDropdownView(context, lifecycle, model)
        lifecycle.addObserver(dropdownView)
        return dropdownView
    }
    if (model is StateWaitingComponentViewModel) {
        // This view is built without a lifecycle argument, so here lifecycle events reach it only
        // through this registration.
        val waitingView = StateWaitingView(context, model)
        lifecycle.addObserver(waitingView)
        return waitingView
    }
    if (model is PaymentMethodComponentViewModel) {
        val field = PaymentMethodView(context, model, lifecycle)
        lifecycle.addObserver(field)
        return field
    }
    if (model is StatelessPhoneInputViewModelModel) {
        return PhoneInputView(context, lifecycle, model)
    }
    if (model is SeparatorViewModelModel) {
        return SeparatorView(context, model)
    }
    if (model is CardExpirationDateEditTextComponentViewModelModel) {
        val cardExpirationDateEditText = CardExpirationDateTextView(context, model, lifecycle)
        lifecycle.addObserver(cardExpirationDateEditText)
        return cardExpirationDateEditText
    }
    if (model is CardPaymentMethodItemTitle) {
        val cardPaymentMethodItemTitle = CardPaymentMethodItemTitleView(context, model, lifecycle)
        lifecycle.addObserver(cardPaymentMethodItemTitle)
        return cardPaymentMethodItemTitle
    }
    // Reached for null and for any model type not matched above, so callers must handle a missing
    // view.
    return null
}
