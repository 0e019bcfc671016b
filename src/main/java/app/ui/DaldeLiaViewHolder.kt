/*
 * Holder whose item view is the SafeFrameContainer it keeps.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

internal class DaldeLiaViewHolder(
    adapter:   DaldeLiaAdapter,
    val groupView: SafeFrameContainer
) : RecyclerView.ViewHolder(groupView)
