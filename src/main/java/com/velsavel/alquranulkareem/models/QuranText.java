/*
 * Groups four string lists, per sura and per para, in Arabic and Arabic-Urdu forms; all start
 * null.
 */
package com.velsavel.alquranulkareem.models;

import java.util.ArrayList;

public final class QuranText {
	public ArrayList<String> suraArabic;
	public ArrayList<String> suraArabicUrdu;
	public ArrayList<String> paraArabic;
	public ArrayList<String> paraArabicUrdu;
}
