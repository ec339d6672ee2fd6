/*
 * Copies the core process's output line by line into logFile, which is truncated first, until the
 * stream ends; with no process the file stays empty, and errors are swallowed.
 */
package com.cynotia.vpn.vpn

import java.io.File

import kotlin.io.forEachLine
import kotlin.io.use

internal suspend fun CynotiaCoreService.writeXrayLog(logFile: File) {
    try {
        logFile.bufferedWriter().use { writer ->
            coreProcess
                ?.inputStream
                ?.bufferedReader()
                ?.forEachLine { line ->
                    writer.appendLine(line)
                }
        }
    } catch (e: Exception) {}
}
