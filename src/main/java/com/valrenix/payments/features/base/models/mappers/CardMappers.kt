/*
 * Turns card IIN and installment DTOs into models by copying each field unchanged; mapModel is
 * overloaded by parameter type.
 */
package com.valrenix.payments.features.base.models.mappers

import com.valrenix.payments.network.services.cardIIn.models.IINInformationDTO
import com.valrenix.payments.network.services.cardIIn.models.IINInformationModel
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsDTO
import com.valrenix.payments.network.services.cardIIn.models.InstallmentsModel

/**
 * Copies six fields by name; a field added to the DTO isn't carried over unless it is added here
 * too.
 */
internal fun mapModel(dto: IINInformationDTO): IINInformationModel = IINInformationModel(
    scheme = dto.scheme,
    issuerName = dto.issuerName,
    issuerCode = dto.issuerCode,
    brand = dto.brand,
    type = dto.type,
    countryCode = dto.countryCode
)

/**
 * The arguments are positional, so their order must follow InstallmentsModel's constructor
 * parameters.
 */
internal fun mapModel(dto: InstallmentsDTO): InstallmentsModel = InstallmentsModel(dto.installment, dto.code)
