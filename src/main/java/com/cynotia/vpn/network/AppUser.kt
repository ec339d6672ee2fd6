package com.cynotia.vpn.network

/** Пользователь приложения. */
data class AppUser(
    val id: Long,
    val email: String,
    val name: String?,
    val avatarUrl: String?,
    val tgId: Long?,
    val tgUsername: String?,
    val isPro: Boolean,
    val proExpiresAt: String?,
    val referralCode: String?,
)
