package com.cynotia.vpn.network

/**
 * Ответ на запрос пополнения баланса:
 * сумма, способ, ссылка на оплату, номер заказа, ошибка и минимальная сумма.
 */
data class TopupResponse(
    val ok: Boolean = false,
    val method: String = "",
    val amountRub: Int = 0,
    val payUrl: String = "",
    val orderId: String = "",
    val error: String? = null,
    val minRub: Int = 0
)
