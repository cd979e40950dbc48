/*
 * Shows notes in a RecyclerView and tracks which notes are selected for an action mode.
 * onCreateViewHolder inflates a row and builds its binding by hand, checking each required child
 * view. onBindViewHolder fills the title, description, sura details and date. It then attaches
 * click listeners for the card and the edit button, a long-press listener, and an observer for the
 * note's first label. Selection lives in selected, the selecting flag and actionMode, and
 * toggleSelection keeps them in step. setNotes replaces the whole list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.view.ActionMode;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.R;

import quran.ui.QuranData;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import com.velsavel.alquranulkareem.database.Note;
import com.velsavel.alquranulkareem.databinding.NoteItemViewBinding;

public final class NoteAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList<Note> notes;
    /**
     * The notes chosen in selection mode. Binding marks a card as selected when this list contains
     * its note.
     */
    public final ArrayList<Note> selected;
    public boolean selecting;
    public final NoteActionModeCallback listener;
    /**
     * toggleSelection calls this without a null check, so it must be set whenever selecting is
     * true.
     */
    public ActionMode actionMode;

    public NoteAdapter(Context context) {
        this.context = context;
        this.notes = new ArrayList<Note>();
        this.selected = new ArrayList<Note>();
        this.listener = new NoteActionModeCallback(this);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_item_view, parent, false);
        // Tracks the ID being looked up. When a lookup returns null, the exception names that
        // view. For example, if note_frame is missing, the message names note_frame.
        int missingId = R.id.note_card;
        LinearLayout noteCard = (LinearLayout) view.findViewById(R.id.note_card);
        if (noteCard != null) {
            missingId = R.id.note_edit;
            TextView noteEdit = (TextView) view.findViewById(R.id.note_edit);
            if (noteEdit != null) {
                missingId = R.id.note_frame;
                FrameLayout noteFrame = (FrameLayout) view.findViewById(R.id.note_frame);
                if (noteFrame != null) {
                    missingId = R.id.note_item_date;
                    TextView dateView = (TextView) view.findViewById(R.id.note_item_date);
                    if (dateView != null) {
                        missingId = R.id.note_item_desc;
                        TextView descView = (TextView) view.findViewById(R.id.note_item_desc);
                        if (descView != null) {
                            missingId = R.id.note_item_sura_details;
                            TextView suraDetailsView = (TextView) view.findViewById(R.id.note_item_sura_details);
                            if (suraDetailsView != null) {
                                missingId = R.id.note_item_title;
                                TextView titleView = (TextView) view.findViewById(R.id.note_item_title);
                                if (titleView != null) {
                                    NoteItemViewBinding binding = new NoteItemViewBinding((FrameLayout) view,
                                            noteCard, noteEdit, noteFrame, dateView, descView, suraDetailsView, titleView);
                                    return new NoteViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the seven lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NoteViewHolder holder = (NoteViewHolder) viewHolder;
        Note note = notes.get(position);
        NoteItemViewBinding binding = holder.binding;
        binding.noteCard.setSelected(selected.contains(note));
        binding.noteItemTitle.setText(note.title);
        // description must not be null. An empty description hides the view, and any other text
        // shows it.
        if (note.desc.length() > 0) {
            binding.noteItemDesc.setText(note.desc);
            binding.noteItemDesc.setVisibility(View.VISIBLE);
        } else {
            binding.noteItemDesc.setVisibility(View.GONE);
        }
        try {
            // sura is 1-based, so sura 1 reads suraNames[0]. Any exception here is swallowed and
            // the details text is not set.
            binding.noteItemSuraDetails.setText("Juz " + note.para + " • " + QuranData.suraNames[note.sura - 1] + " • Verse " + note.aya);
        } catch (Exception ignored) {
        }
        // Uses the date format from the user's locale settings, taken from the row's context.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(binding.root.getContext());
        binding.noteItemDate.setText(dateFormat.format(note.created));
        // New listeners are set on every bind, so a recycled row always acts on its current note.
        // Mode 0 is on the row and mode 1 is on the edit button.
        binding.root.setOnClickListener(new NoteClickListener(this, holder, note, 0));
        binding.noteEdit.setOnClickListener(new NoteClickListener(this, holder, note, 1));
        binding.root.setOnLongClickListener(new LongPressListener(this, holder, note, 0));
        try {
            // Watch the first label attached to this note
            NoteLabelColor labelObserver = new NoteLabelColor(holder);
            // The first-label query result goes through FunctionObserver mode 0 to a
            // NoteLabelColor that holds this row's holder.
            QuranApp.appDatabase.labelDao().getFirstLabelForNote(note.id).observeForever(new FunctionObserver(labelObserver, 0));
        } catch (Exception exception) {
            // If the observer cannot be set up, the frame's background is set to color 0, which is
            // fully transparent.
            binding.noteFrame.setBackgroundColor(0);
        }
    }

    @Override
    public final int getItemCount() {
        return notes.size();
    }

    /**
     * This does nothing unless selecting is true. Deselecting the last note turns selecting off
     * and calls actionMode.finish().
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
            ActionMode mode = actionMode;
            // The action mode title shows how many notes are selected, for example "3".
            mode.setTitle(String.valueOf(selected.size()));
            if (selected.size() == 0) {
                selecting = false;
                ActionMode mode2 = actionMode;
                mode2.finish();
            }
        }
    }

    /**
     * Copies the elements into notes, so later changes to array do not reach the adapter. The
     * elements must be Note objects, because onBindViewHolder reads them as such.
     */
    public final void setNotes(List array) {
        notes.clear();
        notes.addAll(array);
        notifyDataSetChanged();
    }
}
