package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.places.SearchHit
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel

/** Maps a search hit to the place editor's pick. */
internal class PickPlaceHit(private val viewModel: PlaceEditorViewModel) : (SearchHit) -> Unit {
    /**
     * Forwards each hit as is, with no filtering of its own.
     */
    override fun invoke(hit: SearchHit) = viewModel.pick(hit)
}
