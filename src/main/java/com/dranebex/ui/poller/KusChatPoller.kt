package com.dranebex.ui.poller

/**
 * The chat's poller, shared by the chat screens. It has no calls yet: the screens that would
 * start and stop it are not written.
 */
internal interface KusChatPoller

internal object KusChatPollerImpl : KusChatPoller
