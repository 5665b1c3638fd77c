/*
 * Declares the lookup that MapIntentPresenter calls to turn a serial into one region.
 */
package map.region.data

import io.reactivex.Single

interface MapRegionSource {

    /**
     * Emits the main-map region with this serial, or an error when there is none.
     */
    fun observeRegion(serial: Long): Single<MapRegion>
}
