package io.github.cydaro.homebase.location

/**
 * Returns a bound reference, so each call runs startActivityTransitions on this service and yields
 * its result.
 */
internal fun LocationService.transitionsStarter(): () -> Boolean = this::startActivityTransitions
