package h2;

/**
 * Eight views of one layout. note_item_view: a root FrameLayout, b note_card, c note_edit, d note_frame,
 * e note_item_date, f note_item_desc, g note_item_sura_details, h note_item_title. fragment_bookmarks:
 * a root LinearLayout, b bookmarks_rv, c chips_view_root, d close_search, e filter_chips_group,
 * f open_search, g search_card, h search_notes.
 */
public final class NoteItemViewBinding {
    public final Object a, b, c, d, e, f, g, h;

    public NoteItemViewBinding(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h) {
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
