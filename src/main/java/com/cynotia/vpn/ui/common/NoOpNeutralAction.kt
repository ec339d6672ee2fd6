/*
 * It can always be invoked in place of a missing action without a null check.
 */
package com.cynotia.vpn.ui.common

/**
 * A no-op action, the default AppDialogs puts in for an action the caller leaves out.
 */
internal object NoOpNeutralAction : () -> Unit {
    override fun invoke() = Unit
}
