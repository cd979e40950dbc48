/*
 * Carries one verse: its sura, para and ayat numbers, its text and the isShafai flag, all set by
 * the constructor and exposed through getters only.
 */
package com.velsavel.alquranulkareem.models;

public final class AyatInfo {
	int sura, para, ayat;
	String ayatText;

	public int getAyat() {
		return ayat;
	}

	public String getAyatText() {
		return ayatText;
	}

	public int getPara() {
		return para;
	}

	public int getSura() {
		return sura;
	}

	public boolean isShafai() {
		return isShafai;
	}

	boolean isShafai;

	public AyatInfo(int sura, int para, int ayat, String text,boolean isShafai) {
		this.sura = sura;
		this.para = para;
		this.ayat = ayat;
		this.ayatText=text;
		this.isShafai = isShafai;
	}
}
