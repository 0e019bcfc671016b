/*
 * Builds suspend blocks that a coroutine scope runs against a ReelsDataManager and its shared
 * holders. processDataRequest branches on the request type. Its branches load a compatible cached
 * file, dispatch a network or fallback request, parse user data, refresh seen state, hydrate
 * products, or merge client shoppable groups. Every listed type ends by applying a record,
 * dispatching, calling notifyChanged, or calling fail. trackSeenGroups reports groups missing from
 * the tracker's seen set and then adds them, so later calls skip them. applyPeltedorInit swaps the
 * init that later requests read, and updateItemLock passes a lock update to the manager's
 * conditions.
 */
package app.peltedor.data

import app.peltedor.cache.DataFetchType
import app.peltedor.cache.DataRequest
import app.cache.InternalData
import app.cache.InternalMetaData
import app.peltedor.cache.LocalPeltedorStorage
import app.cache.ReelsDataManager
import app.peltedor.core.PeltedorLogger
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.model.PeltedorItem
import app.peltedor.response.FallbackRequest
import com.fentavio.peltedor.PeltedorDataSource
import app.peltedor.response.ResponseRequest
import com.fentavio.peltedor.BaseInit
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray
import org.json.JSONArray
import org.json.JSONObject
import product.ProductGroupBuilder

/**
 * Does nothing unless onDataReady is set and returns true, so a tracker with no callback reports
 * nothing.
 */
internal fun trackSeenGroups(
    seenTracker: SeenProductsTracker,
    groups: List<PeltedorGroupItem>
): suspend CoroutineScope.() -> Unit = {
    if (seenTracker.onDataReady?.invoke() == true) {
        // Keeps the groups whose ids are not yet seen. Groups 1, 2 and 3 with seen ids {2} leave 1
        // and 3.
        val groupList = groups.filterNotTo(ArrayList()) { seenTracker.seenIds.contains(it.groupId) }
        if (groupList.isNotEmpty()) {
            val payload = buildJsonObject {
                // Only ids that parse as integers go into sg_ids, so a group with id "a1" is left
                // out of the payload but is still marked seen below.
                putJsonArray("sg_ids", seenIdsArrayBuilder(groupList))
            }
            seenTracker.peltedorTracker.track(AnalyticsEvent.BarViewed, payload)
            // The ids are recorded after the event is tracked, so the next call filters these
            // groups out.
            seenTracker.seenIds.addAll(groupList.map { it.groupId })
        }
    }
}

/**
 * lastProcessTime is stamped before branching, so it records the start of the latest request of
 * any type, including types that reach else.
 */
