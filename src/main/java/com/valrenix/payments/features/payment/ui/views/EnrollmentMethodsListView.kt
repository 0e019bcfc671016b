/*
 * Shows enrollment methods as a vertical list of PaymentMethodItemView rows, keeps at most one row
 * checked, and reports the checked row's type to an EnrollmentMethodListViewModel. The view model
 * is built lazily from objects resolved through the injector. Attaching to a window subscribes to
 * its method-list and loading streams, and detaching calls onCleared. A shimmer placeholder is
 * added at construction and shown only while loading. Newly checked rows pass through addView or
 * onItemChecked, which uncheck the previous row and keep lastCheckedView pointing at the current
 * one.
 */
package com.valrenix.payments.features.payment.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout
import com.valrenix.payments.R
import com.valrenix.payments.di.getInjector
import com.valrenix.payments.features.enrollment.models.EnrollmentMethodModel
import com.valrenix.payments.features.enrollment.viewModels.EnrollmentMethodListViewModel
import com.valrenix.payments.features.payment.models.CustomerModel
import com.valrenix.payments.features.payment.useCases.GetEnrollmentMethodsUseCase
import com.facebook.shimmer.Shimmer
import android.widget.LinearLayout

internal open class EnrollmentMethodsListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  LinearLayout(context, attrs, 0) {
  /**
   * The lazy block first runs when subscribeViewModel is called from onAttachedToWindow, so a
   * missing injection throws on first attach rather than at construction.
   */
  private val viewModel by lazy {
    // Each dependency comes from the cached instances, then the creators (result cached), then the factories
    val customerInjector = getInjector(context)
    val customerKey = CustomerModel::class.java.name
    val customerModel = when {
      customerInjector.instances.containsKey(customerKey) ->
        customerInjector.instances[customerKey] as CustomerModel
      customerInjector.creators.containsKey(customerKey) -> {
        // Storing the creator's result in instances means the next lookup for the same key takes
        // the first branch and reuses that object.
        val created = (customerInjector.creators[customerKey] as () -> Any?).invoke()
        customerInjector.instances[customerKey] = created
        created as CustomerModel
      }
      // A factory result is not stored, so every resolution through this branch gets a new object.
      customerInjector.factories.containsKey(customerKey) ->
        (customerInjector.factories[customerKey] as () -> Any?).invoke() as CustomerModel
      else -> throw Exception("Object not injected " + CustomerModel::class.java.canonicalName)
    }
    val useCaseInjector = getInjector(context)
    val useCaseKey = GetEnrollmentMethodsUseCase::class.java.name
    val getEnrollmentMethodsUseCase = when {
      useCaseInjector.instances.containsKey(useCaseKey) ->
        useCaseInjector.instances[useCaseKey] as GetEnrollmentMethodsUseCase
      useCaseInjector.creators.containsKey(useCaseKey) -> {
        val created = (useCaseInjector.creators[useCaseKey] as () -> Any?).invoke()
        useCaseInjector.instances[useCaseKey] = created
        created as GetEnrollmentMethodsUseCase
      }
      useCaseInjector.factories.containsKey(useCaseKey) ->
        (useCaseInjector.factories[useCaseKey] as () -> Any?).invoke() as GetEnrollmentMethodsUseCase
      else -> throw Exception("Object not injected " + GetEnrollmentMethodsUseCase::class.java.canonicalName)
    }
    EnrollmentMethodListViewModel(
      customerModel,
      getEnrollmentMethodsUseCase
    )
  }
  /**
   * The single row currently treated as checked; it is unchecked and replaced whenever another row
   * becomes checked.
   */
  private var lastCheckedView: PaymentMethodItemView? = null

  /**
   * Called with true when a row is checked and with false when loading starts.
   */
  internal open var onSelectedEvent: ((Boolean) -> Unit)? = null

  /**
   * Assigned in init before initShimmer reads it, which is what makes the non-null declaration
   * hold.
   */
  private var loadingView: ShimmerFrameLayout

