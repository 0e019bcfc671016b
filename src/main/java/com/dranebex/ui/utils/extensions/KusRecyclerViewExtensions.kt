/*
 * Positive direction checks downward scrolling, negative checks upward.
 */
package com.dranebex.ui.utils.extensions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.canScrollDown(): Boolean = canScrollVertically(1)

fun RecyclerView.canScrollUp(): Boolean = canScrollVertically(-1)
