package callback

/**
 * Receives each value a source hands out, e.g. every AuthState of a sign-in.
 */
fun interface Callback<T> {
    fun onResult(value: T)
}
