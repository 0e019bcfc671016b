/*
 * A horizontal row that acts as one card payment option: a weighted title, then any icons, then a
 * radio image at the end showing whether it is selected. Which radio appears comes only from the
 * model's selectedPaymentMethod stream after the lifecycle resumes. A tap does not change the view
 * itself: it only reports true through onChangeCheck, and the stream then updates isChecked and
 * swaps the radio.
 */
package com.valrenix.components.ui.cardTitleItem

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.valrenix.components.extensions.setUpStyle
import com.valrenix.components.models.cardTitleItem.CardPaymentMethodItemTitle
import com.valrenix.components.ui.adapters.StateViewLifecycleObserver
import com.valrenix.components.ui.factories.createViewWithModel
@SuppressLint("ViewConstructor")
class CardPaymentMethodItemTitleView(context: Context, private val model: CardPaymentMethodItemTitle, private val lifecycle: Lifecycle) : LinearLayout(context), StateViewLifecycleObserver {

    override val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The factory may return null, in which case that radio state shows no image.
     */
    private val radioSelected: AppCompatImageView? = createViewWithModel(context, lifecycle, model.radioSelected) as AppCompatImageView?
    private val radioUnselected: AppCompatImageView? = createViewWithModel(context, lifecycle, model.radioUnselected) as AppCompatImageView?
    private val title: AppCompatTextView? = createViewWithModel(context, lifecycle, model.text) as AppCompatTextView?
    private var isChecked: Boolean = false

    init {
        setUpStyle(this, model)
        gravity = Gravity.CENTER_VERTICAL
        setOnClickListener {
            toggleChecked()
        }
        addViews()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val selectedPaymentMethod = model.selectedPaymentMethod ?: return
        disposables.add(selectedPaymentMethod.observeOn(AndroidSchedulers.mainThread()).subscribe { isSelected ->
            isChecked = isSelected
            updateImageDrawable()
        })
    }

    /**
     * Order is title first, then icons; updateRadioIcon puts the radio after them.
     */
    private fun addViews() {
        val iconsList: List<AppCompatImageView> = getIconsList(lifecycle)
        // Clears earlier children so the row always begins with the title and icons only.
        removeAllViews()

        title?.also {
            // Uses the title's current size (zero before layout) with weight 1, so the title fills
            // the spare width and pushes the icons and radio to the end.
            addView(it, LayoutParams(it.width, it.height, 1f))
        }

        if (iconsList.isNotEmpty()) {
            iconsList.forEach {
                addView(it)
            }
        }
    }

    private fun getIconsList(lifecycle: Lifecycle) : List<AppCompatImageView> {
        val list = mutableListOf<AppCompatImageView>()
        model.icons?.forEach {
            // Icons whose factory call gives null are skipped, so the list can be shorter than
            // model.icons.
            val childView = createViewWithModel(context, lifecycle, it) as AppCompatImageView?
            if(childView != null) list.add(childView)
        }
        return list
    }

    private fun toggleChecked() {
        // Tapping a row that is already checked does nothing, so a tap can select but never
        // deselect.
        if (!isChecked) model.onChangeCheck?.invoke(true)
    }

    private fun updateImageDrawable() {
        // Runs only from the stream, so until its first value no radio is shown at all.
        val radio = if (isChecked) radioSelected else radioUnselected
        updateRadioIcon(radio)
    }

    private fun updateRadioIcon(radio: AppCompatImageView?) {
        // Replaces the radio shown, if any, with the chosen one, so the radio stays at the end.
        removeView(radioSelected)
        removeView(radioUnselected)
        radio?.also {
            addView(it)
        }
    }
}
