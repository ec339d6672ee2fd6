/*
 * Runs SubscriptionUpdateWorker through a WorkManagerImpl of the test's own, which is installed as
 * the delegate so that the app's schedulePeriodicUpdate enqueues into it. The worker factory
 * always builds the worker on a hand-made repository. That repository's OkHttp client trusts a
 * test certificate and resolves the provider's host to the loopback MockWebServer, so a real https
 * URL with that host name is served locally. The test checks the periodic request's interval, flex
 * window and network constraint, then runs one update and checks the server count and the
 * notification it leaves.
 */
package com.cynotia.vpn.worker

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.cynotia.vpn.TestApp
import com.cynotia.vpn.data.AppDatabase
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.repository.SubscriptionRepository
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SecurePrefs

/**
 * The worker run by a WorkManager of its own (in-memory work database, the app's scheduling code unchanged).
 * The worker is built as ProviderBackedFactory builds it, but on a repository whose client trusts the test
 * certificate and resolves the provider's host to loopback (as in SubscriptionRepositoryTest).
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionUpdateWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    private val host = "subs.provider.example"
    private val cert = HeldCertificate.Builder().addSubjectAlternativeName(host).build()
    private val clientTls = HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build()
    private val client = OkHttpClient.Builder()
        .sslSocketFactory(clientTls.sslSocketFactory(), clientTls.trustManager)
        .dns(object : Dns {
            // Only the provider host resolves to loopback, where the MockWebServer listens; every
            // other name goes to the system resolver.
            override fun lookup(hostname: String) =
                if (hostname == host) listOf(InetAddress.getLoopbackAddress()) else Dns.SYSTEM.lookup(hostname)
        })
        .build()
    private val web = MockWebServer().apply {
        // The server presents the held certificate, and false means it does not tunnel proxy
        // CONNECT requests.
        useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
        start(InetAddress.getLoopbackAddress(), 0)
    }
    /**
     * An in-memory Room database, so each test starts empty and nothing is written to disk.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    private val prefs = SecurePrefs(app)
    /**
     * The repository is built by hand on this client, database and prefs; only its auth service
     * comes from the app component.
     */
    private val repo = SubscriptionRepository(db.subscriptionDao(), db.serverDao(), client, prefs, app.component.authApiServiceProvider.get())
    // The default process as the app's own configuration names it: under Robolectric the Application's own
    // ApplicationInfo has no processName once the manifest carries application meta-data.
    private val config = Configuration.Builder().setDefaultProcessName(app.workManagerConfiguration.defaultProcessName!!).setWorkerFactory(object : WorkerFactory() {
        // Whatever worker class is requested, this factory builds SubscriptionUpdateWorker on the
        // test repository.
        override fun createWorker(context: Context, name: String, params: WorkerParameters) =
            SubscriptionUpdateWorker(context, params, repo, prefs)
    }).build()
    private val workManager = WorkManagerImpl(app, config)

    /**
     * setDelegate makes WorkManager.getInstance return this instance, so the app's scheduling code
     * enqueues its work here.
     */
    @Before fun setUp() = WorkManagerImpl.setDelegate(workManager)

    @After fun tearDown() {
        // Clearing the delegate keeps later tests from reaching a WorkManager whose database is
        // closed.
        WorkManagerImpl.setDelegate(null)
        web.shutdown()
        db.close()
    }

    @Test fun periodicWorkIsEnqueuedWithTheIntervalAndARunRefreshesTheSubscriptions() = runBlocking {
        SubscriptionUpdateWorker.schedulePeriodicUpdate(app, 6)
        val periodic = workManager.getWorkInfosForUniqueWork(SubscriptionUpdateWorker.WORK_NAME).get().single()
        // An interval of 6 is expected to become a 6-hour period with a 2-hour flex window.
        assertEquals(WorkInfo.PeriodicityInfo(TimeUnit.HOURS.toMillis(6), TimeUnit.HOURS.toMillis(2)), periodic.periodicityInfo)
        assertEquals(NetworkType.CONNECTED, periodic.constraints.requiredNetworkType)

        // Two vless lines, for the hosts a.example and b.example, separated by a newline. The
        // expected serverCount of 2 counts them.
        web.enqueue(MockResponse().setBody(listOf("a", "b").joinToString("\n") {
            "vless://11111111-2222-3333-4444-555555555555@$it.example:443?security=tls#$it"
        }))
        val subId = db.subscriptionDao().insert(Subscription(name = "P", url = "https://$host:${web.port}/sub"))
        val run = OneTimeWorkRequest.from(SubscriptionUpdateWorker::class.java)
        // result.get() blocks only until the enqueue is recorded, not until the work has run.
        workManager.enqueue(run).result.get()
        val end = System.currentTimeMillis() + 15_000
        // Polls for up to 15 s until the run reaches a finished state, idling the main looper for
        // any work WorkManager posts there.
        while (workManager.getWorkInfoById(run.id).get()?.state?.isFinished != true) {
            check(System.currentTimeMillis() < end) { "the worker did not finish" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(run.id).get()!!.state)
        assertEquals(2, db.subscriptionDao().getById(subId)!!.serverCount)
        // Exactly one notification is expected after the refresh.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
