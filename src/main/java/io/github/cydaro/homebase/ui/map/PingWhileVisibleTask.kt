/*
 * Wraps the view model's pingWhileVisible call as one suspendable run.
 */
package io.github.cydaro.homebase.ui.map

internal class PingWhileVisibleTask(private val vm: MapViewModel) { suspend fun run() = vm.pingWhileVisible() }
