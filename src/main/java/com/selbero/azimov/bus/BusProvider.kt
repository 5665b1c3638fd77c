/*
 * One shared Otto Bus; ThreadEnforcer.ANY lets any thread post, and handlers run on the posting
 * thread.
 */
package com.selbero.azimov.bus

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

/** Holds the app's one event bus; posts come from worker threads too. */
object BusProvider {
    @JvmField
    val bus = Bus(ThreadEnforcer.ANY)
}
