package app.adapters;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.x0_2;

import app.quran.ui.ImageFragment;

import com.velsavel.alquranulkareem.models.ImageLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one ImageFragment per position, plus a saved state per position so destroyed pages come
 * back as they were. Both lists are indexed by position and padded with nulls.
 */
public final class SliderPagerAdapter extends z1.a_2 {
    public final x0_2 fragmentManager;
    public final List<ImageLink> items;
    public boolean finishing;
    public final ArrayList<androidx.fragment.app.c0_2> savedStates;
    public final ArrayList<Fragment> fragments;
    public Fragment primaryFragment;
    public androidx.fragment.app.a_2 transaction;

    public SliderPagerAdapter(x0_2 fragmentManager, List<ImageLink> list) {
        this.transaction = null;
        this.primaryFragment = null;
        this.fragmentManager = fragmentManager;
        this.items = list;
        this.savedStates = new ArrayList<>();
        this.fragments = new ArrayList<>();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A single transaction is created lazily and collects every add and remove until
        // finishUpdate commits it.
        if (this.transaction == null) {
            this.transaction = new androidx.fragment.app.a_2(this.fragmentManager);
        }
        // Pads the list so set(position) cannot go out of range.
        while (this.savedStates.size() <= position) {
            this.savedStates.add(null);
        }
        // Only a fragment that is still added has state to save; otherwise null is stored.
        this.savedStates.set(position, fragment.isAdded() ? this.fragmentManager.T(fragment) : null);
        // This assumes fragments already reaches position, which instantiateItem or restoreState
        // ensured when the page was created.
        this.fragments.set(position, null);
        this.transaction.h(fragment);
        if (fragment.equals(this.primaryFragment)) {
            this.primaryFragment = null;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        androidx.fragment.app.a_2 transaction = this.transaction;
        if (transaction != null) {
            // finishing blocks re-entry. A nested call made during the commit skips committing but
            // still clears transaction.
            if (!this.finishing) {
                try {
                    this.finishing = true;
                    if (transaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.h = false;
                    transaction.q.y(transaction, true);
                } finally {
                    this.finishing = false;
                }
            }
            this.transaction = null;
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A cached fragment is returned without touching the transaction.
        if (this.fragments.size() > position) {
            Fragment existing = this.fragments.get(position);
            if (existing != null) {
                return existing;
            }
        }

        if (this.transaction == null) {
            this.transaction = new androidx.fragment.app.a_2(this.fragmentManager);
        }

        ImageLink item = this.items.get(position);
        Bundle arguments = new Bundle();
        // "img" carries the position as a string, while "image" carries the item's image value.
        arguments.putString("img", String.valueOf(position));
        arguments.putString("link", item.link);
        arguments.putString("image", item.img);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(arguments);
        // Saved state must be applied before the fragment is added to the transaction.
        if (this.savedStates.size() > position) {
            androidx.fragment.app.c0_2 savedState = this.savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }

        while (this.fragments.size() <= position) {
            this.fragments.add(null);
        }

        // New pages start with menu and user-visible hint off. setPrimaryItem turns them on for
        // the current page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        this.fragments.set(position, fragment);
        this.transaction.c(container.getId(), fragment, null, 1);
        return fragment;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Views are matched by identity, not by equals().
        return ((Fragment) object).getView() == view;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // In-memory fragments and states are discarded before anything is restored.
            Parcelable[] parcelableArray = bundle.getParcelableArray("states");
            this.savedStates.clear();
            this.fragments.clear();
            if (parcelableArray != null) {
                for (int index = 0; index < parcelableArray.length; index++) {
                    this.savedStates.add((androidx.fragment.app.c0_2) parcelableArray[index]);
                }
            }

            for (String key : bundle.keySet()) {
                // Keys take the form "f<position>", as written by saveState. For example, "f3"
                // restores position 3, and any other key starting with "f" but not followed by a
                // number throws.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    String fragmentId = bundle.getString(key);
                    Fragment fragment;
                    if (fragmentId == null) {
                        fragment = null;
                    } else {
                        fragment = this.fragmentManager.c.b(fragmentId);
                        if (fragment == null) {
                            // A missing fragment is passed to fragmentManager.Z, and its position
                            // stays null.
                            this.fragmentManager.Z(new IllegalStateException(
                                    "Fragment no longer exists for key "
                                            + key
                                            + ": unique id "
                                            + fragmentId));
                        }
                    }
                    if (fragment != null) {
                        while (this.fragments.size() <= index) {
                            this.fragments.add(null);
                        }
                        fragment.setMenuVisibility(false);
                        this.fragments.set(index, fragment);
                    }
                }
            }
        }
    }

    @Override
    public final Parcelable saveState() {
        // Returns null when there is neither saved state nor an added fragment.
        Bundle state = null;
        if (this.savedStates.size() > 0) {
            state = new Bundle();
            androidx.fragment.app.c0_2[] states = new androidx.fragment.app.c0_2[this.savedStates.size()];
            this.savedStates.toArray(states);
            state.putParcelableArray("states", states);
        }

        for (int index = 0; index < this.fragments.size(); index++) {
            Fragment fragment = this.fragments.get(index);
            if (fragment != null && fragment.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // This key format must match the parsing in restoreState.
                String key = "f" + index;
                this.fragmentManager.O(state, key, fragment);
            }
        }

        return state;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        Fragment current = this.primaryFragment;
        // Changes only when the page changes, and the previous primary loses its menu and hint.
        if (fragment != current) {
            if (current != null) {
                current.setMenuVisibility(false);
                this.primaryFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            this.primaryFragment = fragment;
        }
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        // The container needs an id, because fragments are added by container id. -1 is
        // View.NO_ID.
        if (container.getId() != -1) {
            return;
        }

        StringBuilder message = new StringBuilder();
        message.append("ViewPager with adapter ");
        message.append(this);
        message.append(" requires a view id");
        throw new IllegalStateException(message.toString());
    }
}
