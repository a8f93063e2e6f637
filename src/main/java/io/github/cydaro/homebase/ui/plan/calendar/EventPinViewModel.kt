package io.github.cydaro.homebase.ui.plan.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.places.FreshFix
import io.github.cydaro.homebase.data.places.PlaceSearch
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds where the pin picker starts for an event, found from the event's pin, name and
 * address with [PlaceSearch] and [FreshFix].
 */
@HiltViewModel
class EventPinViewModel
  @Inject
  constructor(
    private val search: PlaceSearch,
    private val fix: FreshFix,
  ) : ViewModel() {
    private val _start = MutableStateFlow<PinStart?>(null)
    val start: StateFlow<PinStart?> = _start.asStateFlow()

    /** Does nothing once a start has been found; otherwise looks it up and publishes it. */
    fun begin(pin: Pair<Double, Double>?, name: String, address: String) {
      // Only a published start stops a new lookup, so calls made while a lookup is still running
      // each launch another, and the last to finish wins.
      if (_start.value != null) return
      // The lookup runs in viewModelScope, so it is cancelled if the screen's view model is
      // cleared first.
      viewModelScope.launch { _start.value = PinStart.find(pin, name, address, search, fix) }
    }
  }
