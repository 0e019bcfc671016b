package daldelia.ui

import android.view.View
import app.peltedor.model.PeltedorItem
import app.peltedor.presenter.StoryHeaderBinding
import binding.ItemBinding
import com.dortebex.app.ftdapp.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/** The header of a story group that is not live: progress bars, and a share button where sharing is allowed. */
internal class DefaultDaldeLiaHeader(
    private val daldeLiaView: DaldeLiaView2,
    val headerBinding: StoryHeaderBinding
) : DaldeLiaHeader(daldeLiaView, ItemBinding(headerBinding)) {
    private val progressView = StoryProgressView(daldeLiaView.config.storyStyling, headerBinding.strSegmentsContainer)

    override var peltedorItem: PeltedorItem? by HeaderValueDelegate(this, daldeLiaView, 0)
    override var peltedorCurrentIndex: Int? by HeaderValueDelegate(this, daldeLiaView, 1)

    override fun setProgressIndex(index: Int?) = progressView.setProgressIndex(index)

    override fun startProgress(duration: Long) = progressView.start(duration)

    override fun pauseProgress() = progressView.pause()

    override fun resumeProgress() = progressView.resume()

    init {
        progressView.onTimeCompleted = daldeLiaView.onTimeCompleted
        progressView.onTimeUpdated = daldeLiaView.onTimeUpdated
        progressView.peltedorGroupItem = daldeLiaView.peltedorGroupItem
        headerBinding.strShareIcon.setImageDrawable(daldeLiaView.config.story.shareButtonIcon ?: shareIconLazy.value)
        headerBinding.strShareIcon.contentDescription = daldeLiaView.localizationManager.getString(R.string.str_share_story)
        headerBinding.strShareIcon.setOnClickListener {
            daldeLiaView.storyTimer.invoke(ACTION.SHARE)
            daldeLiaView.storyTimer.invoke(ACTION.PAUSE)
        }
    }

    /** Shows the share button only for the stories that may be shared. */
    fun updateShareButton() {
        headerBinding.strShareIcon.visibility =
            if (DaldeLiaView2.isShareAllowed(daldeLiaView, peltedorItem)) View.VISIBLE else View.GONE
    }
}

/**
 * A header's story ([kind] 0) or story index (1): each change rebinds the title and its
 * accessibility text through the header's timeListener; a new index moves the progress bars.
 */
internal class HeaderValueDelegate<T>(
    private val header: DaldeLiaHeader,
    private val daldeLiaView: DaldeLiaView2,
    private val kind: Int
) : ObservableProperty<T?>(null) {
    override fun afterChange(property: KProperty<*>, oldValue: T?, newValue: T?) {
        if (kind == 1) header.setProgressIndex(newValue as Int?)
        if (kind == 0) (header as? DefaultDaldeLiaHeader)?.updateShareButton()
        header.timeListener.afterChange(property, oldValue, newValue)
    }
}

/** What a tap in the header asks the story's timer for. */
internal enum class ACTION { CLOSE, SHARE, PAUSE, RESUME, CLICK }

/** What a header reports when a story starts or is tapped. */
internal sealed class PAYLOAD {
    class ClickEvent(val type: String?, val value: String?, val isClicked: Boolean) : PAYLOAD()
}
