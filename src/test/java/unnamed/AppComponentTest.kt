/*
 * Checks the app's dependency graph: providers for singletons hand out one shared instance, and
 * the repositories hold those same objects. A real App, attached to the test context but not
 * signed, is expected to throw from onCreate, with its fields injected first.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import com.cynotia.vpn.App
import com.cynotia.vpn.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppComponentTest {
    private val app = ApplicationProvider.getApplicationContext<TestApp>()

    @Test
    fun repositoriesShareOneInstanceOfEachSingleton() {
        val c = app.component
        val subRepo = c.subscriptionRepositoryProvider.get()
        val serverRepo = c.serverRepositoryProvider.get()
        val authRepo = c.authRepositoryProvider.get()
        assertSame(subRepo, c.subscriptionRepositoryProvider.get())
        // The repositories are expected to hold the very objects the component's providers return,
        // not copies.
        assertSame(c.securePrefsProvider.get(), subRepo.prefs)
        assertSame(c.securePrefsProvider.get(), authRepo.prefs)
        assertSame(c.serverDaoProvider.get(), subRepo.serverDao)
        assertSame(c.serverDaoProvider.get(), serverRepo.serverDao)
        assertSame(c.subscriptionDaoProvider.get(), serverRepo.subscriptionDao)
        assertSame(c.appDatabaseProvider.get(), serverRepo.database)
        assertSame(c.appDatabaseProvider.get().trafficDao(), c.trafficRepositoryProvider.get().dao)
        assertSame(c.okHttpClientProvider.get(), c.okHttpClientProvider.get())
        // The auth client is the one that carries AuthInterceptor.
        assertTrue(c.authOkHttpClientProvider.get().interceptors.any { it is AuthInterceptor })
        assertSame(app, c.vpnManagerProvider.get().appContext)
    }

    @Test
    fun realAppRefusesToStartUnsigned() {
        val real = App()
        // attachBaseContext is protected; calling it by reflection gives the fresh App the test's
        // base context, which onCreate needs.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(real, app.baseContext)
        // SecurityManager.init ends the process (here: throws) after Hilt_App injected the fields.
        val e = assertThrows(RuntimeException::class.java) { real.onCreate() }
        // The exact class is compared, so a subclass of RuntimeException would fail the test.
        assertEquals(RuntimeException::class.java, e.javaClass)
        // Field injection is expected to have happened before the throw.
        assertSame(real.preferencesManager, (real.generatedComponent() as AppComponent).securePrefsProvider.get())
    }
}
