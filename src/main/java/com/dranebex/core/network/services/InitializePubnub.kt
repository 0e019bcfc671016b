package com.dranebex.core.network.services

import com.dranebex.core.DranebexCore
import com.dranebex.core.models.KusChatSetting
import com.dranebex.core.network.api.KusPubNubAuthBody
import com.dranebex.core.utils.log.KusLog
import com.pubnub.api.PubNub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * PubNub is started only for an org that has a keyset and a customer that is known.
 */
internal suspend fun KusPubnubService.shouldInitialisePubnubBlock(chatSetting: KusChatSetting): Boolean =
    chatSetting.pubnubKeyset != null && trackingTokenRepository.getCustomerId() != null

/**
 * Takes a PubNub token for the customer, makes the conversation, meta and push clients, hands them
 * the listener and subscribes; with a re-auth cycle in the settings, starts again after each cycle.
 */
internal suspend fun KusPubnubService.initializePubnubBlock(chatSetting: KusChatSetting): Boolean {
    val auth = pubnubRepository.fetchPubnubAuth(KusPubNubAuthBody()).dataOrNull ?: return false
    _orgId = auth.orgId
    _customerId = auth.customerId
    uuid = auth.uuid
    val listener = DranebexCore.getInstance().pubnubListener
    _pubnubConvo = PubNub.create(createPNConfiguration(chatSetting.pubnubKeyset!!)).apply {
        setToken(auth.token)
        addListener(listener)
    }
    _pubnubMeta = PubNub.create(createPNConfiguration(chatSetting.pubnubKeyset)).apply {
        setToken(auth.token)
        addListener(listener)
    }
    chatSetting.orgPubNubKeysets?.firstOrNull()?.let {
        _pushNotificationPubnub = PubNub.create(createPNConfiguration(it))
    }
    isInitialised = true
    isInitialised = subscribePubnub(chatSetting)
    KusLog.kusLogDebug("Pubnub initialised: $isInitialised")
    chatSetting.reAuthCycleTime?.let { cycle ->
        pubnubInitializationJob = CoroutineScope(ioDispatcher).launch { reinitializeLoop(cycle) }
    }
    return isInitialised
}
