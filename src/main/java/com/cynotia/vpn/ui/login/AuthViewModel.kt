/*
 * Drives the sign-in screens through one state flow: each auth action sets Loading, calls the
 * repository, then replaces the state with Success, OtpSent, TelegramPending or an Error text.
 * Telegram sign-in has two steps: once the request succeeds, a background job polls the repository
 * until it returns a token and user, or until the attempts run out. Only one polling job is kept
 * at a time, and resetState cancels it.
 */
package com.cynotia.vpn.ui.login

import com.cynotia.vpn.network.AuthResponse
import com.cynotia.vpn.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.AuthState
import unnamed.isNetworkError

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repository: AuthRepository
) : ViewModel() {

    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: Flow<AuthState> = _authState

    /**
     * The running Telegram poll loop, kept so that a new Telegram attempt or resetState can cancel
     * it; it stays null until the first attempt.
     */
    private var tgPollJob: Job? = null

    fun login(email: String, password: String) {
        viewModelScope.launch {
            // Loading is published before the suspending call, and failures become text through
            // offlineOr.
            _authState.value = AuthState.Loading
            repository.login(email, password)
                .onSuccess { _authState.value = AuthState.Success(it.user) }
                .onFailure { _authState.value = AuthState.Error(it.offlineOr("Login failed")) }
        }
    }

    fun register(email: String, password: String, name: String?) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            repository.register(email, password, name)
                .onSuccess { _authState.value = AuthState.Success(it.user) }
                .onFailure { _authState.value = AuthState.Error(it.offlineOr("Registration failed")) }
        }
    }

    fun sendEmailOtp(email: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            repository.requestEmailOtp(email)
                .onSuccess { _authState.value = AuthState.OtpSent(email) }
                .onFailure { _authState.value = AuthState.Error(it.offlineOr("Ошибка отправки кода")) }
        }
    }

    fun verifyEmailOtp(email: String, code: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            repository.verifyEmailOtp(email, code)
                .onSuccess { _authState.value = AuthState.Success(it.user) }
                .onFailure { _authState.value = AuthState.Error(it.offlineOr("Неверный код")) }
        }
    }

    fun loginWithGoogle(idToken: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            repository.loginWithGoogle(idToken)
                .onSuccess { _authState.value = AuthState.Success(it.user) }
                .onFailure { _authState.value = AuthState.Error(it.offlineOr("Google login failed")) }
        }
    }

    fun loginWithTelegram() {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            repository.requestTgAuth()
                .onSuccess { tgResp ->
                    _authState.value = AuthState.TelegramPending(tgResp)
                    // The pending state is set first, so the timeout check at the end of polling
                    // can recognise it.
                    startTgPolling(tgResp.token)
                }
                .onFailure { _authState.value = AuthState.Error(it.offlineOr("Ошибка Telegram")) }
        }
    }

    private fun startTgPolling(token: String) {
        // Cancels any earlier loop, so two loops never write state for different tokens.
        tgPollJob?.cancel()
        tgPollJob = viewModelScope.launch {
            // 80 attempts with a 3 s wait each make about 240 s, plus the time each poll takes.
            // Failed polls are ignored and the loop goes on.
            repeat(80) { // ~4 минуты
                delay(3_000)
                repository.pollTgAuth(token)
                    .onSuccess { resp ->
                        if (resp.ok && resp.token != null && resp.user != null) {
                            repository.saveSession(AuthResponse(resp.token, resp.user))
                            _authState.value = AuthState.Success(resp.user)
                            // The loop stops at its next delay; if this was the last attempt, the
                            // timeout check still runs but finds Success and leaves it.
                            tgPollJob?.cancel()
                        }
                    }
            }
            // Only a state that is still pending becomes the timeout error; a state changed
            // meanwhile by a reset or another action stays as it is.
            if (_authState.value is AuthState.TelegramPending) {
                _authState.value = AuthState.Error("Время ожидания вышло. Попробуйте снова.")
            }
        }
    }

    /**
     * Cancelling first keeps a running loop from replacing Idle with Success.
     */
    fun resetState() {
        tgPollJob?.cancel()
        _authState.value = AuthState.Idle
    }

    fun logout() {
        repository.prefs.putSecureString("auth_token", null)
        repository.prefs.setAuthUserJson(null)
        _authState.value = AuthState.Idle
    }

    /**
     * Network errors map to a fixed offline message; other failures show the exception message, or
     * the fallback when it has none.
     */
    private fun Throwable.offlineOr(fallback: String): String = if (isNetworkError(this)) "Нет подключения к интернету" else (message ?: fallback)

}
