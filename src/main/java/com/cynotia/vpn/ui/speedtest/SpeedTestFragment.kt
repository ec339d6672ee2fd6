/*
 * Runs a three-stage network speed measurement from a fragment: a TCP connect-time ping, then a
 * timed download, then a timed upload. All three run one after another inside a single coroutine
 * stored in testJob, and each stage switches to the IO dispatcher. The start button resets the
 * result labels, launches that coroutine on the view lifecycle scope, and fills in each label as
 * soon as its stage returns. onDestroyView cancels the job and clears the binding, which is why
 * the finally block reads _binding instead of binding. Download and upload report megabits per
 * second from bytes moved over elapsed wall time, and return 0.0 on any failure.
 */
package com.cynotia.vpn.ui.speedtest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import unnamed.FragmentSpeedtestBinding
import dagger.hilt.android.AndroidEntryPoint
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.navigation.fragment.findNavController

/** Простой speed test без бэкенда. Использует Cloudflare endpoints. */
@AndroidEntryPoint
class SpeedTestFragment : Hilt_SpeedTestFragment() {

    private var _binding: FragmentSpeedtestBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, so only use it while the view exists.
     */
    private val binding get() = _binding!!
    private var testJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        _binding = FragmentSpeedtestBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnStart.setOnClickListener { startSpeedTest() }
        binding.btnBack.setOnClickListener { findNavController().navigateUp() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        testJob?.cancel()
        _binding = null
    }

    private fun startSpeedTest() {
        // Cancels any earlier run so only one coroutine writes to the labels at a time.
        testJob?.cancel()
        binding.btnStart.isEnabled = false
        binding.btnStart.text = "Тестирование..."
        binding.tvPing.text = "…"
        binding.tvDownload.text = "…"
        binding.tvUpload.text = "…"

        testJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Ping (TCP connect к 1.1.1.1:443). The system property cynotia.speedtest.base (a URL
                // ending in "/") points the ping and both endpoints at another server (tests: loopback).
                val base = System.getProperty("cynotia.speedtest.base")
                // A URL without an explicit port reports -1, so the scheme's default is used
                // instead, for example 443 for https; a result of -1 means every connect attempt
                // failed.
                val ping = if (base == null) performTcpPing("1.1.1.1", 443) else URL(base).let { performTcpPing(it.host, if (it.port != -1) it.port else it.defaultPort) }
                binding.tvPing.text = if (ping >= 0) "$ping ms" else "—"

                // The query asks for 50000000 bytes, but the read stops at the end of the stream
                // or after 6 seconds, whichever comes first.
                val dl = performDownloadTest("${base ?: "https://speed.cloudflare.com/"}__down?bytes=50000000", 6)
                binding.tvDownload.text = "%.1f".format(dl)

                val ul = performUploadTest("${base ?: "https://speed.cloudflare.com/"}__up", 6)
                binding.tvUpload.text = "%.1f".format(ul)
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                // Only the ping label is marked as failed, and only if nothing has been written to
                // it yet; the other labels keep their placeholder.
                if (binding.tvPing.text == "…") binding.tvPing.text = "ошибка"
            } finally {
                // Runs on cancellation too, when the view may already be gone, so it checks for a
                // null binding.
                _binding?.let {
                    it.btnStart.isEnabled = true
                    it.btnStart.text = "Начать тест"
                }
            }
        }
    }

    private suspend fun performTcpPing(host: String, port: Int): Long = withContext(Dispatchers.IO) {
        var best = -1L
        for (i in 0 until 3) {
            // Once cancelled, the remaining attempts are skipped and the best time found so far is
            // returned.
            if (!isActive) continue
            try {
                Socket().use { socket ->
                    val t0 = System.currentTimeMillis()
                    socket.connect(InetSocketAddress(host, port), 3000)
                    val dt = System.currentTimeMillis() - t0
                    // Keeps the fastest connect; attempts of 40 ms, 32 ms and one timeout give 32.
                    if (best < 0 || dt < best) best = dt
                }
            } catch (e: Exception) {}
        }
        best
    }

    /** Скачивает из url, считает Мбит/с за seconds */
    private suspend fun performDownloadTest(urlStr: String, seconds: Int): Double = withContext(Dispatchers.IO) {
        try {
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 8000
            val start = System.currentTimeMillis()
            val deadline = start + seconds * 1000L
            var total = 0L
            conn.inputStream.use { input ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buf)
                    // A chunk read after cancellation is not counted.
                    if (n == -1 || !isActive) break
                    total += n
                    // The chunk that crosses the deadline is still counted, and elapsed time is
                    // taken after the stream closes.
                    if (System.currentTimeMillis() > deadline) break
                }
            }
            conn.disconnect()
            val elapsedSec = (System.currentTimeMillis() - start) / 1000.0
            // For example, 30000000 bytes in 6.0 s gives 240000000 bits divided by 6000000, which
            // is 40.0 Mbit/s.
            if (elapsedSec <= 0) 0.0 else (total * 8.0) / (elapsedSec * 1_000_000)
        } catch (e: Exception) {
            0.0
        }
    }

    /** Заливает в url, считает Мбит/с за seconds */
    private suspend fun performUploadTest(urlStr: String, seconds: Int): Double = withContext(Dispatchers.IO) {
        try {
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.connectTimeout = 5000
            conn.readTimeout = 8000
            // A chunk length of 0 selects the default chunk size, so the body streams out without
            // its total length being known in advance.
            conn.setChunkedStreamingMode(0)
            conn.setRequestProperty("Content-Type", "application/octet-stream")
            val buf = ByteArray(64 * 1024)
            var total = 0L
            val start = System.currentTimeMillis()
            val deadline = start + seconds * 1000L
            conn.outputStream.use { out ->
                while (isActive && System.currentTimeMillis() < deadline) {
                    out.write(buf)
                    // Every write sends the whole buffer, so total grows by 65536 bytes each time.
                    total += buf.size
                }
                out.flush()
            }
            // Запросить код ответа; ошибки игнорируются
            try { conn.responseCode } catch (e: Throwable) {}
            conn.disconnect()
            val elapsedSec = (System.currentTimeMillis() - start) / 1000.0
            if (elapsedSec <= 0) 0.0 else (total * 8.0) / (elapsedSec * 1_000_000)
        } catch (e: Exception) {
            0.0
        }
    }
}