  /**
   * Given to every PaymentMethodItemView in addView. It forwards both checked states to
   * onItemChecked, which acts only on checks.
   */
  internal open val onCheckedChangeListener: OnCheckedChangeListener =
    object : OnCheckedChangeListener {
      override fun onCheck(view: View, isChecked: Boolean) {
        if (isChecked) {
          onSelectedEvent?.invoke(isChecked)
        }
        if (view is PaymentMethodItemView) {
          onItemChecked(isChecked, view)
        }
      }
    }

  /**
   * The loading view is created first and added as this layout's first child, so method rows drawn
   * later appear below it.
   */
  init {
    loadingView = ShimmerFrameLayout(context)
    orientation = VERTICAL
    initShimmer()
  }

  /**
   * The model is set before addView, so the addView override sees the row's real checked state
   * when it decides whether to take over lastCheckedView.
   */
  private fun addPaymentMethodItem(enrollmentMethodModel: EnrollmentMethodModel, layoutParams: LinearLayout.LayoutParams) {
    val paymentMethodItemView = PaymentMethodItemView(context)
    paymentMethodItemView.setEnrollmentModel(enrollmentMethodModel)
    addView(paymentMethodItemView, layoutParams)

  }

  /**
   * Builds a shimmer with a 1500 ms cycle around one placeholder row, fills the whole list, and
   * starts hidden.
   */
  private fun initShimmer() {
    val builder = Shimmer.AlphaHighlightBuilder().setDuration(1500L)
    loadingView.setShimmer(builder.build())

    val itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
      bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_medium)
    }
    val container = LinearLayout(context).apply {
      orientation = VERTICAL
      addView(PaymentMethodShimmerItemView(context), itemParams)
    }
    val matchParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    loadingView.addView(container, matchParams)
    addView(loadingView, matchParams)
    loadingView.visibility = GONE
  }

  /**
   * In each branch the visibility expression resolves to a fixed value: VISIBLE when loading
   * starts and GONE when it ends.
   */
  private fun isLoading(loading: Boolean) {
    if (loading) {
      loadingView.startShimmer()
      loadingView.visibility = if (loading) VISIBLE else GONE
      // Starting a load also emits false, so the listener learns that no selection is active while
      // rows are pending.
      onSelectedEvent?.invoke(false)
    } else {
      loadingView.stopShimmer()
      loadingView.visibility = if (loading) VISIBLE else GONE
    }
  }


  private fun subscribeViewModel() {
    // Each emitted list is passed to drawPaymentMethods. Loading flags drive the shimmer.
    viewModel.onEnrollmentMethodChange.subscribe(::drawPaymentMethods)
    viewModel.loadingChange.subscribe { loading ->
      isLoading(loading)
    }
  }

  /**
   * For item rows, a child that arrives already checked unchecks the previous checked row and
   * becomes lastCheckedView. Every item row also receives the shared listener. Other children,
   * such as the shimmer, are added unchanged.
   */
  override fun addView(child: View, params: ViewGroup.LayoutParams) {
    if (child is PaymentMethodItemView) {
      if (child.isChecked()) {
        lastCheckedView?.setChecked(false)
        lastCheckedView = child
      }
      child.setOnCheckedChangeListener(onCheckedChangeListener)
    }
    super.addView(child, params)
  }

  /**
   * Rows are appended after the existing children, and nothing here removes rows added earlier.
   * All rows share one layout-params object with a medium bottom margin.
   */
  internal open fun drawPaymentMethods(enrollmentMethods: List<EnrollmentMethodModel>) {
    val itemParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      .apply { bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.yuno_spacing_medium) }
    enrollmentMethods.forEach { addPaymentMethodItem(it, itemParams) }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    subscribeViewModel()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    viewModel.onCleared()
  }

  /**
   * Unchecks the previous row before recording the new one. The enrollment type reaches the view
   * model only when the row has a model.
   */
  internal fun onItemChecked(isChecked: Boolean, view: PaymentMethodItemView) {
    if (isChecked) {
      lastCheckedView?.setChecked(false)
      lastCheckedView = view
      val model = view.modelEnrollment
      if (model != null)
        viewModel.setEnrollmentMethodSelected(
          EnrollmentSelected(enrollmentMethodType = model.type))
    }

  }

  open fun setOnSelectedEvent(event: (Boolean) -> Unit) {
    this.onSelectedEvent = event
  }
}
