/*
 * Marker interface with no members, exposed as the store of PersonalTimeComponent.
 */
package personal.time.model

interface PersonalTimeStore
