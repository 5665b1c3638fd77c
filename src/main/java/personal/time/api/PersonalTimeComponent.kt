/*
 * Dependency component that exposes the personal time store and repository;
 * RemovePersonalTimeSection reads the store from it.
 */
package personal.time.api

import com.app.di.DiComponent
import personal.time.model.PersonalTimeRepository
import personal.time.model.PersonalTimeStore

interface PersonalTimeComponent : DiComponent {

    val store: PersonalTimeStore

    val repository: PersonalTimeRepository

}
