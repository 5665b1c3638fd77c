package app.core.product

import kotlin.reflect.KClass

/** One component of an integration together with the type it is known by. */
class Feature<T : Component>(val type: KClass<T>, val component: T)
