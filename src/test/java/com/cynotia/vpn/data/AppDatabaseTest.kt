package com.cynotia.vpn.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.cynotia.vpn.model.Network
import com.cynotia.vpn.model.Protocol
import com.cynotia.vpn.model.Security
import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.model.TrafficRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    private val open = mutableListOf<AppDatabase>()

    private fun memoryDb() = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build().also { open += it }

    // Built the way ServiceFactory builds the app's database.
    private fun fileDb() = Room.databaseBuilder(context, AppDatabase::class.java, "client_data.db")
        .addMigrations(AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4,
            AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6, AppDatabase.MIGRATION_6_7)
        .build().also { open += it }

    private fun raw(sql: String) = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("client_data.db"), null)
        .apply { sql.split(";").forEach { execSQL(it) }; close() }

    @After
    fun closeAll() = open.forEach { it.close() }

    /** The list the flow emits after [write], once it has emitted what was there before. */
    private suspend fun <T> emittedAfter(flow: Flow<List<T>>, write: suspend () -> Unit): List<T> = coroutineScope {
        val emissions = Channel<List<T>>(Channel.UNLIMITED)
        val job = launch(Dispatchers.IO) { flow.collect { emissions.send(it) } }
        withTimeout(10_000) { emissions.receive() }
        write()
        withTimeout(10_000) { emissions.receive() }.also { job.cancel() }
    }

    @Test
    fun serverKeepsEveryColumn() = runBlocking {
        val dao = memoryDb().serverDao()
        val server = Server(0, 3, "n", "a.example", 8443, "u", 2, Protocol.HYSTERIA2, Network.WS, Security.REALITY,
            "sni", "ff", "pk", "sid", "/sx", "/p", "h", "m", "pw", "hy2://x", 42, true, 1000, 5, true, 2000,
            "flow", "h2", true, "cf", "packet", "{}", 10, 20, "salamander", "op", "cubic", 7, 8, 3000, 2.5f)
        val id = dao.insert(server)
        assertEquals(server.copy(id = id), dao.getById(id))
    }

    @Test
    fun selectingLeavesOneSelectedServer() = runBlocking {
        val dao = memoryDb().serverDao()
        val ids = dao.insertAll(listOf(Server(name = "a", isSelected = true), Server(name = "b"), Server(name = "c")))
        dao.clearSelection()
        dao.selectServer(ids[1])
        assertEquals(listOf("b"), dao.getAllFlow().first().filter { it.isSelected }.map { it.name })
        assertEquals("b", dao.getSelected().name)
    }

    @Test
    fun flowsEmitAfterWrite() = runBlocking {
        val db = memoryDb()
        assertEquals(listOf("s"), emittedAfter(db.serverDao().getAllFlow()) { db.serverDao().insert(Server(name = "s")) }.map { it.name })
        val sub = Subscription(name = "sub", url = "https://sub.example/x")
        assertEquals(listOf("sub"), emittedAfter(db.subscriptionDao().getAllFlow()) { db.subscriptionDao().insert(sub) }.map { it.name })
    }

    @Test
    fun trafficAddsToOneRowPerDate() = runBlocking {
        val dao = memoryDb().trafficDao()
        repeat(2) {
            dao.insertIfAbsent(TrafficRecord("2025-01-02"))
            dao.addBytes("2025-01-02", 10, 300)
        }
        dao.insertIfAbsent(TrafficRecord("2025-01-01"))
        assertEquals(
            listOf(TrafficRecord("2025-01-02", downloadBytes = 600, uploadBytes = 20), TrafficRecord("2025-01-01")),
            dao.getLast30Days().first()
        )
    }

    @Test
    fun version7FilePassesValidationWhenOpenedAgain() = runBlocking {
        fileDb().subscriptionDao().insert(Subscription(name = "kept", url = "https://sub.example/k"))
        open.removeLast().close()
        // Marked one version back, the next open migrates 6→7 and validates the tables
        // createAllTables made.
        raw("PRAGMA user_version = 6")
        assertEquals(listOf("kept"), fileDb().subscriptionDao().getAllOnce().map { it.name })
    }

    @Test
    fun olderSchemaMigratesTo7() = runBlocking {
        raw("CREATE TABLE servers (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, address TEXT NOT NULL);" +
            "INSERT INTO servers (name, address) VALUES ('old', 'o.example');PRAGMA user_version = 1")
        val db = fileDb()
        assertEquals(Server(id = 1, name = "old", address = "o.example", addedAt = 0), db.serverDao().getFirst())
        assertEquals(emptyList<Subscription>(), db.subscriptionDao().getAllOnce())
    }
}
