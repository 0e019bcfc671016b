package com.dranebex.ui.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.dranebex.ui.R

/**
 * A person's or the team's picture: the one at url, or a placeholder while there is none.
 */
internal class KusAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    fun setAvatarView(displayName: String?, avatarUrl: String?) {
        contentDescription = displayName
        if (avatarUrl.isNullOrBlank()) {
            setImageResource(R.drawable.ic_kus_avatar)
        } else {
            Glide.with(this).load(avatarUrl).placeholder(R.drawable.ic_kus_avatar).circleCrop().into(this)
        }
    }
}
