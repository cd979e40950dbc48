/*
 * Builds pager pages from the list of ImageLink items. getCount follows the list's current size.
 * getItem makes a new ImageFragment for a position, with that item's data as arguments.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.quran.ui.ImageFragment;

import com.velsavel.alquranulkareem.models.ImageLink;

import java.util.List;

/**
 * One ImageFragment per banner; pages that scroll away are destroyed and keep their saved state.
 */
public final class SliderPagerAdapter extends FragmentStatePagerAdapter {
    public final List<ImageLink> items;

    public SliderPagerAdapter(FragmentManager fragmentManager, List<ImageLink> list) {
        super(fragmentManager);
        this.items = list;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Fragment getItem(int position) {
        ImageLink item = this.items.get(position);
        Bundle arguments = new Bundle();
        // "img" holds the page position as a string, for example "0" for the first page. The
        // item's own img value goes under "image".
        arguments.putString("img", String.valueOf(position));
        arguments.putString("link", item.link);
        arguments.putString("image", item.img);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
