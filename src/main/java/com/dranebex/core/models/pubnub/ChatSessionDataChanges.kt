/*
 * Carries the changed attributes and relationships of a session update; either may be absent.
 */
package com.dranebex.core.models.pubnub

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatSessionDataChanges(val attributes: ChatSessionDataAttributes?,
                                  val relationships: SessionUpdateRelationships?)
