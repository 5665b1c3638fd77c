package com.app.di

/**
 * Marks a dependency-injection component (a holder of a feature's services).
 */
interface DiComponent
