package com.cynotia.vpn.ui.profile

import android.view.View
import com.cynotia.vpn.R
import com.cynotia.vpn.network.AppUser
import java.text.SimpleDateFormat
import java.util.Locale

class UserObserver(private val fragment: ProfileFragment) {
    suspend fun invoke(user: AppUser?) {
        // A null user leaves every view as it was, keeping the last shown values.
        user ?: return
        // An empty name gives an empty avatar letter, because only null falls back to email.
        fragment.binding.t.text = (user.name ?: user.email).take(1).uppercase()
        // A blank name falls back to the part of the email before "@".
        fragment.binding.x.text = user.name?.takeIf { it.isNotBlank() } ?: user.email.substringBefore("@")
        fragment.binding.v.text = user.email
        fragment.binding.C.text = "#${user.id}"
        fragment.binding.w.text = user.email

        if (user.tgId != null) {
            fragment.binding.B.text = "@${user.tgUsername ?: "привязан"}"
            fragment.binding.B.setTextColor(0xFFFFFFFF.toInt())
            fragment.binding.B.visibility = View.VISIBLE
            fragment.binding.h.visibility = View.GONE
        } else {
            fragment.binding.B.visibility = View.GONE
            fragment.binding.h.visibility = View.VISIBLE
        }

        val now = System.currentTimeMillis()
        val expiresAt = user.proExpiresAt?.let { fragment.parseIsoDate(it) }
        // Pro shows only when the flag is set and the expiry parses and is still in the future. A
        // null or past date shows FREE.
        val isRealPro = user.isPro && expiresAt != null && expiresAt.time > now
        if (isRealPro) {
            val expFmt = SimpleDateFormat("d MMMM yyyy", Locale("ru"))
            fragment.binding.z.text = "Активна"
            fragment.binding.z.setTextColor(0xFFFFFFFF.toInt())
            fragment.binding.z.setBackgroundResource(R.drawable.bg_badge_pro)
            // expiresAt cannot be null here, because isRealPro required it.
            fragment.binding.A.text = "Активна до ${expFmt.format(expiresAt!!)}"
            fragment.binding.A.setTextColor(0xFFAAAAAA.toInt())
            fragment.binding.r.visibility = View.GONE
        } else {
            fragment.binding.z.text = "FREE"
            fragment.binding.z.setTextColor(0xFF636366.toInt())
            // The badge background is optional; failures to apply it are ignored
            try {
                fragment.binding.z.setBackgroundResource(R.drawable.bg_badge_free)
            } catch (e: Exception) {
            }
            fragment.binding.A.text = "Нет активной подписки"
            fragment.binding.A.setTextColor(0xFF636366.toInt())
            fragment.binding.r.visibility = View.VISIBLE
        }

        // Without a referral code, the link view shows a placeholder in the muted grey.
        user.referralCode?.let { code ->
            fragment.binding.y.text = "https://t.me/example_referral_helper?start=ref_$code"
            fragment.binding.y.setTextColor(0xFFFFFFFF.toInt())
            fragment.binding.y.textSize = 11f
        } ?: run {
            fragment.binding.y.text = "Ссылка недоступна"
            fragment.binding.y.setTextColor(0xFF636366.toInt())
        }
    }
}
