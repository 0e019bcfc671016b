package presenter

import androidx.recyclerview.widget.RecyclerView

/** The pages of the story bar viewer's pager, one per group. */
internal abstract class StorylyGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
