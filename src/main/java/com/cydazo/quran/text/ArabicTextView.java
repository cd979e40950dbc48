/*
 * Lays out and draws text as word-wrapped lines of bitmaps from NativeRenderer, rather than
 * through TextView's own layout. setText splits the text into words. onMeasure groups the words
 * into Line records that fit the available width. onDraw renders each visible line, caching
 * extents and bitmaps in the shared RenderCache under a size-plus-text key. onMeasure reads words
 * and onDraw reads the lines, lineHeight and textHeight left by onMeasure, so setText and
 * setTextSize request layout to rebuild them.
 */
package com.cydazo.quran.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import app.render.cache.store.RenderCache;

import java.util.ArrayList;

public class ArabicTextView extends TextView {
	/**
	 * One wrapped line: the inclusive word range it holds, the width and height of its rendered
	 * bitmap, and offsetY, the shift of that bitmap from the top of its lineHeight slot.
	 */
	public static class Line {
		public int index;
		public int startWord;
		public int endWord;
		public int width;
		public int height;
		public int offsetY;
	}
	
	public int lineHeight;
	public int textWidth;
	public int textHeight;
	public int baseline;
	public int topOffset;
	public int bottomOverflow;
	public final ArrayList<Line> lines = new ArrayList<Line>();
	public final Paint paint = new Paint();
	public final StringBuffer buffer = new StringBuffer();
	// No initializer: TextView's constructor already calls setText, which fills this, and an
	// initializer would run after it and empty the list again.
	public String[] words;
	public RenderCache cache;
	
	public ArabicTextView(Context context) {
		super(context);
		setGravity(Gravity.RIGHT);
		cache = RenderCache.getInstance();
	}

