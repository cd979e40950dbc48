/*
 * Pairs an image string with a link string; both public fields start null.
 */
package com.velsavel.alquranulkareem.models;

public final class ImageLink {
	public String img;
	public String link;
}
