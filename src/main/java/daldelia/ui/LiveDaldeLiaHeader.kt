/*
 * Header for live story groups. On top of the base header it drives a segmented progress bar in
 * the segments container and wires the share button. The item and index properties go through
 * HeaderValueDelegate, and setProgressIndex forwards to the progress view.
 */
package daldelia.ui

import app.peltedor.presenter.StoryHeaderBinding
import binding.ItemBinding
import com.fentavio.peltedor.R
import app.peltedor.model.PeltedorItem
import app.peltedor.localization.LocalizationManager

internal class LiveDaldeLiaHeader(
    daldeLiaView: DaldeLiaView2,
    val headerBinding: StoryHeaderBinding
) : DaldeLiaHeader(daldeLiaView, ItemBinding(headerBinding)) {

    /**
     * Built from the story styling over the binding's segments container; the init block forces
     * its creation.
     */
    private val progressViewLazy: Lazy<StoryProgressView> = lazy {
        StoryProgressView(daldeLiaView.config.storyStyling, headerBinding.strSegmentsContainer)
    }
    override var peltedorItem: PeltedorItem? by HeaderValueDelegate(this, daldeLiaView, 0)
    override var peltedorCurrentIndex: Int? by HeaderValueDelegate(this, daldeLiaView, 1)
    override fun setProgressIndex(index: Int?) {
        progressViewLazy.value.setProgressIndex(index)
    }

    init {
        val progressView = progressViewLazy.value
        // The callbacks are set before the group item because ProgressSegmentsObserver copies them
        // into each segment only when it builds the segments.
        progressView.onTimeCompleted = daldeLiaView.onTimeCompleted
        progressView.onTimeUpdated = daldeLiaView.onTimeUpdated
        progressView.peltedorGroupItem = daldeLiaView.peltedorGroupItem
        val localizationManager = daldeLiaView.localizationManager
        headerBinding.strCloseIcon.contentDescription =
            LocalizationManager.localizedText(localizationManager, R.string.str_close_story)
        headerBinding.strShareIcon.contentDescription = localizationManager.getString(R.string.str_share_story)
        headerBinding.strShareIcon.setImageDrawable(
            daldeLiaView.config.story.shareButtonIcon ?: shareIconLazy.value
        )
        // A tap sends SHARE before PAUSE to the story timer.
        headerBinding.strShareIcon.setOnClickListener {
            daldeLiaView.storyTimer.invoke(ACTION.SHARE)
            daldeLiaView.storyTimer.invoke(ACTION.PAUSE)
        }
    }
}
