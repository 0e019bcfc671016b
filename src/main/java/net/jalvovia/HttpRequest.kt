/*
 * Immutable description of one HTTP call: URL, method, headers, optional body, a body-compression
 * flag, and timeouts in milliseconds that default to 15 000 for connecting and 20 000 for reading.
 */
package net.jalvovia

public data class HttpRequest(
    public val url: String,
    public val method: HttpMethod,
    public val headers: Map<String, String> = emptyMap(),
    public val body: String? = null,
    public val compressBody: Boolean = false,
    public val connectTimeoutMs: Int = 15_000,
    public val readTimeoutMs: Int = 20_000
) {
    internal companion object {
        /**
         * JSON headers held apart; the headers parameter defaults to an empty map, not to these.
         */
        val defaultHeaders: Map<String, String> = mapOf(
            "Content-Type" to "application/json; charset=utf-8",
            "Accept" to "application/json"
        )
    }

    override fun toString(): String {
        return "Request(url=$url, method=$method, headers=$headers, body=$body, compressBody=$compressBody, connectTimeoutMs=$connectTimeoutMs, readTimeoutMs=$readTimeoutMs)"
    }
}
