/*
 * Describes a plugin, filled either by the five-argument constructor or, through the empty
 * constructor, by Gson, which maps the JSON keys db_name and package onto two fields.
 */
package com.velsavel.alquranulkareem.models;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public final class PluginInfo {
	public String label, size, version, link, logo;
	@SerializedName("db_name")
	public String databaseFileName;
	@SerializedName("package")
	public String packageName;
	public boolean isTranslationPlugin;

	public PluginInfo(String label, Drawable icon, String size, String version, String packageName) {
		this.label = label;
		this.icon = icon;
		this.size = size;
		this.version = version;
		this.packageName = packageName;
	}

	public PluginInfo() {}

	/**
	 * Transient, so Gson neither reads nor writes the icon; it comes from the constructor or
	 * direct assignment.
	 */
	public transient Drawable icon;

	public Drawable getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSize() {
		return size;
	}

	public String getVer() {
		return version;
	}
}
