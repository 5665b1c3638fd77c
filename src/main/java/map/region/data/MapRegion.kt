package map.region.data

/**
 * One row of map_region; the last three come from optional columns (false/null when absent).
 */
data class MapRegion(
    val id: Long,
    val name: String?,
    val tileUrl: String?,
    val gpsLat: Double,
    val gpsLong: Double,
    val zoomLevel: Int,
    val showMainMap: Boolean,
    val minZoom: Int,
    val maxZoom: Int,
    val sortOrder: Int,
    val subtitle: String?,
    val oceanMap: Boolean,
    val isDeepMap: Boolean,
    val deepMapCentreId: String?,
    val meridianMapId: String?
)
