/*
 * Country data for phone input: name, code, icon, and a phone prefix with its validation regex.
 */
package com.valrenix.payments.core.repositories.models

import com.valrenix.payments.network.services.core.models.PhoneCountriesDTO

data class CountryModel(
    val name: String,
    val code: String,
    val icon: String?,
    val prefixPhone: PrefixPhoneModel
)

data class PrefixPhoneModel(
    val name: String,
    val regex: String
)

/**
 * Copies the fields one to one; prefixPhone.prefix becomes the name of the prefix model.
 */
internal fun PhoneCountriesDTO.mapModel(): CountryModel =
    CountryModel(name, code, icon, PrefixPhoneModel(prefixPhone.prefix, prefixPhone.regex))
