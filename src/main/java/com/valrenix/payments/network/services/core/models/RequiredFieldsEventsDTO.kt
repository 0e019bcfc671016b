package com.valrenix.payments.network.services.core.models

import com.valrenix.payments.network.services.payments.models.FieldsRequiredDTO

/**
 * Events report the selected method's required fields in the form the server sends them.
 */
typealias RequiredFieldsEventsDTO = FieldsRequiredDTO
