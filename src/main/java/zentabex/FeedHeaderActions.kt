package zentabex

import app.peltedor.model.PeltedorGroupItem

/** A tap on a feed group's header (its avatar and title). */
internal interface HeaderClickListener

/** The like and share buttons of a feed group's header. */
internal interface HeaderActionListener {
    fun onShareClicked(group: PeltedorGroupItem)

    fun onLikeClicked(group: PeltedorGroupItem)
}

/** A header's fade-out start ([kind] 3): the header stops counting as visible. */
internal class HeaderFadeOutStartAction(private val holder: FeedItemViewHolder, private val kind: Int) : Runnable {
    override fun run() {
        holder.visible = false
    }
}
