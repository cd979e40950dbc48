package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import dao.LabelDao;
import dao.LabelQueryCallable;
import entities.Note;
import h5.u1_2;
import n1.e1_2;
import quran.ui.QuranData;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notes are picked only while selecting is true, and toggleSelection calls actionMode without a
 * null check, so actionMode must be set before selecting turns on.
 */
public final class NoteAdapter extends n1.g0_2 {
    public final Context context;
    public final ArrayList<Note> notes;
    public final ArrayList<Note> selected;
    public boolean selecting;
    public final NoteActionModeCallback listener;
    public h.c_2 actionMode;

    public NoteAdapter(Context context) {
        this.context = context;
        this.notes = new ArrayList<Note>();
        this.selected = new ArrayList<Note>();
        this.listener = new NoteActionModeCallback(this);
    }

    @Override
    public final e1_2 f(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_item_view, parent, false);
        // missingId always holds the id being looked up, so the exception names the first view the
        // layout lacks.
        int missingId = R.id.note_card;
        LinearLayout noteCard = (LinearLayout) u1_2.m(view, R.id.note_card);
        if (noteCard != null) {
            missingId = R.id.note_edit;
            TextView noteEdit = (TextView) u1_2.m(view, R.id.note_edit);
            if (noteEdit != null) {
                missingId = R.id.note_frame;
                FrameLayout noteFrame = (FrameLayout) u1_2.m(view, R.id.note_frame);
                if (noteFrame != null) {
                    missingId = R.id.note_item_date;
                    TextView dateView = (TextView) u1_2.m(view, R.id.note_item_date);
                    if (dateView != null) {
                        missingId = R.id.note_item_desc;
                        TextView descView = (TextView) u1_2.m(view, R.id.note_item_desc);
                        if (descView != null) {
                            missingId = R.id.note_item_sura_details;
                            TextView suraDetailsView = (TextView) u1_2.m(view, R.id.note_item_sura_details);
                            if (suraDetailsView != null) {
                                missingId = R.id.note_item_title;
                                TextView titleView = (TextView) u1_2.m(view, R.id.note_item_title);
                                if (titleView != null) {
                                    android.support.v4.media.l_2 binding = new android.support.v4.media.l_2((FrameLayout) view,
                                            noteCard, noteEdit, noteFrame, dateView, descView, suraDetailsView, titleView);
                                    return new NoteViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void e(e1_2 viewHolder, int position) {
        NoteViewHolder holder = (NoteViewHolder) viewHolder;
        // Whether the card shows as selected depends on Note equality, because contains() is used.
        Note note = notes.get(position);
        android.support.v4.media.l_2 binding = holder.binerino;
        ((LinearLayout) binding.b).setSelected(selected.contains(note));
        ((TextView) binding.h).setText(note.title);
        // description must not be null. An empty description hides the view (8 is GONE), and any
        // other text shows it (0 is VISIBLE).
        if (note.description.length() > 0) {
            ((TextView) binding.f).setText(note.description);
            ((TextView) binding.f).setVisibility(0);
        } else {
            ((TextView) binding.f).setVisibility(8);
        }
        // sura is 1-based, so sura 2 reads suraNames[1]. If the index is out of range, the
        // exception is swallowed and a recycled row keeps its earlier text.
        try {
            ((TextView) binding.g).setText("Juz " + note.juz + " • " + QuranData.suraNames[note.sura - 1] + " • Verse " + note.verse);
        } catch (Exception ignored) {
        }
        TextView dateView = (TextView) binding.e;
        // The date pattern follows the device's locale and date settings.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(((FrameLayout) binding.a).getContext());
        Date date = note.date;
        dateView.setText(dateFormat.format(date));
        ((FrameLayout) binding.a).setOnClickListener(new NoteClickListener(this, holder, note, 0));
        ((TextView) binding.c).setOnClickListener(new NoteClickListener(this, holder, note, 1));
        ((FrameLayout) binding.a).setOnLongClickListener(new NoteLongClickListener(this, holder, note, 0));
        // If building or observing the label query throws, the frame background is cleared to 0
        // (transparent) instead.
        try {
            // Watch the first label attached to this note
            LabelDao labelDao = QuranApp.appDatabase.labelDao();
            int noteId = note.id;
            o1.z_2 query = o1.z_2.a("SELECT DISTINCT label.* FROM label INNER JOIN labelnote ON labelnote.label_id = label.id WHERE labelnote.note_id=? LIMIT 1",
                    1);
            query.b0(noteId, 1);
            androidx.lifecycle.z_2 labels = ((o1.x_2) labelDao.database).e
                    .b(new String[]{"label", "labelnote"}, new LabelQueryCallable(labelDao, query, 1));
            o1.a_2 labelObserver = new o1.a_2(holder, 1, note);
            labels.e(new FunctionObserver(labelObserver, 0));
        } catch (Exception exception) {
            ((FrameLayout) binding.d).setBackgroundColor(0);
        }
    }

    @Override
    public final int a() {
        return notes.size();
    }

    /**
     * This does nothing unless selecting is true. Deselecting the last note turns selecting off
     * and calls actionMode.a().
     */
    public final void toggleSelection(Note note, LinearLayout layout) {
        if (selecting) {
            if (selected.contains(note)) {
                selected.remove(note);
                layout.setSelected(false);
            } else {
                selected.add(note);
                layout.setSelected(true);
            }
            h.c_2 mode = actionMode;
            mode.n(String.valueOf(selected.size()));
            if (selected.size() == 0) {
                selecting = false;
                h.c_2 mode2 = actionMode;
                mode2.a();
            }
        }
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to array are not
     * reflected until setNotes is called again.
     */
    public final void setNotes(List array) {
        notes.clear();
        notes.addAll(array);
        d();
    }
}
