/*
 * Reads personal times from the event database and streams them as DTOs through RxJava; the one
 * object serves as both store and repository.
 */
package personal.time.data

import com.selbero.azimov.model.DatabaseProvider
import io.reactivex.Observable
import personal.time.model.PersonalTimeDTO
import personal.time.model.PersonalTimeRepository
import personal.time.model.PersonalTimeStore
import java.util.Date

/**
 * The user's personal times, kept in the personal_time table of the event database.
 */
object PersonalTimeDatabase : PersonalTimeRepository, PersonalTimeStore {

    /**
     * The query runs when a subscriber subscribes, on that subscriber's thread; rows come in
     * start_time order, and use closes the cursor whether the loop ends or throws.
     */
    override fun observePersonalTimes(): Observable<PersonalTimeDTO> = Observable.create { emitter ->
        DatabaseProvider.getDatabase().query(
            "SELECT id, name, description, location, start_time, end_time FROM personal_time ORDER BY start_time"
        ).use { cursor ->
            while (cursor.moveToNext() && !emitter.isDisposed) {
                // A null start_time or end_time column gives a null Date; other values are taken
                // as epoch milliseconds.
                emitter.onNext(
                    PersonalTimeDTO(
                        id = cursor.getString(0),
                        name = cursor.getString(1),
                        description = cursor.getString(2),
                        location = cursor.getString(3),
                        startTime = if (cursor.isNull(4)) null else Date(cursor.getLong(4)),
                        endTime = if (cursor.isNull(5)) null else Date(cursor.getLong(5))
                    )
                )
            }
        }
        // Reached after the last row or after disposal; RxJava drops onComplete for a disposed
        // emitter.
        emitter.onComplete()
    }
}
