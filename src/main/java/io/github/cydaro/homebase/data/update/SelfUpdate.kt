package io.github.cydaro.homebase.data.update

/**
 * The switch for updating from the server. A build that updates itself from the server (the
 * sideload one) checks and announces releases; any other build leaves updates to its store.
 */
object SelfUpdate {
    /** [repository] when this build updates itself from the server; else a source with no update. */
    fun source(fromServer: Boolean, repository: UpdateSource): UpdateSource =
        if (fromServer) repository else Off

    /** Whether an offered build is news: only on a build that updates itself, and only when newer. */
    fun announces(fromServer: Boolean, offered: Int, installed: Int): Boolean =
        fromServer && offered > installed

    private object Off : UpdateSource {
        override suspend fun check(force: Boolean): AvailableUpdate? = null
    }
}
