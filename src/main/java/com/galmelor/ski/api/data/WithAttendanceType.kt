package com.galmelor.ski.api.data

/**
 * attendanceType() may be null; hasAttendanceType() reports whether it carries a value.
 */
interface WithAttendanceType {
	fun attendanceType(): String?
	fun hasAttendanceType(): Boolean
}
