package io.github.cydaro.homebase.data.places

/**
 * Something that can produce one fresh location fix on demand, or null when it cannot get one.
 */
fun interface FreshFix {
    /**
     * Being a fun interface, a lambda can implement it; callers write freshFix().
     */
    suspend operator fun invoke(): Fix?
}
