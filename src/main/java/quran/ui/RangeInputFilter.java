package quran.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter{

    public final int max;
	
	public RangeInputFilter(int max) {
		super();
		this.max = max;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
	    try
	    {
	        // Checks the text as it would read after the edit, so with max 114, typing 5 after 11
	        // checks 115 and rejects it.
	        int input = Integer.parseInt(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
	        if (max > 1) {
				if (input >= 1 && input <= max)
					return null;
			}else if (input >= max && input <= 1)
				return null;
	    }
	    catch (NumberFormatException nfe) { }
	    // Returning an empty string drops the edit; returning null keeps it. Non-numbers and int
	    // overflow end up here.
	    return "";
		}
}
