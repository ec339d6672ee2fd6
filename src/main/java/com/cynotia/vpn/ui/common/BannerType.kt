/*
 * Each constant carries a colour int. The hex literals are Long in Kotlin, so toInt() is needed to
 * fit the Int field.
 */
package com.cynotia.vpn.ui.common

/** Kind of a banner message (showBanner); it sets the banner's colour. */
enum class BannerType(val color: Int) {
    SUCCESS(0xFF2E7D32.toInt()),
    WARNING(0xFFEF8F00.toInt()),
    INFO(0xFF37474F.toInt()),
    ERROR(0xFFC62828.toInt()),
}
