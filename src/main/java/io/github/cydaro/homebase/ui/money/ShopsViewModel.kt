/*
 * Exposes the shops of the current month from MoneyRepository as a StateFlow and sends rename,
 * pin, unpin and delete actions to the repository. Each action runs in viewModelScope, clears
 * message first, then sets it to a failure text or a notice from the result. Pinning first takes a
 * location fix from freshFix and writes coordinates only when that fix is accurate enough.
 */
package io.github.cydaro.homebase.ui.money

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.money.AddShopResult
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.money.UpdateShopInput
import io.github.cydaro.homebase.data.places.FreshFix
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Manages shop metadata. */
@HiltViewModel
class ShopsViewModel
@Inject
constructor(
    private val money: MoneyRepository,
    private val freshFix: FreshFix,
) : ViewModel() {
    // ISO date text cut to its first seven characters, giving the yyyy-MM key that money.month
    // expects; it is fixed at construction and does not advance if the month rolls over.
    private val period = LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).toString().take(7)

    /** Shops in the current Money month. */
    val shops: StateFlow<List<ShopChoice>> =
        money.month(period)
            .map { it?.shops.orEmpty() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    // Holds at most one user-facing notice; null means nothing to show.
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    fun refresh(): Job = viewModelScope.launch { money.refreshCurrent() }

    fun rename(shop: ShopChoice, name: String) = update(shop, UpdateShopInput(name = name))

    // A fix that throws or is missing counts as no fix; accuracy above 50 is rejected, so 72.4
    // yields weak(72) and null accuracy yields weak(null).
    fun pin(shop: ShopChoice, weak: (accuracy: Int?) -> String) =
        viewModelScope.launch {
            _message.value = null
            val fix = runCatching { freshFix() }.getOrNull()
            if (fix == null || fix.accuracy > 50f) {
                _message.value = weak(fix?.accuracy?.roundToInt())
                return@launch
            }
            update(shop, UpdateShopInput(lat = fix.lat, lng = fix.lng))
        }

    fun unpin(shop: ShopChoice) = update(shop, UpdateShopInput(unpin = true))

    fun delete(shop: ShopChoice, failed: String) =
        viewModelScope.launch {
            _message.value = null
            // Shops without an id are silently skipped.
            val id = shop.id ?: return@launch
            money.deleteShop(id).onFailure { _message.value = failed }
        }

    // On success the message becomes the PinnedNearby text, or null for any other result.
    private fun update(shop: ShopChoice, input: UpdateShopInput) =
        viewModelScope.launch {
            _message.value = null
            val id = shop.id ?: return@launch
            money.updateShop(id, input)
                .onSuccess { result ->
                    _message.value = (result as? AddShopResult.PinnedNearby)?.message
                }
                .onFailure { _message.value = it.message }
        }
}
