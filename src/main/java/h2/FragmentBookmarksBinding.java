package h2;

/**
 * The views of fragment_bookmarks: a root LinearLayout, b bookmarks_rv, c chips_view_root, d close_search,
 * e filter_chips_group, f open_search, g search_card, h search_notes.
 */
public final class FragmentBookmarksBinding {
    public final Object a, b, c, d, e, f, g, h;

    public FragmentBookmarksBinding(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
