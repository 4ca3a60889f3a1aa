// Stand-in for the app's own backend (the servers behind the *.example hosts in the code), which
// can't be had: a local HTTP server that answers from a data folder. Point the app at it with the
// system property com.allalix.network.BaseUrl.BACKEND_PROPERTY set to start()'s url.
// (The JDK's HttpServer, not okhttp's MockWebServer: MockWebServer 3.x extends a JUnit class, and
// JUnit is on the test class path only.)
package com.allalix.backendstub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

/**
 * Answers each request with the first file that exists of
 * `<dataDir>/<host>/<path>.<method>.json`, `<dataDir>/<host>/<path>.json`,
 * `<dataDir>/<path>.<method>.json` and `<dataDir>/<path>.json` (method in lower case, host from
 * the X-Original-Host header the app's client adds, query left out; "/" is "index"), and with 404
 * and a JSON error body when there is none. Every request is recorded in [received].
 */
class BackendStub {

    /** One request as the stand-in got it; header names in lower case. */
    data class Received(val method: String, val host: String?, val path: String, val query: String?,
                        val headers: Map<String, List<String>>, val body: String)

    private var server: HttpServer? = null
    private lateinit var dataDir: File
    private val receivedList = Collections.synchronizedList(mutableListOf<Received>())

    val received: List<Received>
        get() = synchronized(receivedList) { receivedList.toList() }

    /** The bodies sent to [path] (no query) with [method], oldest first. */
    fun bodiesSentTo(path: String, method: String = "POST"): List<String> =
            received.filter { it.path == path && it.method == method }.map { it.body }

    /** Starts on a free port of the loopback address and returns its base url, e.g. "http://127.0.0.1:40123/". */
    fun start(dataDir: File): String {
        this.dataDir = dataDir
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        this.server = server
        return "http://${server.address.address.hostAddress}:${server.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val host = exchange.requestHeaders.getFirst("X-Original-Host")
        val path = exchange.requestURI.rawPath
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = exchange.requestHeaders.map { (name, values) -> name.lowercase() to values.toList() }.toMap()
        receivedList.add(Received(method, host, path, exchange.requestURI.rawQuery, headers, body))

        val name = path.trim('/').ifEmpty { "index" }
        val candidates = mutableListOf<String>()
        if (host != null) {
            candidates += "$host/$name.${method.lowercase()}.json"
            candidates += "$host/$name.json"
        }
        candidates += "$name.${method.lowercase()}.json"
        candidates += "$name.json"
        val file = candidates.map { File(dataDir, it) }.firstOrNull { it.isFile }
        val (code, answer) = if (file != null) {
            200 to file.readBytes()
        } else {
            404 to "{\"code\":404,\"msg\":\"backend stand-in has no data for $method $path\"}".toByteArray()
        }
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, answer.size.toLong())
        exchange.responseBody.write(answer)
    }
}
