/*
 * Forwards a five-argument user reaction, unchanged and in the same argument order, to the owner's
 * optional onUserReaction listener.
 */
package app.ui

import app.peltedor.data.AnalyticsEvent
import app.peltedor.model.PeltedorLayerItem
import com.fentavio.peltedor.StoryComponent
import event.EventParams
import peltedor.layers.StoryLayerView

// Every case index forwards the reaction to the owner's listener in the same way.
internal class UserReactionForwarder(val owner: StoryLayerView, val caseIndex: Int) : kotlin.jvm.internal.Lambda<Unit>(5), (AnalyticsEvent?, PeltedorLayerItem?, StoryComponent?, EventParams?, Any?) -> Unit {

    @Override
    public override operator fun invoke(analyticsEvent: AnalyticsEvent?, item: PeltedorLayerItem?, userInteractionData: StoryComponent?, userData: EventParams?, callback: Any?) {
        // Reading the listener once into a local keeps the null check and the call on the same
        // value; a null listener silently drops the reaction.
        val reaction: ((Any?, Any?, Any?, Any?, Any?) -> Unit)? = owner.onUserReaction
        if (reaction != null) {
            reaction.invoke(analyticsEvent, item, userInteractionData, userData, callback)
        }
        return
    }
}
