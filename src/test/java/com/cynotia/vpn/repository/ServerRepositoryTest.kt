/*
 * Tests ServerRepository and TrafficRepository against an in-memory Room database, with no backend
 * involved. Rows are inserted straight through the server DAO, and each check reads them back
 * after a repository call. Pinging uses real sockets on loopback, one with a listener and one with
 * none, to cover both success and failure.
 */
package com.cynotia.vpn.repository

import androidx.room.Room
import com.cynotia.vpn.data.AppDatabase
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.TrafficRecord
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** ServerRepository and TrafficRepository built as ServiceFactory cases 13 and 14 build them, over an in-memory database. */
@RunWith(RobolectricTestRunner::class)
class ServerRepositoryTest {
    /**
     * Each test instance opens its own in-memory database, so rows never carry over between tests;
     * tearDown closes it.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    private val dao = db.serverDao()
    private val repo = ServerRepository(db, dao, db.subscriptionDao(), OkHttpClient())

    @After fun tearDown() = db.close()

    /**
     * insert returns the new row id; copying it in lets later repository calls refer to the stored
     * row.
     */
    private suspend fun add(server: Server): Server = server.copy(id = dao.insert(server))

    @Test fun pingWritesTheTimeForAListenerAndMinusOneForAClosedPort() = runBlocking {
        val loopback = InetAddress.getByName("127.0.0.1")
        // Port 0 lets the OS choose a free port. This listener stays open for the whole block, so
        // its port accepts connections.
        ServerSocket(0, 50, loopback).use { listener ->
            val closedPort = ServerSocket(0, 50, loopback).use { it.localPort }
            val up = add(Server(address = "127.0.0.1", port = listener.localPort))
            val down = add(Server(address = "127.0.0.1", port = closedPort, sortIndex = 1))

            // Results come back one per server in the order given. A reachable server gets a time
            // of 0 or more, and an unreachable one gets -1.
            val pings = repo.pingAll(listOf(up, down))
            assertTrue(pings[0] >= 0)
            // Each ping result must also be written to the server's row.
            assertEquals(listOf(pings[0], -1L), listOf(dao.getById(up.id)!!.ping, dao.getById(down.id)!!.ping))
        }
    }

    @Test fun deletingTheSelectedServerSelectsTheFirstSupportedOne() = runBlocking {
        // This WireGuard row has the lowest sortIndex, yet it is left out of allServers, as the
        // next assertion expects.
        add(Server(protocol = Protocol.WIREGUARD, rawLink = "wg", sortIndex = 0))
        val selected = add(Server(rawLink = "a", sortIndex = 1, isSelected = true))
        val next = add(Server(rawLink = "b", sortIndex = 2))
        assertEquals(listOf(selected.id, next.id), repo.allServers.first().map { it.id })

        // After the selected server is deleted, selection must skip the WireGuard row at sortIndex
        // 0 and land on the next listed server.
        repo.deleteServer(selected)
        assertEquals(next.id, dao.getSelected()!!.id)
    }

    @Test fun vlessFallbackLeavesOutTheFailedServer() = runBlocking {
        val failed = add(Server(rawLink = "a", subscriptionId = 1))
        val other = add(Server(rawLink = "b", subscriptionId = 2, sortIndex = 1))
        // The failed server must not appear among its own fallbacks; the server from another
        // subscription is the only candidate.
        assertEquals(listOf(other.id), repo.findVlessFallback(failed).map { it.id })
    }

    @Test fun sessionAndTrafficLandInTheirColumns() = runBlocking {
        val server = add(Server(rawLink = "a"))
        repo.recordSuccess(server.id)
        repo.recordFailure(server.id)
        // The session started 185 s ago, which is about 3.08 minutes, and avgSessionMin is
        // expected to be exactly 3, so only whole minutes count.
        repo.recordSession(server.id, System.currentTimeMillis() - 3 * 60_000L - 5_000L)
        val stored = dao.getById(server.id)!!
        assertEquals(listOf(1, 1), listOf(stored.successCount, stored.failCount))
        assertTrue(stored.lastConnectedAt > 0)
        assertEquals(3f, stored.avgSessionMin)

        val traffic = TrafficRepository(db.trafficDao())
        // Both calls fall on the same day, so they add up in one row: 1000 + 500 = 1500 down and
        // 10 + 0 = 10 up.
        traffic.addBytes(1000L, 10L)
        traffic.addBytes(500L, 0L)
        // The date key comes from the repository's own dateFormat, so the test matches whatever
        // pattern it uses.
        val today = traffic.dateFormat.format(Date())
        assertEquals(listOf(TrafficRecord(today, downloadBytes = 1500L, uploadBytes = 10L)), traffic.dao.getLast30Days().first())
    }
}
