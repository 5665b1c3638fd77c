/*
 * Holder that joins the personal time component with the section model, looked up through
 * ServiceLocator by RemovePersonalTimeSection.
 */
package personal.time.section

import personal.time.api.PersonalTimeComponent
import com.app.screen.MviScreen

interface PersonalTimeDependencies : MviScreen {

    val component: PersonalTimeComponent

    val model: PersonalTimeModel

}
