/*
 * Routes a long press on a list row to one of two behaviours chosen by mode: 0 starts a contextual
 * action mode and toggles selection of a Note, any other value shows a delete dialog for a
 * LabelItem. The meaning of owner and holder swaps between modes, so each branch casts them
 * differently and a mismatched pairing throws ClassCastException.
 */
package app.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import dialogs.DialogBuilder
import com.velsavel.alquranulkareem.database.Note
import com.velsavel.alquranulkareem.database.LabelItem

class LongPressListener(
    val owner: Any,
    val holder: Any,
    val payload: Parcelable,
    val mode: Int
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        return when (mode) {
            0 -> {
                val adapter = owner as NoteAdapter
                val holder = holder as NoteViewHolder
                val item = payload as Note

                val binding = holder.binding

                val context = binding.root.context as AppCompatActivity

                // Start the contextual action mode for the long-pressed note
                adapter.actionMode = context.startSupportActionMode(adapter.listener)!!

                binding.noteCard.let {
                    adapter.toggleSelection(item, it)
                }
                // Returning true consumes the press.
                true
            }

            else -> {
                val labelHolder = owner as RelativeViewHolder
                val adapter = holder as LabelAdapter
                val item = payload as LabelItem

                val context = labelHolder.itemView.context

                val alert = DialogBuilder(context)
                DeleteLabelHandler(adapter, item, 2).invoke(alert)
                alert.prepare()
                val dialog = alert.builder!!.create()
                alert.builder = null
                dialog!!.show()
                true
            }
        }
    }
}
