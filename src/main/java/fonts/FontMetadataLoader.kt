package fonts

import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import app.peltedor.util.ContextInitializer

/** Loads the emoji font the app bundles in its assets ([FONT]), off the main thread. */
class FontMetadataLoader : EmojiCompat.MetadataRepoLoader {
    override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
        Thread {
            try {
                loaderCallback.onLoaded(MetadataRepo.create(ContextInitializer.context()!!.assets, FONT))
            } catch (e: Throwable) {
                loaderCallback.onFailed(e)
            }
        }.start()
    }

    companion object {
        const val FONT = "NotoColorEmojiCompat.ttf"
    }
}
