package io.github.cydaro.homebase.data.places

/** Place kinds with their API names. */
enum class PlaceKind(val api: String) {
    /**
     * Each api name must stay unique because from returns the first match.
     */
    Home("home"), School("school"), Work("work"), Other("other"), Shop("shop");

    companion object {
        /** Unknown API names map to [Other]. */
        fun from(api: String) = entries.firstOrNull { it.api == api } ?: Other
    }
}
