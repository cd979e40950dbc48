/*
 * Tab layout that, after every layout pass, pads its first child (the strip holding the tabs) so
 * the first and last tabs can be scrolled to the horizontal center of the view.
 */
package com.velsavel.alquranulkareem.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class CenteringTabLayout extends TabLayout {
    public CenteringTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reads the tabs from inside the strip, so the strip must hold at least one tab.
        View firstTab = ((ViewGroup) getChildAt(0)).getChildAt(0);
        View lastTab = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);

        View slidingTabStrip = getChildAt(0);

        // Pad the tab strip so the first and last tabs can be scrolled to the center
        int start = (getWidth() / 2) - (firstTab.getWidth() / 2);
        int end = (getWidth() / 2) - (lastTab.getWidth() / 2);

        // For a 1000 px wide layout and a 200 px first tab, start is 500 - 100 = 400.
        slidingTabStrip.setPaddingRelative(start, 0, end, 0);
    }
}
