package mvi.map.intent

import com.app.mvi.intent.MviIntent

/**
 * Asks the map for the region with this serial.
 */
data class MapIntent(val serial: Long) : MviIntent