	public ArabicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.RIGHT);
		cache = RenderCache.getInstance();
	}
	
	/**
	 * Joins words start..end inclusive with single spaces into the given buffer, which is cleared
	 * first, so each call overwrites the previous result; the returned String is a separate copy
	 * the caller can keep.
	 */
	public final String joinWords(StringBuffer out, int start, int end) {
		out.setLength(0);
		for (int i = start; i <= end; ++i) {
			if (i > start) out.append(" ");
			out.append(words[i]);
		}
		return out.toString();
	}
	
	/**
	 * Callers read the returned array as index 0 width, 1 height, 2 the amount subtracted from the
	 * baseline, 3 line height and 4 baseline.
	 */
	public final int[] measureWord(String str, int textSize) {
		// Extents depend on the size as well as the text, so both make the key.
		String key = textSize + " " + str;
		int[] metrics = cache.extentCache.get(key);
		if (metrics == null) {
			metrics = NativeRenderer.getTextExtent(str, textSize); 
			cache.extentCache.put(key, metrics);
		}
		return metrics;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Measuring the whole text as one run gives the lineHeight and baseline shared by every
		// line, and its width is the view's natural width.
		int[] metrics = measureWord(joinWords(buffer, 0, words.length - 1), (int)getTextSize());
		textWidth = metrics[0]; lineHeight = metrics[3]; baseline = metrics[4];
		
		// Under UNSPECIFIED the full one-line width is taken, so the text then never wraps; an
		// exact width is kept as given.
		if (widthMode != MeasureSpec.EXACTLY) {
			final int desiredWidth = textWidth + getCompoundPaddingLeft() + getCompoundPaddingRight();
			width = Math.max(desiredWidth, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
			}
		}

		int linesWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		
		lines.clear();
		// Each pass first tries all remaining words on one line and searches for a shorter run
		// only when that is too wide; a single word wider than the line still gets a line of its
		// own.
		for (int startWord = 0; startWord < words.length;) {
			int endWord = words.length - 1;
			int textSize = (int)getTextSize();
			String text = joinWords(buffer, startWord, endWord);
			metrics = measureWord(text, textSize);

			// Interpolation search for the longest run of words that fits the width constraint
			if ((linesWidth < metrics[0]) && (startWord < endWord)) {
				int endValue = metrics[0];
				--endWord;
				// The first word alone is the line when no longer run fits.
				metrics = measureWord(joinWords(buffer, startWord, startWord), textSize);
				int startValue = 0; int start = startWord;
				// Words startWord..start are known to fit and the run up to endWord+1 is known to
				// be too wide; the loop stops when the two meet, leaving endWord equal to start
				// and metrics from that run.
				while (endWord > start) {
					// Guesses the end word by where linesWidth falls between startValue and
					// endValue; e.g. width 300 and words 0..9 at 600 give endWord 8 and curWord
					// 1+300*8/600 = 5; if 0..5 measures 320, endWord becomes 4 and the next guess
					// is 1+300*4/320 = 4; if 0..4 measures 280, the line holds words 0..4.
					int curWord = start + 1 + ((linesWidth - startValue) * (endWord - start) / (endValue - startValue));
					int[] curMetrics = measureWord(joinWords(buffer, startWord, curWord), textSize);
					if (linesWidth < curMetrics[0]) {
						// current is larger than the constraint
						endWord = curWord - 1; endValue = curMetrics[0]; 
					} else {
						// current fits within the constraint
						start = curWord; startValue = curMetrics[0]; metrics = curMetrics;
					}
				}
			}
			
			Line line = new Line();
			line.index = lines.size();
			line.startWord = startWord;
			line.endWord = endWord;
			line.width = metrics[0];
			line.height = metrics[1];
			// Aligns this line's bitmap to the shared baseline, so offsetY is negative when the
			// line's glyphs rise above its slot top.
			line.offsetY = baseline - metrics[2];
			lines.add(line);
			
			startWord = endWord + 1;
		}
		
		// Extra room is added only above the first line and below the last, where glyphs can pass
		// outside the stacked lineHeight slots.
		topOffset = 0; bottomOverflow = 0;
		if (lines.size() > 0) {
			Line firstLine = lines.get(0); Line lastLine = lines.get(lines.size() - 1);
			if (firstLine.offsetY < 0) topOffset = -firstLine.offsetY;
			if ((lastLine.offsetY + lastLine.height) > lineHeight) bottomOverflow = lastLine.offsetY + lastLine.height - lineHeight;
		}
		
		// For example, three lines of lineHeight 40, with the first line's offsetY at -5 and no
		// bottom overflow, give 5 + 120 = 125.
		textHeight = (topOffset + bottomOverflow) + (lineHeight * lines.size());
		
		if (heightMode != MeasureSpec.EXACTLY) {
			final int desiredHeight = textHeight  + getCompoundPaddingTop() + getCompoundPaddingBottom();
			height = Math.max(desiredHeight, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		
		setMeasuredDimension(width, height);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		final int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		final int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		int color = getCurrentTextColor();
		// This matrix replaces every pixel's RGB with the current text colour and keeps the
		// bitmap's own alpha, so the rendered bitmap acts as a mask.
		float[] f = new float[] {
				0, 0, 0, 0, Color.red(color), 
				0, 0, 0, 0, Color.green(color), 
				0, 0, 0, 0, Color.blue(color), 
				0, 0, 0, 1, 0};
		paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(f));
		Rect clipBounds = canvas.getClipBounds();
		
		int textSize = (int)getTextSize();
		for (Line line: lines) {
			int lineLeft = getCompoundPaddingLeft();
			
			// RIGHT, which the constructors set, and CENTER_HORIZONTAL shift the line within the
			// padded width; any other value leaves it at the left padding.
			int horzGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horzGravity == Gravity.RIGHT) {
				lineLeft += width - line.width; 
			} else if (horzGravity == Gravity.CENTER_HORIZONTAL) {
				lineLeft += (width - line.width) / 2;
			}
			
			// Each line sits in its own lineHeight slot below topOffset, shifted by its offsetY;
			// vertical gravity then moves the whole block by the height left over after
			// textHeight.
			int lineTop = getCompoundPaddingTop() + topOffset + line.index * lineHeight + line.offsetY;
			
			int vertGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK; 
			if (vertGravity == Gravity.BOTTOM) {
				lineTop += height - textHeight; 
			} else if (vertGravity == Gravity.CENTER_VERTICAL) {
				lineTop += (height - textHeight) / 2;
			} 
			
			// A line that lies wholly outside the clip is not drawn, and its bitmap is not
			// rendered or cached.
			if (clipBounds.intersects(lineLeft, lineTop, lineLeft + line.width, lineTop + line.height)) {
				String text = joinWords(buffer, line.startWord, line.endWord);
				String key = textSize + " " + text;
				Bitmap bmp = this.cache.bitmapCache.get(key);
				if (bmp == null) {
					bmp = NativeRenderer.renderText(text, textSize);
					this.cache.bitmapCache.put(key, bmp);
				}
				// The line.width by line.height corner of the bitmap is copied at 1:1 scale.
				canvas.drawBitmap(bmp, new Rect(0, 0, line.width, line.height), 
						new Rect(lineLeft, lineTop, lineLeft + line.width, lineTop + line.height), 
						paint);
			}
		}
	}
	
	@Override
	public int getLineCount() {
		return lines.size();
	}
	
	@Override
	public int getLineHeight() {
		return lineHeight;
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		String string = text.toString();
		// Runs of spaces separate words; an empty or all-space text yields one empty word, so
		// words is never empty and onMeasure always makes at least one line.
		String[] words = string.trim().split(" +");
		ArrayList<String> wordsList = new ArrayList<String>();
		char uthmanicMarks = '\u06d6';
		String prevWord = null;
		for (String word: words) {
			if ((word.length() > 0) && (word.charAt(0) >= uthmanicMarks) && (prevWord != null)) {
				// uthmanic marks do not start a new word, they are attached to the previous one
				prevWord += " " + word;
				wordsList.remove(wordsList.size() - 1);
			} else {
				prevWord = word;
			}
			wordsList.add(prevWord);
		}
		this.words = wordsList.toArray(new String[wordsList.size()]);
		requestLayout();
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		// Extents and bitmaps are keyed by text size, so a new size needs a fresh measure pass.
		super.setTextSize(unit, size);
		requestLayout();
	}
}
