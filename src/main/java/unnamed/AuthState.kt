/*
 * A closed set of screen states. Idle and Loading are single objects, and the others carry what
 * the screen needs, so a when over AuthState can cover every case without an else.
 */
package unnamed

import com.cynotia.vpn.network.AppUser
import com.cynotia.vpn.network.TgAuthRequestResponse

/** What AuthViewModel reports to the login and register screens. */
sealed class AuthState {
    object Idle : AuthState()

    object Loading : AuthState()

    data class Success(val user: AppUser) : AuthState()

    data class Error(val message: String) : AuthState()

    /** A code was mailed to [email]; the OTP step asks for it. */
    data class OtpSent(val email: String) : AuthState()

    /** Telegram sign-in started: the user opens [data]'s bot link while the view model polls. */
    data class TelegramPending(val data: TgAuthRequestResponse) : AuthState()
}
