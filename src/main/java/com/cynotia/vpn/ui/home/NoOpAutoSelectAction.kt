/*
 * Callers share the one instance wherever a zero-argument function returning Any is needed;
 * Lambda(0) records its arity as zero.
 */
package com.cynotia.vpn.ui.home

import kotlin.jvm.internal.Lambda


// Zero-argument callback that does nothing and returns the unit value.
internal class NoOpAutoSelectAction : Lambda<Any>(0), () -> Any {

    companion object {
        /**
         * JvmField exposes this one shared, stateless instance as a plain static field.
         */
        @JvmField
        val instance = NoOpAutoSelectAction()
    }

    override fun invoke(): Any = Unit

}
