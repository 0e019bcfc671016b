/*
 * Subclass of KusApplicationException taking only a message; its cause stays null.
 */
package com.dranebex.core.exception

class KusAuthorizationException(message: String) : KusApplicationException(message)
