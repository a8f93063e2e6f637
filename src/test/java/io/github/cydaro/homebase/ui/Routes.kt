package io.github.cydaro.homebase.ui

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Answers each request by its "METHOD path" from [answers], whatever order a screen's calls
 * arrive in; anything else gets a 404.
 */
internal fun MockWebServer.answer(vararg answers: Pair<String, MockResponse>) {
    val byRoute = answers.toMap()
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            byRoute["${request.method} ${request.path}"] ?: MockResponse().setResponseCode(404)
    }
}

/** The "METHOD path" of every request the server has had so far, in order. */
internal fun MockWebServer.routes(): List<String> =
    List(requestCount) { takeRequest().let { "${it.method} ${it.path}" } }
