/*
 * Fills the profile screen's views from a user snapshot, and a null user leaves every view
 * unchanged. It writes the identity fields, then switches between the Telegram label and the link
 * button. It then picks the Pro or free subscription look and finally sets the referral text. Each
 * branch sets both sides' visibility and colors, so a later update can switch state without stale
 * leftovers.
 */
package com.cynotia.vpn.ui.profile

import android.view.View
import com.cynotia.vpn.R
import com.cynotia.vpn.network.AppUser
import java.text.SimpleDateFormat
import java.util.Locale

class UserObserver(private val fragment: ProfileFragment) {
    suspend fun invoke(user: AppUser?) {
        user ?: return
        fragment.binding.tvAvatar.text = (user.name ?: user.email).take(1).uppercase()
        fragment.binding.tvName.text = user.name?.takeIf { it.isNotBlank() } ?: user.email.substringBefore("@")
        fragment.binding.tvEmail.text = user.email
        fragment.binding.tvUserId.text = "#${user.id}"
        fragment.binding.tvAccountEmail.text = user.email

        if (user.tgId != null) {
            // Without a username the label shows a fixed "linked" word after the @.
            fragment.binding.tvTelegram.text = "@${user.tgUsername ?: "привязан"}"
            fragment.binding.tvTelegram.setTextColor(0xFFFFFFFF.toInt())
            fragment.binding.tvTelegram.visibility = View.VISIBLE
            fragment.binding.btnLinkTelegram.visibility = View.GONE
        } else {
            fragment.binding.tvTelegram.visibility = View.GONE
            fragment.binding.btnLinkTelegram.visibility = View.VISIBLE
        }

        val now = System.currentTimeMillis()
        val expiresAt = user.proExpiresAt?.let { fragment.parseIsoDate(it) }
        // Pro counts only when the flag is set and the parsed expiry is strictly later than now. A
        // missing or unparsed expiry means free.
        val isRealPro = user.isPro && expiresAt != null && expiresAt.time > now
        if (isRealPro) {
            // The expiry line uses a day, full Russian month name and year format.
            val expFmt = SimpleDateFormat("d MMMM yyyy", Locale("ru"))
            fragment.binding.tvBadge.text = "Активна"
            fragment.binding.tvBadge.setTextColor(0xFFFFFFFF.toInt())
            fragment.binding.tvBadge.setBackgroundResource(R.drawable.bg_badge_pro)
            // The non-null assertion holds because isRealPro already required a non-null
            // expiresAt.
            fragment.binding.tvSubStatus.text = "Активна до ${expFmt.format(expiresAt!!)}"
            fragment.binding.tvSubStatus.setTextColor(0xFFAAAAAA.toInt())
            fragment.binding.btnBuyPro.visibility = View.GONE
        } else {
            fragment.binding.tvBadge.text = "FREE"
            fragment.binding.tvBadge.setTextColor(0xFF636366.toInt())
            // The badge background is optional; failures to apply it are ignored
            try {
                fragment.binding.tvBadge.setBackgroundResource(R.drawable.bg_badge_free)
            } catch (e: Exception) {
            }
            fragment.binding.tvSubStatus.text = "Нет активной подписки"
            fragment.binding.tvSubStatus.setTextColor(0xFF636366.toInt())
            fragment.binding.btnBuyPro.visibility = View.VISIBLE
        }

        // Without a referral code a placeholder is shown in muted text instead of a link.
        user.referralCode?.let { code ->
            fragment.binding.tvReferralLink.text = "https://t.me/example_referral_helper?start=ref_$code"
            fragment.binding.tvReferralLink.setTextColor(0xFFFFFFFF.toInt())
            fragment.binding.tvReferralLink.textSize = 11f
        } ?: run {
            fragment.binding.tvReferralLink.text = "Ссылка недоступна"
            fragment.binding.tvReferralLink.setTextColor(0xFF636366.toInt())
        }
    }
}
