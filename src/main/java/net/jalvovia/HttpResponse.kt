/*
 * Immutable result of an HTTP call: status code, optional body and status message, and response
 * headers keyed by name.
 */
package net.jalvovia

public data class HttpResponse(
    public val statusCode: Int,
    public val body: String?,
    public val headers: Map<String, String>,
    public val statusMessage: String?
) {
    override fun toString(): String {
        return "Response(statusCode=$statusCode, body=$body, headers=$headers, statusMessage=$statusMessage)"
    }
}
