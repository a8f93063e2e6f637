package io.github.cydaro.homebase.ui.money

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.money.AddShopResult
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.data.places.Fix
import io.github.cydaro.homebase.data.places.FreshFix
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Adds a shop, pinning it at the fix the sheet captured when it opened. When no fix was
 * given at open, [start] tries to fill it in quietly.
 */
class AddShopViewModel @Inject constructor(
    private val money: MoneyRepository,
    private val freshFix: FreshFix,
) : ViewModel() {

    private val _state = MutableStateFlow(AddShopUi())
    val state: StateFlow<AddShopUi> = _state.asStateFlow()

    /** Reset the sheet for a fresh add, seeded with the fix captured when it opened (may be null). */
    fun start(pinAt: Fix? = null) {
        _state.value = AddShopUi(fix = pinAt)
        // No fix at open — fill one in quietly; a failed read leaves it null.
        if (pinAt == null) {
            viewModelScope.launch {
                // Copies from the state current when the read finishes, so fields set while it ran
                // are kept.
                _state.value = _state.value.copy(fix = runCatching { freshFix() }.getOrNull())
            }
        }
    }

    /** Save [name], pinned at the sheet's fix only when [pin] is on and a fix is held. */
    fun save(name: String, pin: Boolean) {
        // With pin off, the shop is saved unpinned even when a fix is held.
        val fix = if (pin) _state.value.fix else null
        add(name, fix?.lat, fix?.lng)
    }

    /** Take the pending result, clearing it. */
    fun take(): ShopChoice? = _state.value.result.also {
        // The result is read before clearing, so a second call returns null.
        _state.value = _state.value.copy(result = null)
    }

    /** Use the nearby match as the result, dismissing the offer. */
    fun useMatch() {
        _state.value = _state.value.copy(match = null, result = _state.value.match)
    }

    /** Confirm the near-existing shop — save [AddShopUi.pending] as its own shop, unpinned. */
    fun saveUnpinned() {
        // Nothing is saved when no name is pending.
        val name = _state.value.pending ?: return
        add(name, null, null)
    }

    /**
     * Resolve a transaction's [choice] to a savable shop: a set id passes through; a
     * name-only choice is saved (or an existing shop reused) and handed back.
     */
    fun ensure(choice: ShopChoice, then: (ShopChoice) -> Unit) {
        // A choice with an id is passed on at once, without saving.
        if (choice.id != null) { then(choice); return }
        viewModelScope.launch {
            // A failed save, or any other outcome, hands back the original name-only choice.
            val made = money.addShop(choice.name, null, null).getOrNull()
            when (made) {
                is AddShopResult.Saved -> then(made.shop)
                is AddShopResult.Reused -> then(made.shop)
                else -> then(choice)
            }
        }
    }

    private fun add(name: String, lat: Double?, lng: Double?) {
        // Records the name as pending and drops any old match, so saveUnpinned can resave this
        // name after a nearby offer.
        _state.value = _state.value.copy(
            saving = true, match = null, pending = name,
        )
        viewModelScope.launch {
            when (val r = money.addShop(name, lat, lng).getOrNull()) {
                is AddShopResult.Saved -> _state.value =
                    _state.value.copy(saving = false, result = r.shop)
                is AddShopResult.Reused -> _state.value =
                    _state.value.copy(saving = false, reusedName = r.shop.name, result = r.shop)
                is AddShopResult.PinnedNearby -> _state.value =
                    _state.value.copy(saving = false, match = r.match)
                // A failed save only clears saving; pending stays set.
                null -> _state.value = _state.value.copy(saving = false)
            }
        }
    }
}
