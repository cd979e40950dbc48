/*
 * Pairs a latest version number with a text string, defaulting to 0 and null.
 */
package com.velsavel.alquranulkareem.models;

public final class VersionInfo {
	public int latestver;
	public String text;
}
