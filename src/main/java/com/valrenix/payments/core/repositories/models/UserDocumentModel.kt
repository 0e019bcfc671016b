/*
 * Copies a user document response into a repository model whose four fields are all non-null
 * strings.
 */
package com.valrenix.payments.core.repositories.models

import com.valrenix.payments.network.services.core.models.UserDocumentDTO

data class UserDocumentModel(
    val country: String,
    val code: String,
    val description: String,
    val regex: String
)

internal fun UserDocumentDTO.mapModel(): UserDocumentModel {
    /**
     * Named arguments keep this mapping correct even if the constructor's field order changes.
     */
    return UserDocumentModel(
        country = country,
        code = code,
        description = description,
        regex = regex
    )
}
