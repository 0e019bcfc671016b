package app.ui

import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import callbacks.ReactionCallback
import callbacks.ValueCallback
import com.fentavio.peltedor.StoryComponent
import params.EventParams

// Every case index forwards the reaction to the owner's listener in the same way.
class UserReactionForwarder(val owner: DaldeLiaStyleSettings, val caseIndex: Int) : kotlin.jvm.internal.Lambda<Unit>(5), ReactionCallback {

    @Override
    public override operator fun invoke(analyticsEvent: AnalyticsEvent, item: PeltedorLayerItem?, userInteractionData: StoryComponent?, userData: EventParams?, callback: ValueCallback?) {
        // The listener is read on every call, so one assigned after this forwarder was built still
        // receives reactions; with none set, reactions are dropped.
        val reaction: ReactionCallback? = owner.onUserReaction
        if (reaction != null) {
            reaction.invoke(analyticsEvent, item, userInteractionData, userData, callback)
        }
        return
    }
}
