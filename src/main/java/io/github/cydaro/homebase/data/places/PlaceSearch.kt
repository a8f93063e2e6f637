/*
 * Single-method search contract that a suspending lambda can implement.
 */
package io.github.cydaro.homebase.data.places

fun interface PlaceSearch {
    suspend operator fun invoke(query: String): List<SearchHit>
}
