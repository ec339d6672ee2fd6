/*
 * Tests SubscriptionRepository adding single links, fetching and updating subscriptions, refusing
 * unsafe URLs and syncing the keys the account holds on the backend. User subscriptions come from
 * a MockWebServer whose body can be changed between fetches. The API and the key subscription
 * bodies come from BackendStub under the app host. Outcomes are read back through the server and
 * subscription DAOs. One ServerRepository call also checks that selection and counters survive an
 * update.
 */
package com.cynotia.vpn.repository

import androidx.room.Room
import backend.BackendStub
import com.cynotia.vpn.data.AppDatabase
import com.cynotia.vpn.model.Subscription
import com.cynotia.vpn.network.AuthApiService
import com.google.gson.Gson
import java.net.InetAddress
import keystore.AndroidKeyStoreStub
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AuthInterceptor
import unnamed.SecurePrefs

/**
 * SubscriptionRepository built as ServiceFactory case 1 builds it, over an in-memory database. Subscriptions are
 * served over HTTPS on loopback under public-looking host names: the test client resolves those names to
 * 127.0.0.1 and trusts the test certificate, so the app's own host guards run unchanged.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionRepositoryTest {
    private val userHost = "subs.provider.example"
    private val appHost = "sub.vpnapp.example"
    /**
     * One certificate names both hosts, so both BackendStub and the subscription MockWebServer can
     * serve it.
     */
    private val cert = HeldCertificate.Builder().addSubjectAlternativeName(userHost).addSubjectAlternativeName(appHost).build()
    private val serverTls = HandshakeCertificates.Builder().heldCertificate(cert).build()
    /**
     * Only this certificate is added, with no platform roots, so the client trusts nothing else.
     */
    private val clientTls = HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate).build()
    private val client = OkHttpClient.Builder()
        .sslSocketFactory(clientTls.sslSocketFactory(), clientTls.trustManager)
        .dns(object : Dns {
            // Names other than the two test hosts go to normal system lookup.
            override fun lookup(hostname: String) =
                if (hostname == userHost || hostname == appHost) listOf(InetAddress.getLoopbackAddress()) else Dns.SYSTEM.lookup(hostname)
        })
        .build()

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    private val servers = db.serverDao()
    /**
     * publicHost puts appHost into the subscription URLs BackendStub hands out. Those URLs keep
     * the server's port and resolve to loopback through the client's DNS above.
     */
    private val stub = BackendStub(serverTls).apply { publicHost = appHost }
    private lateinit var prefs: SecurePrefs
    private lateinit var api: AuthApiService
    private lateinit var repo: SubscriptionRepository

    @Before fun setUp() {
        AndroidKeyStoreStub.install()
        prefs = SecurePrefs(RuntimeEnvironment.getApplication())
        // The API base URL is also moved to appHost on the same port, so API calls use the same
        // name resolution and certificate as key fetches.
        api = Retrofit.Builder().baseUrl(stub.apiUrl.newBuilder().host(appHost).build())
            .client(client.newBuilder().addInterceptor(AuthInterceptor(prefs)).build())
            .addConverterFactory(GsonConverterFactory.create()).build().create(AuthApiService::class.java)
        // The repository fetches subscriptions with the plain client and reaches the backend
        // through api, which carries AuthInterceptor.
        repo = SubscriptionRepository(db.subscriptionDao(), servers, client, prefs, api)
    }

    @After fun tearDown() {
        stub.close()
        db.close()
    }

    /**
     * The host becomes both the server address and the name after "#"; the user id part is fixed
     * for every link.
     */
    private fun vless(host: String) = "vless://11111111-2222-3333-4444-555555555555@$host:443?security=tls#$host"

    @Test fun singleLinkIsAddedAndSelectedOnceThenReportedAsDuplicate() = runBlocking {
        val link = vless("a.example")
        repo.addSingleLink(link).getOrThrow()
        val stored = servers.getSelected()!!
        assertEquals(link, stored.rawLink)
        // A single link is stored with subscriptionId 0 and selected.
        assertEquals(0L, stored.subscriptionId)

        // Adding the same link again must fail with the duplicate message and leave exactly one
        // row.
        assertEquals("Сервер уже добавлен", repo.addSingleLink(link).exceptionOrNull()!!.message)
        assertEquals(1, servers.getAllFlow().first().size)
    }

    @Test fun subscriptionByUrlIsAddedThenUpdateKeepsMatchedServersAndSelection() = runBlocking {
        // The dispatcher reads body on every request, so reassigning it changes what the next
        // fetch returns.
        var body = listOf("a", "b", "c").joinToString("\n") { vless("$it.example") }
        val web = MockWebServer().apply {
            useHttps(serverTls.sslSocketFactory(), false)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(body)
                    .setHeader("subscription-userinfo", "upload=100; download=400; total=1000; expire=3600")
                    .setHeader("profile-title", "Provider")
            }
            start(InetAddress.getLoopbackAddress(), 0)
        }
        val url = "https://$userHost:${web.port}/sub/token"
        // The name is left empty, so the expected name "Provider" comes from the profile-title
        // header.
        val sub = repo.addSubscription(url, "").getOrThrow()
        // The expected row holds 3 servers, with their names joined by newlines.
        assertEquals(Subscription(sub.id, "Provider", url, 1000, 500, 3_600_000, 3, "a.example\nb.example\nc.example",
            "", sub.lastUpdated, sub.addedAt), repo.dao.getById(sub.id))
        val serverRepo = ServerRepository(db, servers, db.subscriptionDao(), client)
        val b = servers.getAllBySubscription(sub.id).single { it.address == "b.example" }
        // Selecting b and recording a success on it sets up state that the update must keep.
        serverRepo.selectServer(b.id)
        serverRepo.recordSuccess(b.id)

        body = listOf("b", "d").joinToString("\n") { vless("$it.example") }
        // The new body lists b and d, so the update reports 2. a and c are dropped, d is added,
        // and b keeps its id, its selection and its success count.
        assertEquals(2, repo.updateSubscription(repo.dao.getById(sub.id)!!).getOrThrow())
        val after = servers.getAllBySubscription(sub.id)
        assertEquals(listOf("b.example", "d.example"), after.map { it.address })
        assertEquals(b.id, after[0].id)
        assertTrue(after[0].isSelected)
        assertEquals(1, after[0].successCount)
        assertEquals(2, repo.dao.getById(sub.id)!!.serverCount)
        web.shutdown()
    }

    @Test fun plainHttpAndPrivateHostsAreRefused() = runBlocking {
        // Refused by scheme before any request is made.
        assertEquals("Только HTTPS подписки поддерживаются",
            repo.addSubscription("http://$userHost/sub", "").exceptionOrNull()!!.message)
        // A private address is refused even over HTTPS, and neither refusal stores a subscription.
        assertEquals("Недопустимый хост: 192.168.1.10",
            repo.addSubscription("https://192.168.1.10/sub", "").exceptionOrNull()!!.message)
        assertTrue(repo.dao.getAllOnce().isEmpty())
    }

    @Test fun appKeysSyncAddsListedSubscriptionsAndDropsOnesNoLongerListed() = runBlocking {
        // Registering stores the token in the same prefs that api's AuthInterceptor reads, so
        // syncAppKeys can call the authed keys endpoint.
        AuthRepository(api, prefs, Gson()).register("kim@mail.example", "secret1", null).getOrThrow()
        // Each key's subscription URL points at BackendStub under appHost and serves one vless
        // link.
        val de = stub.addKey("kim@mail.example", "Германия", "de", vless("de.example"))
        stub.addKey("kim@mail.example", "Нидерланды", "nl", vless("nl.example"))
        // A subscription not tied to an app key, inserted directly with no servers, which every
        // sync must leave in place.
        val own = Subscription(name = "Своя", url = "https://$userHost/own")
        db.subscriptionDao().insert(own)

        // The first sync adds both keys and reports 2.
        assertEquals(2, repo.syncAppKeys().getOrThrow())
        assertEquals(setOf("Своя", "Германия", "Нидерланды"), repo.dao.getAllOnce().map { it.name }.toSet())

        stub.removeKey("kim@mail.example", de.id)
        // After Германия's key is removed, the sync adds nothing and reports 0. It still drops
        // that subscription along with its servers, leaving only nl.example.
        assertEquals(0, repo.syncAppKeys().getOrThrow())
        assertEquals(setOf("Своя", "Нидерланды"), repo.dao.getAllOnce().map { it.name }.toSet())
        assertEquals(listOf("nl.example"), servers.getAllFlow().first().map { it.address })
    }
}
