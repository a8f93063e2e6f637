/*
 * Holds a fixed list of credits for display, each naming the software, its author, the licence
 * title and a link to that licence. Most entries share the Apache constants below, and the rest
 * give their licence name and link inline.
 */
package io.github.cydaro.homebase.ui.settings

/**
 * A static record of the open-source software credited by HomeBase, with each project's author,
 * licence and licence link.
 */
object OpenSourceLicences {
    /**
     * Every field is a plain string, and nothing here parses or checks url.
     */
    data class Entry(
        val name: String,
        val by: String,
        val licence: String,
        val url: String,
    )

    private const val APACHE = "Apache License 2.0"
    private const val APACHE_URL = "https://www.apache.org/licenses/LICENSE-2.0"

    /**
     * listOf keeps the order written here, and the list is built once, when the object is first
     * accessed.
     */
    val ENTRIES = listOf(
        Entry("Android Jetpack (Compose, Lifecycle, Navigation, Room, DataStore, Credentials)", "Google / The Android Open Source Project", APACHE, APACHE_URL),
        Entry("Dagger Hilt", "Google", APACHE, APACHE_URL),
        Entry("Kotlin, kotlinx.coroutines, kotlinx.serialization", "JetBrains", APACHE, APACHE_URL),
        Entry("Retrofit", "Square", APACHE, APACHE_URL),
        Entry("OkHttp", "Square", APACHE, APACHE_URL),
        Entry("Coil", "Coil contributors", APACHE, APACHE_URL),
        Entry("Maps Compose", "Google", APACHE, APACHE_URL),
        Entry("ZXing", "ZXing authors", APACHE, APACHE_URL),
        Entry("Pusher Java Client", "Pusher", "MIT License", "https://opensource.org/license/mit"),
        Entry("Google Play services, Firebase Cloud Messaging, Sign in with Google", "Google", "Google APIs Terms of Service", "https://developers.google.com/terms"),
        Entry("Plus Jakarta Sans", "Tokotype", "SIL Open Font License 1.1", "https://openfontlicense.org/open-font-license-official-text/"),
        Entry("Fluent Emoji (3D)", "Microsoft", "MIT License", "https://github.com/microsoft/fluentui-emoji"),
    )
}
