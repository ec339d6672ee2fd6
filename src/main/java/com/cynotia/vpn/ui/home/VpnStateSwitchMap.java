/*
 * Table from VpnState ordinal to a fixed case number from 1 to 5. A constant not listed keeps 0,
 * and a listed constant that is absent at run time is skipped by its catch.
 */
package com.cynotia.vpn.ui.home;

import com.cynotia.vpn.model.VpnState;

public abstract class VpnStateSwitchMap {

	public static final int[] $SwitchMap$com$cynotia$vpn$model$VpnState;

	static {
		int[] mapping = new int[VpnState.values().length];

		try {
			mapping[VpnState.IDLE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			mapping[VpnState.ERROR.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			mapping[VpnState.CONNECTED.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			mapping[VpnState.CONNECTING.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
			;
		}

		try {
			mapping[VpnState.DISCONNECTING.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
			;
		}

		$SwitchMap$com$cynotia$vpn$model$VpnState = mapping;
	}
}