internal fun processDataRequest(
    request: DataRequest,
    manager: ReelsDataManager
): suspend CoroutineScope.() -> Unit = {
    PeltedorLogger.logDebug("Data processing started for ${request.type.name}")

    manager.lastProcessTime = System.currentTimeMillis()
    when (request.type) {
        DataFetchType.PROCESS_LOCAL -> {
            val viewData = manager.dataHolder.get()
            // Local files are read only when no group items are held; otherwise fail(null) is
            // called and the held data is left untouched.
            if (viewData == null || viewData.groupItems.isEmpty()) {
                val storage = manager.localStorageLazy.value
                val peltedorId = manager.peltedorInit.peltedorId
                // A null read means there is no data file for this peltedorId, so localRecord
                // stays null and fail(null) follows.
                val localData = storage.read(LocalPeltedorStorage.dataFileName(peltedorId))
                var localRecord: InternalData? = null
                if (localData != null) {
                    // The data file is used only together with its metadata file; a missing
                    // metadata file also leaves localRecord null.
                    val metadataJson = storage.read(LocalPeltedorStorage.metadataFileName(peltedorId))
                    if (metadataJson != null) {
                        val metadata: InternalMetaData? = try {
                            // A decode failure is logged and yields null metadata, which counts as
                            // incompatible below.
                            storage.json.decodeFromString(InternalMetaData.serializer(), metadataJson)
                        } catch (e: Exception) {
                            PeltedorLogger.logWarning("Failed to decode metadata file")
                            null
                        }
                        // Cached data is only reused when its major and minor sdk versions match
                        val isCompatible = if (metadata == null) {
                            false
                        } else {
                            val dataVersion = metadata.sdkVersion?.split(".")
                            val sameMajorMinor: Boolean? = if (dataVersion != null) {
                                val currentVersion = "4.16.3".split(".")
                                // The data is compatible only if both versions split into exactly
                                // three parts. A stored "4.15.0" against the current 4.16.3 has a
                                // matching major but a different minor, so it fails, while
                                // "4.16.0" passes. A null version or a malformed one gives null,
                                // which is treated as false.
                                if (dataVersion.size == 3 && currentVersion.size == 3) {
                                    currentVersion[0] == dataVersion[0] && currentVersion[1] == dataVersion[1]
                                } else {
                                    PeltedorLogger.logWarning(
                                        "Local data sdk versions have invalid format, dataSDKVersion: " +
                                            "${metadata.sdkVersion}, currentSDKVersion: 4.16.3 "
                                    )
                                    null
                                }
                            } else {
                                null
                            }
                            sameMajorMinor == true
                        }
                        if (isCompatible) {
                            // The record keeps the decoded metadata and is tagged with the Local
                            // source.
                            localRecord = InternalData(localData, PeltedorDataSource.Local, metadata, false)
                        }
                    }
                }

                if (localRecord == null) {
                    PeltedorLogger.logDebug(
                        "Local data is null after read"
                    )
                    manager.fail(null)
                } else {
                    PeltedorLogger.logDebug(
                        "Local data found after read"
                    )
                    manager.applyRecord(localRecord, true)
                }
            } else {
                PeltedorLogger.logDebug("There are already group items on view no need to read local data")
                manager.fail(null)
            }
        }
        DataFetchType.REQUEST_DATA -> {
            // The request is built from the current cache record and init; the response is handled
            // by the dispatcher, not here.
            val responseRequest = ResponseRequest(
                manager.context,
                manager.peltedorInit,
                manager.cacheRecordProvider.get()
            )

            manager.dispatcherLazy.value.dispatch(responseRequest)
        }
        DataFetchType.REQUEST_FALLBACK -> {
            var dispatched = false
            // A fallback is sent only when it is enabled, product ids exist and no product is
            // hydrated yet. With ids [a, b] and nothing hydrated it dispatches; an empty id list
            // or any hydrated product falls through to fail(null).
            if (manager.peltedorInit.config.product.isFallbackEnabled) {
                val productHolder = manager.productHolder()
                if (productHolder.productIds.get().isNotEmpty() && productHolder.hydratedProducts.get().isEmpty()) {
                    // toList copies the ids at this moment, so later changes to productIds do not
                    // alter the request.
                    val fallbackRequest = FallbackRequest(
                        manager.context,
                        manager.peltedorInit,
                        manager.productHolder().productIds.get().toList()
                    )
                    manager.dispatcherLazy.value.dispatch(fallbackRequest)
                    dispatched = true
                }
            }

            if (!dispatched) {
                PeltedorLogger.logDebug(
                    "Fallback is disabled or there are no products to fallback"
                )
                manager.fail(null)
            }
        }
        DataFetchType.PROCESS_USER -> {
            PeltedorLogger.logDebug("Starting to process user data...")
            // parseUser returning null skips the block below and ends in fail with a message.
            val userData = manager.parseUser(manager.cacheRecordProvider.get())
            if (userData != null) {
                // The holder is written under its own lock first, so the manager holds the new
                // data before products are hydrated, conditions are loaded and listeners are
                // notified last.
                synchronized(manager.dataHolder) {
                    manager.dataHolder.value = userData
                }

                ProductGroupBuilder.notifyFeedAvailable(
                    userData,
                    manager.peltedorInit.config.product
                ) { manager.onProductsParsed() }
                manager.productHolder().hydrate(userData.groupItems)
                manager.conditions().loadConditions(userData.groupItems)
                manager.notifyChanged(3)
            }
            if (userData == null) {
                manager.fail("Peltedor data parse failed for user data failed!")
            }
        }
        DataFetchType.REFRESH_SEEN -> {
            PeltedorLogger.logDebug("Refreshing seen state...")
            val localItem = manager.dataHolder.get()
            if (localItem == null) {
                manager.fail(null)
            } else {
                // Seen state is applied to the groups already held; with nothing held, fail(null)
                // is called instead.
                manager.applySeenState(localItem.groupItems)
                manager.notifyChanged(3)
            }
        }
        DataFetchType.HYDRATE_PRODUCTS -> {
            PeltedorLogger.logDebug("Starting to hydrate products...")
            // Runs even when nothing is held, in which case it passes null to hydrate, and it
            // notifies in every case.
            manager.productHolder().hydrate(manager.dataHolder.get()?.groupItems)
            manager.notifyChanged(3)
        }
        DataFetchType.NOTIFY_ON_DATA_READY -> {
            manager.notifyChanged(3)
        }
        DataFetchType.PROCESS_CLIENT_SHOPPABLES -> {
            PeltedorLogger.logDebug("Starting to process client shoppable product data...")
            try {
                val shoppables = manager.dataHolder.get()?.infoJson
                if (shoppables == null) {
                    manager.notifyChanged(1)
                } else {
                    // infoJson is re-parsed through its string form. A missing story_groups key or
                    // a non-array value throws and lands in the catch below.
                    val shoppableGroups = JSONObject(shoppables.toString())
                    val shoppableGroupList = manager.productParser.value.buildAutomatedGroups(
                        manager.peltedorInit.config.product,
                        shoppableGroups.get("story_groups") as JSONArray
                    )
                    if (shoppableGroupList.isNotEmpty()) {
                        // The mutable copy still holds the same group objects, so changing a group
                        // below changes the held group too.
                        val groupItems = manager.dataHolder.get()?.groupItems?.toMutableList()
                        if (groupItems == null) {
                            manager.notifyChanged(1)
                        } else {
                            // Each shoppable group replaces the stories of the first held group
                            // with the same groupId, and unmatched shoppable groups are dropped.
                            // Held [A, B] with shoppable [B, C] updates B only.
                            shoppableGroupList.forEach { shoppableGroupItem ->
                                val index = groupItems.indexOfFirst { it.groupId == shoppableGroupItem.groupId }
                                if (index != -1) {
                                    // Matched groups take the shoppable items, each reset to
                                    // isViewed = false.
                                    groupItems.getOrNull(index)?.stories = shoppableGroupItem.stories
                                    groupItems.getOrNull(index)?.stories?.forEach { item ->
                                        item.isViewed = false
                                    }
                                }
                            }

                            // The list is written back into the holder's current data object, not
                            // into a new one.
                            manager.dataHolder.get()?.groupItems = groupItems.toList()

                            // Products and conditions are rebuilt from the merged groups before
                            // listeners are notified.
                            manager.productHolder().hydrate(manager.dataHolder.get()?.groupItems)
                            manager.conditions().loadConditions(manager.dataHolder.get()?.groupItems)
                            manager.notifyChanged(3)
                        }
                    } else {
                        manager.notifyChanged(1)
                    }
                }
            } catch (ex: Exception) {
                // Any failure in this branch is tracked as ParseFailed with the error
                // "<source>:client-automated-shoppable-processing". A missing record gives
                // "null:client-automated-shoppable-processing". The branch still notifies
                // afterwards.
                PeltedorLogger.logError("Failed to process client shoppable product data")
                val source = manager.cacheRecordProvider.get()?.source?.value
                val payload = buildJsonObject {
                    put("error", JsonPrimitive("$source:client-automated-shoppable-processing"))
                }
                manager.tracker.track(AnalyticsEvent.ParseFailed, payload)
                manager.notifyChanged(1)
            }
        }
        else -> Unit
    }
}

/**
 * Later requests read peltedorInit from the manager, so they use this init.
 */
internal fun applyPeltedorInit(
    manager: ReelsDataManager,
    init: BaseInit
): suspend CoroutineScope.() -> Unit = {
    manager.peltedorInit = init
}

/**
 * The block returns whatever updateLock returns, typed as Any?.
 */
internal fun updateItemLock(
    manager: ReelsDataManager,
    peltedorItem: PeltedorItem
): suspend CoroutineScope.() -> Any? = {
    manager.conditions().updateLock(peltedorItem)
}
