/*
 * Function object that passes an MviIntent to the presenter's mapIntent and returns the resulting
 * Observable. The presenter is held as the FunctionReference receiver with arity 1, and name,
 * owner and signature describe the target method for Kotlin reflection.
 */
package mvi.map.intent

import com.app.mvi.intent.MviIntent
import io.reactivex.Observable
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to MapIntentPresenter.mapIntent
internal class MapIntentAdapter(presenter: MapIntentPresenter) : FunctionReference(1, presenter),
    (MviIntent) -> Any? {

    override fun invoke(intent: MviIntent): Observable<*> {
        return (receiver as MapIntentPresenter).mapIntent(intent)
    }

    override val name: String
        get() = "mapIntent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(MapIntentPresenter::class.java)

    override fun getSignature(): String = "mapIntent(Lcom/app/mvi/intent/MviIntent;)Lio/reactivex/Observable;"
}
