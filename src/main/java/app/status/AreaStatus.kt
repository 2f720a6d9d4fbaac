/*
 * Enumerates four status values an area can take: OPEN, PREPARING, CLOSED and NA.
 */
package app.status

enum class AreaStatus {
    OPEN,
    PREPARING,
    CLOSED,
    NA,
}
