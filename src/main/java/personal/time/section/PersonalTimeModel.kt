/*
 * Open model that supplies the title shown on the delete personal time button.
 */
package personal.time.section

open class PersonalTimeModel {

    open fun getTitle(): String =
        TODO()
}
