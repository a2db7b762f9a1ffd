/*
 * Lookup tables for a switch on LoadState ordinals: in LOAD_STATE_SWITCH, EMPTY maps to 1,
 * ERROR_NETWORK to 2 and every other state to 0, while EMPTY_STATE_SWITCH marks only EMPTY.
 */
package com.teldatro.inspection.modules.message.fragment;

import zenmerix.integrate.net.LoadResult.LoadState;

/**
 * 加载状态在 switch 分支中对应的序号
 */
public final class ErrorStateSwitchMap {
	public static final int[] LOAD_STATE_SWITCH = new int[LoadState.values().length];
	public static final int[] EMPTY_STATE_SWITCH;

	static {
		LOAD_STATE_SWITCH[LoadState.EMPTY.ordinal()] = 1;
		LOAD_STATE_SWITCH[LoadState.ERROR_NETWORK.ordinal()] = 2;
		EMPTY_STATE_SWITCH = new int[LoadState.values().length];
		EMPTY_STATE_SWITCH[LoadState.EMPTY.ordinal()] = 1;
	}
}
