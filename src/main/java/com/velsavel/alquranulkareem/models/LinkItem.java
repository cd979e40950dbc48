/*
 * Holds a label, a logo and a link as public strings that stay null until set.
 */
package com.velsavel.alquranulkareem.models;

public final class LinkItem {
	public String label;
	public String logo;
	public String link;
}
