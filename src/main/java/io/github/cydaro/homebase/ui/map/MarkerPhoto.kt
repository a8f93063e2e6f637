package io.github.cydaro.homebase.ui.map

import android.content.Context
import coil3.request.ImageRequest
import coil3.request.allowHardware

/**
 * Image request for a member's photo on a map pin.
 */
object MarkerPhoto {
    /**
     * A new request is built on each call, with the URL passed through as the data.
     */
    fun request(context: Context, url: String): ImageRequest =
        ImageRequest.Builder(context)
            .data(url)
            // Software bitmaps only, so the pixels can be read when drawing the marker.
            .allowHardware(false)
            .build()
}
