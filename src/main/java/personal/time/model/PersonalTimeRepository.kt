/*
 * Contract for a stream of personal time entries, one PersonalTimeDTO per emission.
 */
package personal.time.model

import io.reactivex.Observable

interface PersonalTimeRepository {

    fun observePersonalTimes(): Observable<PersonalTimeDTO>

}
