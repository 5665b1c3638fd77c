package com.app.screen

/**
 * Marks what an MVI screen needs from the program.
 */
interface MviScreen
