/*
 * Loads one map region by serial number from the local database and delivers it as an RxJava
 * Single. observeRegion calls queryRegion, which first adds to the shared projection any optional
 * columns the schema has, then builds the SELECT from that projection and runs it. observeRegion
 * then reads the first row using column positions looked up in the same projection, so the
 * projection must be extended before any optional index is read. A missing row, a null database or
 * an SQL error all end as an IllegalArgumentException on the Single.
 */
package map.region.data

import android.database.SQLException
import com.selbero.azimov.model.DatabaseProvider
import com.selbero.azimov.util.Database
import com.selbero.azimov.util.Projection
import com.selbero.azimov.util.Query
import io.reactivex.Single

class MapRegionRepository : MapRegionSource {

    /**
     * Column list shared by query building and row reading: positions returned by indexOf match
     * the SELECT order, and the serial column is aliased as _id.
     */
    val projection = Projection(
        "map_region.serial _id",
        "map_region.name",
        "map_region.tiles_url",
        "map_region.gps_lat",
        "map_region.gps_long",
        "map_region.zoom_level",
        "map_region.show_main_map",
        "map_region.min_zoom",
        "map_region.max_zoom",
        "map_region.sort_order",
        "map_region.subtitle",
        "map_region.ocean_map"
    )

    override fun observeRegion(serial: Long): Single<MapRegion> = Single.create { emitter ->
        queryRegion(serial)?.use { cursor ->
            if (cursor.moveToNext()) {
                // Only the first row is read, and id is the requested serial rather than the _id
                // column. The query returns only rows with show_main_map=1, so showMainMap is true
                // for every region built here. Optional columns have a negative index when the
                // schema lacks them, which yields false or null.
                MapRegion(
                    id = serial,
                    name = Database.getString(cursor, projection.indexOf("map_region.name"), null),
                    tileUrl = Database.getString(cursor, projection.indexOf("map_region.tiles_url"), null),
                    gpsLat = Database.getDouble(cursor, projection.indexOf("map_region.gps_lat")),
                    gpsLong = Database.getDouble(cursor, projection.indexOf("map_region.gps_long")),
                    zoomLevel = Database.getInt(cursor, projection.indexOf("map_region.zoom_level")),
                    showMainMap = Database.getInt(cursor, projection.indexOf("map_region.show_main_map")) == 1,
                    minZoom = Database.getInt(cursor, projection.indexOf("map_region.min_zoom")),
                    maxZoom = Database.getInt(cursor, projection.indexOf("map_region.max_zoom")),
                    sortOrder = Database.getInt(cursor, projection.indexOf("map_region.sort_order")),
                    subtitle = Database.getString(cursor, projection.indexOf("map_region.subtitle"), null),
                    oceanMap = Database.getInt(cursor, projection.indexOf("map_region.ocean_map")) == 1,
                    isDeepMap = projection.indexOf("map_region.is_deep_map")
                        .let { if (it >= 0) Database.getInt(cursor, it) == 1 else false },
                    deepMapCentreId = projection.indexOf("map_region.deep_map_centre_id")
                        .let { if (it >= 0) Database.getString(cursor, it, null) else null },
                    meridianMapId = projection.indexOf("map_region.meridian_map_id")
                        .let { if (it >= 0) Database.getString(cursor, it, null) else null }

                    )
            } else null
        }?.let { region -> emitter.onSuccess(region) }
            ?: if (!emitter.isDisposed) {
                // Reached when the cursor is null or has no row. The error is sent only while the
                // subscriber is still attached, and the empty else is required because this if is
                // the right side of the elvis expression.
                emitter.onError(IllegalArgumentException("No map region exists for given serial"))
            } else { }
    }

    /**
     * Runs before any row is read, so the optional columns are already in the projection when
     * observeRegion looks up their indexes.
     */
    private fun queryRegion(serial: Long) = run {
        // Add optional columns only if they exist in the schema
        if (Database.columnExists("map_region", "is_deep_map")) {
            projection.addColumn("map_region.is_deep_map")
        }
        if (Database.columnExists("map_region", "deep_map_centre_id")) {
            projection.addColumn("map_region.deep_map_centre_id")
        }
        if (Database.columnExists("map_region", "meridian_map_id")) {
            projection.addColumn("map_region.meridian_map_id")
        }

        val query = Query()
            .apply {
                append(
                    "SELECT ${projection.toSelection()} FROM map_region " +
                            "WHERE map_region.show_main_map=1 AND serial=$serial"
                )
            }

        try {
            // A null database or a thrown SQLException both give a null cursor, which
            // observeRegion turns into the not-found error.
            DatabaseProvider.getDatabase()?.rawQuery(query)
        } catch (e: SQLException) {
            null
        }
    }
}
