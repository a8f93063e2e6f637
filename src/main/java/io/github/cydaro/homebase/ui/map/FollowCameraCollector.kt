package io.github.cydaro.homebase.ui.map

import androidx.compose.runtime.MutableState

import com.google.maps.android.compose.CameraMoveStartedReason

import kotlinx.coroutines.flow.FlowCollector

/** Passes each camera move start to the follow state, noting whether a gesture caused it. */
internal class FollowCameraCollector(
    private val followDelegate: MutableState<MapFollow>,
) : FlowCollector<Pair<Boolean, CameraMoveStartedReason>> {
    override suspend fun emit(value: Pair<Boolean, CameraMoveStartedReason>) {
        val (started, reason) = value
        // Only move starts reach the follow state, and move-end events are ignored.
        if (started) {
            // A move from any non-gesture reason is reported as false.
            followDelegate.value =
                followDelegate.value.onCameraMoveStarted(reason == CameraMoveStartedReason.GESTURE)
        }
    }
}
