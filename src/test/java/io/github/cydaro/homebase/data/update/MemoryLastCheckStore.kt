package io.github.cydaro.homebase.data.update

/** The update check's memory, kept in fields here rather than in SharedPreferences. */
internal class MemoryLastCheckStore : LastCheckStore {
    private var at: Long? = null
    private var json: String? = null
    override fun get(): Long? = at
    override fun set(millis: Long) { at = millis }
    override fun lastUpdate(): String? = json
    override fun setLastUpdate(json: String?) { this.json = json }
}
