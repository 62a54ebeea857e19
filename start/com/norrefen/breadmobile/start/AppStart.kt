/*
 * Drives the app from a script inside Robolectric: launch builds MainActivity, DartSide speaks to
 * its Flutter engine as Dart would, and each line goes to DartSide, Device or the activity
 * controller. Calls still unanswered stay waiting and are rechecked after every later line, so a
 * reply that comes after a prompt answer or a wait is still printed.
 */
package com.norrefen.breadmobile.start

import android.content.Intent
import android.net.Uri
import com.norrefen.breadmobile.MainActivity
import io.flutter.plugin.common.FlutterException
import java.io.File
import kotlinx.serialization.json.Json
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Installs the device's part and launches MainActivity (with [uri] as its data) up to resumed. */
fun launch(uri: String? = null): ActivityController<MainActivity> {
    // Runs before the activity is built, so the key store, the enrolled sensor and the service
    // binding are ready when it starts.
    Device.install()
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
    uri?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
    // setup() takes the activity through create, start and resume; the returned controller lets
    // later lines pause it, resume it or send it new intents.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/**
 * The start: the Dart side's part of a run, with Robolectric as the Android host. It launches
 * MainActivity (MainApplication starts first), with -Duri=URI as the launching intent's data, then
 * sends each line of the calls file (-Dcalls=FILE) and prints its reply (Maven's test runner keeps
 * standard input for itself):
 *
 *     mvn -B -ntp -q test -Dtest=AppStart -Dcalls=FILE [-Duri=URI] [-Dtimeout=MILLIS]
 *
 * Lines: `method CHANNEL METHOD JSON`, `message CHANNEL JSON-LIST` (a JSON `{"bytes": BASE64}` is
 * a byte array), `intent URI`, `pause`, `resume` (the app goes to the background and comes back),
 * `wait MILLIS` (time passes for the app), and the device's part: `biometric CODE` (the biometric
 * manager's answer) and `prompt success|failure|error CODE TEXT` (the user's answer to the prompt).
 */
@RunWith(DeviceTestRunner::class)
@Config(shadows = [CryptoBiometricPrompt::class])
class AppStart {
    @Test
    fun run() {
        val activity = launch(System.getProperty("uri"))
        val dart = DartSide(activity.get().flutterEngine!!, System.getProperty("timeout", "5000").toLong())
        val calls = File(checkNotNull(System.getProperty("calls")) { "Name the calls file: -Dcalls=FILE" }).bufferedReader()
        // Counts the entries of received already printed: with 5 received and 3 printed, the next
        // call prints 2 and sets this to 5.
        var printed = 0
        fun printReceived() = synchronized(dart.received) {
            dart.received.drop(printed).forEach { println("to-dart ${it.first} ${toJson(it.second)}") }
            printed = dart.received.size
        }
        printReceived()
        val waiting = mutableListOf<Pair<String, DartSide.Reply>>()
        calls.forEachLine { line ->
            val words = line.trim().split(Regex("\\s+"), limit = 4)
            // An empty rest reads as null, so a bare method CHANNEL METHOD sends null arguments.
            fun json(index: Int) = fromJson(Json.parseToJsonElement(words.drop(index).joinToString(" ").ifBlank { "null" }))
            if (line.isBlank() || words[0].startsWith("#")) return@forEachLine
            println("> ${line.trim()}")
            // Any exception, such as bad JSON, a missing word or no prompt shown, prints failed
            // and leaves the line without a reply.
            val reply = try {
                when (words[0]) {
                    "method" -> dart.method(words[1], words[2], json(3))
                    "message" -> dart.message(words[1], json(2) as List<Any?>)
                    "intent" -> activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(words[1]))).let { null }
                    "pause" -> activity.pause().stop().let { null }
                    "resume" -> activity.restart().resume().let { null }
                    "wait" -> Device.pass(words[1].toLong()).let { null }
                    "biometric" -> Device.biometricStatus(words[1].toInt()).let { null }
                    "prompt" -> Device.answerPrompt(line.trim().removePrefix("prompt")).let { null }
                    else -> throw IllegalArgumentException("Unknown call")
                }
            } catch (e: Exception) {
                println("failed: $e")
                null
            }
            dart.idle()
            printReceived()
            reply?.let { waiting.add(line.trim() to it) }
            // A reply that has come is printed, marked with its call if that was an earlier line,
            // and dropped; only the current call prints no reply yet.
            waiting.removeAll { (call, it) ->
                val to = if (it === reply) "" else " (to: $call)"
                when (val value = it.value) {
                    NoReply -> if (it === reply) println("no reply yet")
                    NotImplemented -> println("not implemented$to")
                    is FlutterException -> println("error ${value.code} ${value.message} ${toJson(value.details)}$to")
                    else -> println("reply ${toJson(value)}$to")
                }
                it.value !== NoReply
            }
        }
        waiting.forEach { println("no reply to: ${it.first}") }
    }
}
