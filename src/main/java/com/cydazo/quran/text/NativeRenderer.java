/*
 * Java side of the native "render" library, which is loaded when the class is first used. Font
 * bytes are read fully into memory and passed to loadFont, while getTextExtent and renderText
 * supply the measurements and bitmaps that ArabicTextView caches.
 */
package com.cydazo.quran.text;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeRenderer {
	static {
		System.loadLibrary("render");
	}
	
	/**
	 * Reads the stream one byte at a time until -1; on an IOException the bytes read so far are
	 * dropped, loadFont is not called, and the caller sees no error.
	 */
	public static void loadFontStream(InputStream stream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while(true) {
				int b = stream.read();
				if (b == -1) break;
				baos.write(b);
			}
			loadFont(baos.toByteArray());
		} catch (IOException e) {
		}
	}
	
	/**
	 * The file is closed only after loadFontStream returns; an IOException from opening or closing
	 * it is ignored.
	 */
	public static void loadFontFile(String file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			loadFontStream(fis);
			fis.close();
		} catch (IOException e) {
		}
	}
	
    public static native int[] getTextExtent(String text, int size);
	
	public static native void loadFont(byte[] font);
	
    public static native Bitmap renderText(String text, int size);
}
