package io.github.cydaro.homebase.data.money

/**
 * Outcome of adding a shop, so the caller can surface the right message.
 */
sealed interface AddShopResult {
  /** The shop was newly saved. */
  data class Saved(val shop: ShopChoice) : AddShopResult

  /** An existing shop was returned instead of creating a new one. */
  data class Reused(val shop: ShopChoice) : AddShopResult

  /** An existing pinned place near the given one, with a [message] for the user. */
  data class PinnedNearby(val match: ShopChoice, val message: String) : AddShopResult
}
