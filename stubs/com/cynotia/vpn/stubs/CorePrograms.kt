package com.cynotia.vpn.stubs

import android.content.Context
import com.cynotia.vpn.vpn.CynotiaCoreService
import java.io.File

/**
 * STAND-IN installer for the sing-box, xray and tun2socks programs, which this machine lacks.
 * [install] copies the stand-in program (stubs/native/core.c, built by stubs/native/build.sh into
 * target/native/cynotia-core, a directory on java.library.path) into the app's nativeLibraryDir
 * under [NAMES], where Android extracts an app's packaged executables; the program takes its role
 * from the name it runs under (see core.c).
 */
object CorePrograms {
    val NAMES = listOf(CynotiaCoreService.SINGBOX_PROGRAM, CynotiaCoreService.XRAY_PROGRAM, CynotiaCoreService.TUN2SOCKS_PROGRAM)

    /** Returns the directory holding the three programs, the app's nativeLibraryDir. */
    fun install(context: Context): File {
        val program = System.getProperty("java.library.path").orEmpty().split(File.pathSeparator)
            .map { File(it, "cynotia-core") }.firstOrNull { it.canExecute() }
            ?: error("cynotia-core not on java.library.path: run the build (stubs/native/build.sh)")
        val info = context.applicationInfo
        val dir = File(info.nativeLibraryDir ?: File(context.dataDir, "lib").path)
        // On a device the installer sets this and the directory is read-only to apps; here the
        // stub sets and fills it.
        info.nativeLibraryDir = dir.path
        dir.mkdirs()
        for (name in NAMES) {
            val target = File(dir, name)
            program.copyTo(target, overwrite = true)
            target.setExecutable(true)
        }
        return dir
    }
}
