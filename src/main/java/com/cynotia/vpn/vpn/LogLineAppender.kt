package com.cynotia.vpn.vpn

/**
 * Аппендер строк вывода процесса в StringBuilder с защитой от OOM: пока длина буфера
 * меньше 8000 символов, новые строки дописываются. Используется потоком чтения в drainProcess.
 */
internal class LogLineAppender(
    private val sb: StringBuilder,
) : (String) -> Unit {
    override fun invoke(line: String) {
        // The length check comes before appending, so one long line can push the buffer past 8000
        // characters.
        if (sb.length < 8000) sb.append(line).append('\n')
    }
}
