package com.cynotia.vpn.network

/**
 * Сведения о доступном обновлении приложения.
 *
 * Отсутствующие поля получают значения по умолчанию.
 */
data class UpdateInfo(
    val latestVersion: Long = 0,
    val minVersion: Long = 0,
    val required: Boolean = false,
    val url: String = "",
    val message: String = ""
)
