package com.app.mvi.intent

/**
 * Something the user asked a screen to do; presenters map intents to state streams.
 */
interface MviIntent
