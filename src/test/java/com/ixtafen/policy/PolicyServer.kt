package com.ixtafen.policy

import java.io.Closeable
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** Milliseconds of a GMT+8 wall-clock time. */
fun gmt8(y: Int, mo: Int, d: Int, h: Int, mi: Int = 0, s: Int = 0): Long =
    ZonedDateTime.of(y, mo, d, h, mi, s, 0, ZoneOffset.ofHours(8)).toInstant().toEpochMilli()

/** An 18-character ID-card number with its check character. */
fun idNumber(y: Int, m: Int, d: Int, girl: Boolean): String {
    val body = "110105" + "%04d%02d%02d".format(y, m, d) + "00" + (if (girl) "2" else "1")
    val w = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    // Each of the 17 digits is multiplied by its weight, and the sum mod 11 (0..10) indexes the
    // 11-character check string.
    return body + "10X98765432"[body.indices.sumOf { (body[it] - '0') * w[it] } % 11]
}

/** The policy servers of the ew_policy_*_url settings, on this machine: Date header, holidays, auth. */
class PolicyServer(date: Long = System.currentTimeMillis(), private val holidays: String = "[]", private val auth: String = "{}") : Closeable {
    /**
     * reuseAddress is set before bind so the fixed port can be bound again right after the
     * previous server closed; only one PolicyServer can be open at a time.
     */
    private val socket = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress("127.0.0.1", 18731)) }
    /**
     * RFC 1123 keeps whole seconds only, so the milliseconds of date are dropped.
     */
    private val dateHeader = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(date).atZone(ZoneOffset.UTC))
    /**
     * Written by the server thread and read by the test thread, hence a copy-on-write list.
     */
    val requests = CopyOnWriteArrayList<String>()

    init {
        thread(isDaemon = true) {
            while (true) {
                // close() makes accept() throw, which ends the loop.
                val client = try { socket.accept() } catch (e: IOException) { break }
                client.use {
                    val input = it.getInputStream()
                    val head = StringBuilder()
                    while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { b -> b >= 0 }?.toChar() ?: break)
                    val length = Regex("Content-Length: *(\\d+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)?.toInt() ?: 0
                    val line = head.lineSequence().first()
                    requests += line + " " + String(input.readNBytes(length))
                    // /holidays is matched before /auth, and any other path gets an empty body.
                    val body = (if ("/holidays" in line) holidays else if ("/auth" in line) auth else "").toByteArray()
                    it.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nDate: $dateHeader\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray() + body
                    )
                }
            }
        }
    }

    override fun close() = socket.close()
}
