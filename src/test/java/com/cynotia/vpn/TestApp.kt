package com.cynotia.vpn

import android.app.Application
import androidx.work.Configuration
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import keystore.AndroidKeyStoreStub
import unnamed.AppComponent

/**
 * The Application the tests run on (robolectric.properties): the app's own component and WorkManager
 * factory, as Hilt_App/App set them up, without App's signature check, which refuses every unsigned
 * build (AppTest). The Android key store stand-in is installed for every test.
 */
class TestApp : Application(), GeneratedComponentManagerHolder, Configuration.Provider {
    private val componentManager = ApplicationComponentManager { AppComponent(ApplicationContextModule(this)) }

    val component: AppComponent get() = generatedComponent() as AppComponent

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setDefaultProcessName(packageName).setWorkerFactory(component.hiltWorkerFactory()).build()

    override fun onCreate() {
        super.onCreate()
        AndroidKeyStoreStub.install()
        // No test reaches the real backend: until a test points the API at its own stand-in, calls
        // go to a closed loopback port.
        if (System.getProperty("cynotia.api.base") == null) System.setProperty("cynotia.api.base", "http://127.0.0.1:9/api/")
    }
}
