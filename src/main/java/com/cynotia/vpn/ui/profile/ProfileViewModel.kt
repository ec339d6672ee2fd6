/*
 * Holds the signed-in user, the device list and the tg link code, each as a read-only StateFlow
 * over a private MutableStateFlow. The user is first seeded from stored JSON, then init refreshes
 * it from the repository and loads devices. Failed repository calls leave the previous value in
 * place. Successful device revocations are followed by a reload of the list.
 */
package com.cynotia.vpn.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynotia.vpn.network.AppUser
import com.cynotia.vpn.network.DevicesResponse
import com.cynotia.vpn.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.SecurePrefs

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val prefs: SecurePrefs,
) : ViewModel() {

    private val _devices = MutableStateFlow<DevicesResponse?>(null)
    val devices: StateFlow<DevicesResponse?> = _devices

    // Start from the cached user; unparsable JSON yields null.
    private val _currentUser = MutableStateFlow<AppUser?>(
        authRepository.prefs.getSecureString("auth_user_json")?.let { userJson ->
            runCatching { authRepository.gson.fromJson(userJson, AppUser::class.java) }.getOrNull()
        }
    )
    val currentUser: StateFlow<AppUser?> = _currentUser
    private val _tgLinkCode = MutableStateFlow<String?>(null)
    val tgLinkCode: StateFlow<String?> = _tgLinkCode

    /**
     * Both calls launch separate coroutines, so the cached user stays visible until getMe
     * succeeds.
     */
    init {
        refreshUser()
        loadDevices()
    }

    fun refreshUser() {
        viewModelScope.launch { authRepository.getMe().onSuccess { _currentUser.value = it } }
    }
    fun getThisDeviceId(): String? = prefs.getOrCreateDeviceId()

    fun loadDevices() {
        viewModelScope.launch {
            // Registration failures are ignored; the list is loaded anyway.
            runCatching { authRepository.registerDevice() }
            authRepository.listDevices().onSuccess { _devices.value = it }
        }
    }
    fun logout() {
        authRepository.prefs.putSecureString("auth_token", null)
        authRepository.prefs.setAuthUserJson(null)
    }
    fun revokeDevice(deviceId: String) {
        // The list is reloaded only when revocation succeeds.
        viewModelScope.launch { authRepository.revokeDevice(deviceId).onSuccess { loadDevices() } }
    }
    fun revokeOtherDevices() {
        viewModelScope.launch {
            // Works from the last loaded list; if none has loaded yet, nothing is revoked and no
            // reload happens.
            val cur = _devices.value ?: return@launch
            (cur.devices ?: return@launch).filter {
                // Keeps the current device, e.g. a list of A, B and this device revokes only A and
                // B.
                it.deviceId != getThisDeviceId()
            }.forEach { device ->
                authRepository.revokeDevice(device.deviceId)
            }
            // One reload after all revokes, whose individual results are ignored.
            loadDevices()
        }
    }
    fun fetchTgLinkCode() {
        viewModelScope.launch {
            // On failure the previous code stays.
            authRepository.getTgLinkCode().onSuccess { _tgLinkCode.value = it }
        }
    }
    fun clearTgLinkCode() {
        _tgLinkCode.value = null
    }
}
