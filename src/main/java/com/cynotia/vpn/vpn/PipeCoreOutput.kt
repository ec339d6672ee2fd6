package com.cynotia.vpn.vpn

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

/**
 * Блокирующий цикл: копирует вывод процесса ядра построчно в лог-файл.
 */
internal fun CynotiaCoreService.pipeCoreOutput(logFile: File) {
    try {
        // FileOutputStream truncates logFile, so each run replaces the previous log.
        BufferedWriter(
            OutputStreamWriter(FileOutputStream(logFile), Charsets.UTF_8),
            8 * 1024
        ).use { writer ->
            val proc = coreProcess
            // With no core process the file is left empty; otherwise this blocks until the process
            // closes its output.
            if (proc != null) {
                BufferedReader(
                    InputStreamReader(proc.inputStream, Charsets.UTF_8),
                    8 * 1024
                ).forEachLine { line ->
                    writer.appendLine(line)
                }
            }
        }
    } catch (_: Exception) {
        // Ошибки открытия лог-файла и чтения вывода ядра игнорируются
    }
}
