/*
 * Applies list changes through ListRepository and keeps one background job that hands flush,
 * pending-count and delay callbacks to SendRetry.untilSent. submit and start call kick, and a
 * default-network callback calls it with restart set, which replaces any running job.
 */
package io.github.cydaro.homebase.data.plan

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.hilt.android.qualifiers.ApplicationContext
import io.github.cydaro.homebase.data.net.SendRetry
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A small outbox for list changes. Each op is handed to the repository, then
 * pending changes are flushed in the background through [SendRetry], and the
 * retry loop is restarted whenever a network becomes available.
 */
@Singleton
class ListOutbox @Inject constructor(
    @ApplicationContext private val context: Context,
    private val lists: ListRepository,
) {
    /**
     * SupervisorJob keeps a failed child from cancelling the scope, so later launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var retrying: Job? = null
    private var started = false

    fun start() {
        // Prevents a second network callback registration.
        if (started) return
        started = true
        kick()
        context.getSystemService(ConnectivityManager::class.java)
            .registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = kick(restart = true)
            })
    }

    fun submit(listId: Long, vararg ops: ListOp) {
        scope.launch {
            // runCatching per op means one failing change does not stop the rest or skip the kick.
            for (op in ops) runCatching { lists.change(listId, op) }
            kick()
        }
    }

    @Synchronized
    fun kick(restart: Boolean = false) {
        // A live job is reused unless restart is set; a finished or absent job falls through and
        // is replaced.
        if (retrying?.isActive == true && !restart) return
        retrying?.cancel()
        retrying = scope.launch {
            runCatching {
                SendRetry.untilSent(
                    { lists.flush() },
                    { lists.pendingCount() },
                    { delay(it) },
                )
            }
        }
    }
}
