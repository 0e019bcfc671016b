package com.dranebex.core.exception

/**
 * A required setting, such as the API key, was not given.
 */
class KusMissingPropertyException(val propertyName: String) :
    KusApplicationException("Missing required property: $propertyName")
