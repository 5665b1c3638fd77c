/*
 * Turns a map intent's serial into a one-region Observable from the source.
 */
package mvi.map.intent

import com.app.mvi.intent.MviIntent
import io.reactivex.Observable
import map.region.data.MapRegion
import map.region.data.MapRegionSource

/**
 * Turns map intents into the region stream of a MapRegionSource.
 */
class MapIntentPresenter(private val regions: MapRegionSource) {

    /**
     * Input that is not a MapIntent throws ClassCastException; the result emits one region then
     * completes, or emits the source's error.
     */
    fun mapIntent(intent: MviIntent): Observable<MapRegion> =
        regions.observeRegion((intent as MapIntent).serial).toObservable()
}
