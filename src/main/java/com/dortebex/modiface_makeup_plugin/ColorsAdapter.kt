package com.dortebex.modiface_makeup_plugin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView Adapter for displaying color items with selection capability
 * @param colors List of ColorItem objects to display
 * @param listener Callback interface for color selection events
 */
class ColorsAdapter(
    private var colors: List<ColorItem>,
    private val listener: OnColorSelectedListener
) : RecyclerView.Adapter<ColorsAdapter.ColorViewHolder>() {

    /**
     * Starts at 0, so the first row shows as selected before any click. It changes only through
     * clicks, selectColor and updateColors.
     */
    var selectedPosition: Int = 0
        private set

    /**
     * ViewHolder class for color items
     * Contains references to the color circle and selection ring views
     */
    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorCircle: View = itemView.findViewById(R.id.colorCircle)
        val selectionRing: View = itemView.findViewById(R.id.selectionRing)
    }

    /**
     * Creates a new ViewHolder when there are no existing view holders available
     * Inflates the item_color.xml layout for each color item
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color, parent, false)
        return ColorViewHolder(view)
    }

    /**
     * Binds data to the ViewHolder at a specified position
     * Sets the color on the color circle and updates selection state
     * Sets up click listener for color selection
     */
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // Every bind sets both the color and the ring, since a recycled holder still shows its
        // previous row's state. The ring uses INVISIBLE so hidden rings keep their layout space.
        val colorItem = colors[position]

        // Set color on colorCircle background; mutate() keeps rows from sharing one drawable state
        try {
            // parseColor throws on strings it does not recognise; those rows fall back to red.
            val color = Color.parseColor(colorItem.colorCode)
            val drawable = holder.colorCircle.background.mutate() as GradientDrawable
            drawable.setColor(color)
        } catch (e: Exception) {
            // fallback in case of invalid color
            val drawable = holder.colorCircle.background.mutate() as GradientDrawable
            drawable.setColor(Color.RED)
        }

        // Show selection ring based on current selection state
        holder.selectionRing.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE

        // Set click listener on the item view
        holder.itemView.setOnClickListener {
            // Both the old and new rows rebind, so the old ring hides and the new one shows.
            // Clicking the selected row rebinds it twice.
            val previousSelected = selectedPosition
            selectedPosition = position

            // Update previous and new selected items
            notifyItemChanged(previousSelected)
            notifyItemChanged(selectedPosition)

            // Notify listener about color selection
            listener.onColorSelected(colorItem.colorCode, position)
        }
    }

    /**
     * Returns the total number of items in the dataset
     */
    override fun getItemCount(): Int = colors.size

    /**
     * Public method to programmatically select a color at a specific position
     * @param position The position of the color to select
     */
    fun selectColor(position: Int) {
        // Out-of-range positions are ignored, and unlike a click this never calls the listener.
        if (position in colors.indices) {
            val previousSelected = selectedPosition
            selectedPosition = position
            notifyItemChanged(previousSelected)
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Updates the colors dataset and resets selection to the first item
     * @param newColors The new list of ColorItem objects to display
     */
    fun updateColors(newColors: List<ColorItem>) {
        colors = newColors
        // Selection resets to 0 even when the new list is empty.
        selectedPosition = 0
        // Every row rebinds because old positions may not match the new data.
        notifyDataSetChanged()
    }
}
