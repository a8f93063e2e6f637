package io.github.cydaro.homebase.data.location

import java.util.concurrent.atomic.AtomicLong

/**
 * Ticket counter for connect attempts: each [begin] hands out a new ticket that supersedes
 * earlier ones, and [cancel] invalidates the current ticket.
 */
class ConnectGate {
    private val current = AtomicLong(0L)
    fun begin(): Long = current.incrementAndGet()
    fun cancel() { current.incrementAndGet() }
    /**
     * True only while no later begin or cancel has bumped the counter.
     */
    fun stillWanted(ticket: Long): Boolean = current.get() == ticket
}
