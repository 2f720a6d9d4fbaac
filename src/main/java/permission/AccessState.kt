/*
 * Three-valued outcome of a permission check: granted, denied or blocked.
 */
package permission

enum class AccessState {
	GRANTED, DENIED, BLOCKED
}
