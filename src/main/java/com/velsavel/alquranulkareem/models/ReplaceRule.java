/*
 * Holds one find-and-replace pair plus a fixed reference to the TajwidConfig passed at
 * construction.
 */
package com.velsavel.alquranulkareem.models;

public final class ReplaceRule {
	public String find;
	public String replace;
	final TajwidConfig tajwidConfig; // reference to main config

	public ReplaceRule(TajwidConfig mainRef) {
		this.tajwidConfig = mainRef;
	}
}
