/*
 * Holds the list of user document models in memory and streams every new list.
 */
package com.valrenix.payments.core.repositories

import com.valrenix.payments.base.repositories.BaseRepository
import com.valrenix.payments.core.repositories.models.UserDocumentModel
class UserDocumentRepository : BaseRepository<List<UserDocumentModel>>()
