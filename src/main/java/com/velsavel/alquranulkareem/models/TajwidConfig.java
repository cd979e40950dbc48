/*
 * Keeps two ReplaceRule lists, tajwid rules and special characters, each starting empty rather
 * than null.
 */
package com.velsavel.alquranulkareem.models;

import java.util.ArrayList;

public final class TajwidConfig {
	public ArrayList<ReplaceRule> tajwid_rules = new ArrayList<>();
	public ArrayList<ReplaceRule> special_chars = new ArrayList<>();
}
