package com.cynotia.vpn.vpn

/**
 * Возвращает `true` для всех пакетов, **кроме** собственного. Используется как фильтр
 * пакетов при сборке tun-интерфейса.
 */
internal class TunPackageFilter(
    private val service: CynotiaCoreService,
) : (String) -> Boolean {
    /**
     * Only the service's own package name yields false; every other name passes.
     */
    override fun invoke(name: String): Boolean = name != service.packageName
}
