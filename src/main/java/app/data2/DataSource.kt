/*
 * Contract for a source that fetches by suspending, with untyped params, and resets.
 */
package app.data2

interface DataSource {
    suspend fun fetch(params: Any)
    fun reset(params: Any)
}
