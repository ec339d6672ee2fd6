package com.cynotia.vpn.network

/** Список переписки поддержки. */
data class SupportListResponse(val messages: List<SupportMessage>)
