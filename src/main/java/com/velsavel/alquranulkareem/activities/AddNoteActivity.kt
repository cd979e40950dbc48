/*
 * Lets the user create or edit a bookmark note for a Quran position, with a title, a description
 * and attached labels. In edit mode the note arrives as a parcelable extra and its labels are
 * observed from the database; otherwise a new note is built from position extras. The labels list
 * drives the chips drawn by setupLabels and is replaced when the label picker returns through
 * onActivityResult. Saving writes the note and rewrites its label links on a background thread,
 * then shows a toast and finishes on the UI thread.
 */
package com.velsavel.alquranulkareem.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.velsavel.alquranulkareem.QuranApp
import com.velsavel.alquranulkareem.R
import com.google.android.material.chip.Chip
import com.velsavel.alquranulkareem.database.Note
import com.velsavel.alquranulkareem.database.LabelItem
import com.velsavel.alquranulkareem.database.LabelNoteCrossRef
import com.velsavel.alquranulkareem.databinding.AddNoteBinding
import java.util.ArrayList
import java.util.Date
import quran.ui.QuranData
import quran.ui.ThemeManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@Suppress("NAME_SHADOWING")
class AddNoteActivity : CommonActivity() {
    private lateinit var binding: AddNoteBinding
    var th: ThemeManager? = null
    lateinit var mNote: Note
    /**
     * Ties the picker launched in openLabels to the result handled in onActivityResult.
     */
    private val REQUEST_CODE = 9834
    /**
     * Holds the labels shown as chips and linked to the note on save; the database observer
     * refills it and a picker result replaces it.
     */
    var labels = ArrayList<LabelItem>()

    private fun setupLabels() {
        // Clearing first keeps repeated calls from stacking duplicate chips.
        binding.labelsGroup.removeAllViews()
        for (label in labels) {
            val chip = View.inflate(
                this@AddNoteActivity,
                R.layout.label_chip,
                null
            ) as Chip
            chip.text = label.name
            // label.color must be a string Color.parseColor accepts, such as "#RRGGBB", or this
            // call throws.
            chip.chipBackgroundColor = ColorStateList.valueOf(Color.parseColor(label.color))
            chip.setOnClickListener { openLabels() }
            binding.labelsGroup.addView(chip)
        }
        // The whole labels section is hidden when no label is attached.
        if (labels.size > 0) {
            binding.labelsRoot.visibility = View.VISIBLE
        } else {
            binding.labelsRoot.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is applied before the layout is inflated below.
        th = ThemeManager(this)
        super.onCreate(savedInstanceState)
        th!!.applyTheme()
        binding = AddNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Add Bookmark"

        // Save text contrasts with the theme: white on non-light themes, black otherwise.
        val color = if (th!!.isNotLightTheme()){
            Color.WHITE
        }else {
            Color.BLACK
        }

        binding.btnNoteSaveText.setTextColor(color)
        binding.noteSave.setCardBackgroundColor(ThemeManager.themeColor)
        binding.addLabelBtn.setOnClickListener { openLabels() }

        val isEdit = intent.hasExtra("EXTRA_EDIT")
        if (isEdit) {
            supportActionBar!!.title = "Edit Bookmark"
            // Edit mode requires EXTRA_NOTE; a missing extra throws here.
            mNote = intent.getParcelableExtra<Note>("EXTRA_NOTE")!!

            // Keep the chips in sync with the labels stored for this note
            QuranApp.appDatabase.labelNoteDao().getLabelsForNote(mNote.id).observe(this) { list ->
                labels.clear()
                labels.addAll(list)
                setupLabels()
            }

        } else {

            // Missing extras fall back to 1, and IS_SURA falls back to true.
            val sura = intent.getIntExtra("SURA", 1)
            val para = intent.getIntExtra("PARA", 1)
            val aya = intent.getIntExtra("AYA", 1)
            val position = intent.getIntExtra("POSITION", 1)
            val scrollOffset = intent.getIntExtra("SCROLL_OFF", 1)
            val viewType = intent.getIntExtra("VIEW_TYPE", 1)
            val isSura: Boolean = intent.getBooleanExtra("IS_SURA", true)

            // Title and description start empty and are filled from the fields on save; Date()
            // stamps the creation time.
            mNote = Note(
                "",
                "",
                sura,
                position,
                scrollOffset,
                para,
                aya,
                viewType,
                isSura,
                Date()
            )

        }
        // Sura numbers are 1-based, so sura 2 reads suraNames[1]; a sura of 0 or past the list end
        // throws.
        val suraTitle = QuranData.suraNames[mNote.sura - 1]
        // A new bookmark is titled after its sura; an edited one keeps its own title
        binding.noteTitle.setText(if (isEdit) mNote.title else suraTitle)
        binding.suraParaDetail.text =
            "Juz ${mNote.para} | Sura $suraTitle | Verse ${mNote.aya}"
        binding.noteDetail.setText(mNote.desc)
        setupLabels()

        binding.noteSave.setOnClickListener { saveNote() }

    }

    /**
     * Only the title is required; an empty title marks the field with an error and blocks saving.
     */
    private val isValidData: Boolean
        get() {
            if (binding.noteTitle.text.toString().isEmpty()) {
                binding.noteTitle.error = "Required"
                return false
            }
            return true
        }

    private fun openLabels() {
        val i = Intent(applicationContext, LabelSelectActivity::class.java)
        // The current labels go out under EXTRA_LABELS, and the result is read back under the same
        // key.
        i.putParcelableArrayListExtra("EXTRA_LABELS", labels)
        startActivityForResult(i, REQUEST_CODE)
    }

    private fun saveNote() {
        // Field text is read on the UI thread before the background block starts.
        val title = binding.noteTitle.text.toString()
        val description = binding.noteDetail.text.toString()
        if (isValidData) {
            doAsync {
                mNote.title = title
                mNote.desc = description
                // The returned row id, a Long, is narrowed to Int for the label link keys.
                val noteID = QuranApp.appDatabase.noteDao().insert(mNote)

                // Old links are cleared first so the stored labels match the current list
                // without duplicates, and a note whose labels were all removed keeps none.
                QuranApp.appDatabase.labelNoteDao().clearLabelsForNote(noteID.toInt())
                if (labels.size > 0) {
                    for (label in labels) {
                        val labelNote = LabelNoteCrossRef(label.id, noteID.toInt())
                        QuranApp.appDatabase.labelNoteDao().insert(labelNote)
                    }
                }

                // Toast and finish must run on the main thread, after all database writes are
                // done.
                uiThread {
                    Toast.makeText(this@AddNoteActivity, "Note saved", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply without data or without EXTRA_LABELS throws here.
                val selectedLabels: ArrayList<LabelItem> =
                    data!!.getParcelableArrayListExtra("EXTRA_LABELS")!!
                // The list reference is replaced, so a later openLabels sends this new selection.
                labels = selectedLabels
                setupLabels()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes the screen, and true marks the event as handled.
            android.R.id.home -> this.finish()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

}
