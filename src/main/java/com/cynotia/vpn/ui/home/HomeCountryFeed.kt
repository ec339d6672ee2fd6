/*
 * Turns the server list into the home screen's flat feed. Servers are first deduplicated by
 * display identity, and a selected server always wins over its duplicates. Each remaining server
 * is then put into a group derived from its name by groupMetaFor. Groups keep the order in which
 * their first server appears. The output is an auto-select item, one header per group and the rows
 * of the groups the caller has expanded.
 */
package com.cynotia.vpn.ui.home

import com.cynotia.vpn.model.Server
import com.cynotia.vpn.model.ServerDisplayPolicy
import java.util.Locale
import unnamed.CodePointAppender
import unnamed.CountryCodes
import unnamed.CountryGroup
import unnamed.CynotiaListItem.AutoSelectItem
import unnamed.CynotiaListItem.CountryHeaderItem
import unnamed.CynotiaListItem.ServerItem
import unnamed.ServerPicker

/**
 * Собирает ленту серверов, сгруппированных по странам: пункт автовыбора,
 * заголовки групп и серверы раскрытых групп.
 */
internal fun buildCountryFeed(
    servers: List<Server>,
    expandedCountries: Set<String>,
    expandedServers: Set<Long>,
): List<Any> {
    // If several selected servers share an identity, associate keeps the last one.
    val selectedIdByIdentity = servers
        .filter { it.isSelected }
        .associate { ServerDisplayPolicy.INSTANCE.identity(it) to it.id }
    val seen = HashSet<String>()
    val source = servers
        .filter { server ->
            val identity = ServerDisplayPolicy.INSTANCE.identity(server)
            val selectedId = selectedIdByIdentity[identity]
            // The selected server is kept even when an unselected duplicate comes earlier; for
            // other identities, seen.add keeps only the first server.
            if (selectedId != null && selectedId != server.id) {
                false
            } else {
                seen.add(identity)
            }
        }
    // Both maps are keyed by group id, and groupMeta holds the first CountryGroup built for each
    // id.
    val groups = linkedMapOf<String, MutableList<Server>>()
    val groupMeta = linkedMapOf<String, CountryGroup>()
    for (server in source) {
        val group = groupMetaFor(server)
        groupMeta.putIfAbsent(group.id, group)
        groups.getOrPut(group.id) { mutableListOf() } += server
    }

    return buildList {
        // An empty filtered list gets no auto-select item.
        if (source.isNotEmpty()) {
            val selected = source.firstOrNull { it.isSelected }
            val autoServer = ServerPicker.pickFallback(source)
            // Auto counts as active only when pickFallback over the same filtered list returns the
            // selected server.
            val isAuto = selected != null && autoServer != null && selected.id == autoServer.id
            add(AutoSelectItem(active = isAuto))
        }
        for ((id, groupServers) in groups) {
            val meta = groupMeta.getValue(id)
            // Negative pings mean unknown: pings 120, -1 and 80 give 80, and a group with only
            // negatives gets -1.
            val minPing = groupServers.mapNotNull { transport -> transport.ping.takeIf { it >= 0L } }.minOrNull() ?: -1L
            val expanded = id in expandedCountries
            val hasSelected = groupServers.any { it.isSelected }
            add(CountryHeaderItem(id, meta.code, meta.title, groupServers.size, minPing, expanded, hasSelected))
            if (expanded) groupServers.forEach { add(ServerItem(it, checking = expandedServers.contains(it.id))) }
        }
    }
}

/**
 * Определяет группу сервера по его имени: белые списки, страна или
 * пользовательская группа.
 */
private fun groupMetaFor(server: Server): CountryGroup {
    // A null or blank name falls into the default custom group.
    var name = server.name?.trim() ?: ""
    if (name.isEmpty()) {
        name = "Пользовательские"
    }
    val builder = StringBuilder()
    name.codePoints().forEach(CodePointAppender(builder))
    val cleaned = builder.toString().trim()
    val lower = cleaned.lowercase(Locale.ROOT)

    // Имена из одного номера вида «1.2.3» и серверы обхода блокировок идут в группу белых списков
    val isAllowlist = Regex("^(?:[№#]?\\s*)?\\d+(?:\\.\\d+)+\$").matches(lower) ||
        listOf("обход", "bypass", "allowlist", "white list", "whitelist", "белый список", "белые списки")
            .any { lower.contains(it) }
    // This check runs before the country lookup, so a name with one of these words lands here even
    // if it also names a country; a bare "5" does not match, because the pattern needs a dot.
    if (isAllowlist) {
        return CountryGroup("special:allowlist", "eu", "Белые списки")
    }

    // The lookup uses the trimmed name rather than cleaned, and the title falls back to that name
    // when countryNames has no entry.
    val code = CountryCodes.findCountryCode(name)
    if (code != null) {
        return CountryGroup("country:$code", code, CountryCodes.countryNames[code] ?: name)
    }

    // Пользовательская группа: часть имени до «|» без завершающего номера
    var title = Regex("\\s*(?:[№#]\\s*)?\\d+(?:\\.\\d+)*\\s*\$")
        .replace(cleaned.substringBefore("|"), "")
        .trim(' ', '-', '—', '|')
    // Example: "#3 | x" strips to nothing, so the whole cleaned name becomes the title.
    if (title.isEmpty()) {
        title = if (cleaned.isNotEmpty()) cleaned else "Пользовательские"
    }
    // Runs of symbols collapse into one hyphen, e.g. "Office West" becomes "office-west". Titles
    // with the same slug share a group id and keep the first title.
    var slug = Regex("[^\\p{L}\\p{N}]+").replace(title.lowercase(Locale.ROOT), "-").trim('-')
    if (slug.isEmpty()) {
        slug = "other"
    }
    return CountryGroup("custom:$slug", null, title)
}
