/*
 * Holds one personal time entry; every field is nullable, so each consumer must handle missing
 * values.
 */
package personal.time.model

import java.util.Date

data class PersonalTimeDTO(
    val id: String?,
    val name: String?,
    val description: String?,
    val location: String?,
    val startTime: Date?,
    val endTime: Date?,
)
