package emoji

import android.content.Context
import androidx.emoji2.text.EmojiCompat

/** The emoji support the SDK's texts use, loading its metadata through [loader]. */
class EmojiConfig(context: Context, loader: EmojiCompat.MetadataRepoLoader) : EmojiCompat.Config(loader) {
    var replaceAll: Boolean = false
        set(value) {
            field = value
            setReplaceAll(value)
        }
}
