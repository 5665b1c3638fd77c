/*
 * Supplies the personal-time dependencies as one singleton: both the store and the repository are
 * the PersonalTimeDatabase object, and the model's title comes from a string resource. register
 * puts this object into the ServiceLocator under PersonalTimeDependencies, where
 * PersonalTimeFragment looks it up to reach the repository.
 */
package personal.time

import com.app.personaltime.R
import com.selbero.azimov.Controller
import personal.time.api.PersonalTimeComponent
import personal.time.data.PersonalTimeDatabase
import personal.time.model.PersonalTimeRepository
import personal.time.model.PersonalTimeStore
import personal.time.section.PersonalTimeDependencies
import personal.time.section.PersonalTimeModel
import shared.core.inject.locator.ServiceLocator

/**
 * The program's personal-time wiring: store and repository over the event database, and the
 * remove button's title.
 */
object PersonalTimeModule : PersonalTimeDependencies {

    override val component: PersonalTimeComponent = object : PersonalTimeComponent {
        override val store: PersonalTimeStore = PersonalTimeDatabase
        override val repository: PersonalTimeRepository = PersonalTimeDatabase
    }

    override val model: PersonalTimeModel = object : PersonalTimeModel() {
        // Read on every call, so the title follows the app context's current resources.
        override fun getTitle(): String =
            Controller.getAppContext().getString(R.string.personal_time_remove_button)
    }

    /**
     * Registers the personal-time dependencies; call at start, before any details page is built.
     */
    @JvmStatic
    fun register() {
        ServiceLocator.getInstance().register(PersonalTimeDependencies::class.java, this)
    }
}
