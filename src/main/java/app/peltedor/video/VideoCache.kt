package app.peltedor.video

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * The cover videos' disk cache (100 MB, least recently used go first), shared by the whole app,
 * and the data source factory that reads through it with the SDK's [userAgent].
 */
internal class VideoCache(private val context: Context, private val userAgent: String) {
    val cacheDataSourceFactory: Lazy<CacheDataSource.Factory> = lazy {
        CacheDataSource.Factory()
            .setCache(cache(context))
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory().setUserAgent(userAgent)))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    companion object {
        private var cache: SimpleCache? = null

        @Synchronized
        private fun cache(context: Context): SimpleCache = cache ?: SimpleCache(
            File(context.cacheDir, "peltedor-video"),
            LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024),
            StandaloneDatabaseProvider(context)
        ).also { cache = it }
    }
}
