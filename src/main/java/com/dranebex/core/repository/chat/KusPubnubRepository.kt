package com.dranebex.core.repository.chat

import com.dranebex.core.models.KusResult
import com.dranebex.core.network.api.KusPubNubAuthBody
import com.dranebex.core.network.api.KusPubnubAuth

internal interface KusPubnubRepository {
    suspend fun fetchPubnubAuth(body: KusPubNubAuthBody): KusResult<KusPubnubAuth>
}
