/*
 * Gives the app access to a bundled SQLite file of verses and turns verse text into HTML for
 * display. The constructor records the on-device path of that file in a static field, and
 * copyDatabaseFromAssets writes the asset to that path; onCreate and onUpgrade are empty, so this
 * helper creates no tables itself. searchVerses scans one surah's rows through the separately held
 * database handle and passes each hit through formatVerse, which rewrites characters and may
 * append markers. concateTanmen1 is a standalone chain of regex passes that wraps letter patterns
 * in coloured font tags and ends with rules loaded into QuranApp.
 */
package app.quran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.models.ReplaceRule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class QuranDbHelper extends SQLiteOpenHelper {
    public final Context context;

    /**
     * Handle used by searchVerses and released by close. Nothing in this class opens or assigns
     * it, so it must be set and open before searchVerses runs, or the rawQuery call fails on null.
     */
    public SQLiteDatabase database;
    /**
     * Raw map read only by lookupInt, which casts each value to String and parses it as an
     * integer; a value of any other type fails the cast.
     */
    public HashMap lookup;

    /**
     * Static, so every instance shares it and the most recently constructed helper decides where
     * copyDatabaseFromAssets writes; it stays empty until the first constructor runs.
     */
    public static String databasePath = "";

    public QuranDbHelper(Context context) {
        // Version 2 is passed to SQLiteOpenHelper, but onCreate and onUpgrade are empty, so
        // opening through this helper adds no schema and migrates nothing.
        super(context, "quran.db", null, 2);
        this.context = context;
        // getDatabasePath resolves the same location SQLiteOpenHelper uses for the name quran.db,
        // so the copied file is the one the helper opens.
        databasePath = context.getDatabasePath("quran.db").getPath();
    }


    /**
     * Copies the quran.db asset byte for byte to databasePath, replacing any existing file there.
     * An IOException from opening, reading or writing propagates to the caller.
     */
    public final void copyDatabaseFromAssets() throws IOException {
        InputStream inputStream = context.getAssets().open("quran.db");
        String outputFileName = databasePath;
        OutputStream outputStream = new FileOutputStream(outputFileName);
        // Chunks of at most 1024 bytes; the buffer size limits only how much moves per read, not
        // the size of the file.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            // read returns -1 at end of stream, and the else branch then flushes, closes both
            // streams and returns, so the loop ends only there or by exception. Only the bytes
            // actually read are written, since the last chunk is usually shorter than the buffer.
            if (read > 0) {
                outputStream.write(buffer, 0, read);
            } else {
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return;
            }
        }
    }

    // Wraps tajweed patterns of the verse text in coloured font tags.
    public static String concateTanmen1(String text) {
        // Either of the two marks is wrapped in red bold with a space added on each side, so each
        // hit adds the tag text plus two spaces.
        String text2 = text.replaceAll("(\u065c|\u06d8)",
                "<font color=\"red\"><b> $1 </b></font>");
        //------------Qalqalah----------
        text2 = text2.replaceAll("(\u0628|\u062c|\u062f|\u0637|\u0642)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)",
                "<font color=\"#6868ff\">$1$2$3$4</font>");
        // Each pass runs on the output of the one before, so text and tags inserted earlier are
        // part of what later patterns see; reordering the passes changes the output.
        text2 = text2.replaceAll("(\u0628|\u062c|\u062f|\u0637|\u0642)(\u0652|\u06e1)",
                "<font color=\"#6868ff\">$1$2</font>");
        text2 = text2.replaceAll("(\u0628|\u062c|\u062f|\u0637|\u0642)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\ufd3f)",
                "<font color=\"#6868ff\">$1$2</font>$3");
        //------------Ikhfa-------------
        text2 = text2.replaceAll("(\u0646\u0652|\u0646\u06e1)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u062a|\u062b|\u062c|\u062f|\u0630|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0641|\u0642|\u0643|\u06a9|\u0641)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00ADEF\">$1$2$3$4</font>");
        // First letter, one of three marks, a run, one of a listed target set, then a vowel mark:
        // the whole span up to the vowel mark goes inside one tag. The replacement lists $1 to $5
        // so no matched text is dropped.
        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u062a|\u062b|\u062c|\u062f|\u0630|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0641|\u0642|\u0643|\u06a9|\u0641)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00ADEF\">$1$2$3$4$5</font>");

        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u062a|\u062b|\u062c|\u062f|\u0630|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0641|\u0642|\u0643|\u06a9|\u0641)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00ADEF\">$1$2$3$4$5$6</font>");

        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u0651)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u062a|\u062b|\u062c|\u062f|\u0630|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0641|\u0642|\u0643|\u06a9|\u0641)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00ADEF\">$1$2$3$4$5$6$7</font>");
        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u0651)(\u064b|\u064d|\u064c)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u062a|\u062b|\u062c|\u062f|\u0630|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0641|\u0642|\u0643|\u06a9|\u0641)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00ADEF\">$1$2$3$4$5$6</font>");
        //-----------Ghunnah
        text2 = text2.replaceAll("(\u0645|\u0646)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)(\u0653)",
                "<font color=\"#D87733\">$1$2$3$4</font>");
        text2 = text2.replaceAll("(\u0645|\u0646)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#D87733\">$1$2$3</font>");
        //-----------Idgham
        text2 = text2.replaceAll("(\u0646\u0652|\u0646\u06e1)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4</font>");
        // Same shape as the #00ADEF pass with the three marks, but the target after the run is
        // drawn from a five-letter set instead of the longer one.
        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4$5</font>");

        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4$5$6</font>");

        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u0651)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4$5$6$7</font>");
        text2 = text2.replaceAll("(\u0646\u0652|\u0646\u06e1)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4$5</font>");
        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4$5$6</font>");
        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4$5$6$7</font>");
        text2 = text2.replaceAll("(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u0651)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u06cc|\u064a|\u0645|\u0648|\u0646)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#00D500\">$1$2$3$4$5$6$7$8</font>");
        // strip the small meem marks
        text2 = text2.replace("\u06e2", "");

        text2 = text2.replace("\u06ed", "");

        //-------------start iqlab
        String iqlab = text2.replaceAll(
                "(\u0646\u0652|\u0646\u06e1)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)]*)(\u0628)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)(\u0653)",
                "<font color=\"#D42AFF\">$1\u06e2$2$3$4$5</font>");
        if (text2.equals(iqlab)) {
            iqlab = text2.replaceAll(
                    "(\u0646\u0652|\u0646\u06e1)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)]*)(\u0628)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                    "<font color=\"#D42AFF\">$1\u06e2$2$3$4</font>");

        }
        iqlab = iqlab.replaceAll(
                "(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)]*)(\u0628)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#D42AFF\">$1$2\u06e2$3$4$5</font>");

        iqlab = iqlab.replaceAll(
                "(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)]*)(\u0628)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#D42AFF\">$1$2\u06e2$3$4$5$6</font>");

        iqlab = iqlab.replaceAll(
                "(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u0651)(\u064b|\u064d|\u064c)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)]*)(\u0628)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#D42AFF\">$1$2$3\u06e2$4$5$6</font>");

        iqlab = iqlab.replaceAll(
                "(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)(\u0651)(\u064b|\u064d|\u064c)(\u0627)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0647|\u0621|\u064a|\u0649|\u0624|\u0626|\u0644\u0627|\u06c3|\u06a9|\u06c1|\u06be|\u06cc|\u06c3|\u06c1|\u0629)]*)(\u0628)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#D42AFF\">$1$2$3\u06e2$4$5$6$7</font>");
        //------------end iqlab

        //------------Ekhfa sch -------
        iqlab = iqlab.replaceAll(
                "(\u0645\u0652|\u0645\u06e1)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u0628)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#FF00AA\">$1$2$3$4</font>");
        iqlab = iqlab.replaceAll(
                "(\u0645\u0652|\u0645\u06e1)([^(\u0627|\u0628|\u062a|\u062b|\u062c|\u062d|\u062e|\u062f|\u0630|\u0631|\u0632|\u0633|\u0634|\u0635|\u0636|\u0637|\u0638|\u0639|\u063a|\u0641|\u0642|\u0643|\u0644|\u0645|\u0646|\u0648|\u0621|\u064a|\u0649|\u0624|\u0626|\u06a9|\u06c1|\u0647|\u06be|\u06cc|\u06c3|\u06c1|\u0629|\u06c3)]*)(\u0645)(\u0651)(\u0657|\u0656|\u0670|\u0657|\u064e|\u0650|\u064f)",
                "<font color=\"#FFD42A\">$1$2$3$4$5</font>");
        //------------end Ekhfa sch--------

        ArrayList<ReplaceRule> rules = QuranApp.replacements.tajwid_rules;
        // Loaded rules run last and in list order through replaceAll, so find strings are regexes
        // and replace strings may refer to groups with $n; a null list skips this step.
        if (rules != null) {
            for (ReplaceRule rule : rules)
                iqlab = iqlab.replaceAll(rule.find, rule.replace);
        }

        // The argument itself is unchanged, since every step builds a new String.
        return iqlab;

    }

    /**
     * Rewrites a verse for display. With otherFontSupport on, a fixed chain of literal
     * substitutions runs first, then the special_chars regex rules; otherwise the text passes
     * through. A fixed list of eleven surah and verse pairs gets a marker appended, and surahId
     * -1, which searchVerses passes, never does.
     */
    public static String formatVerse(int surahId, int verseId, String text) {
        String arabicNumber_5 = "\ufd30";
        String arabicNumber_7 = "\ufd88";
        String doubleLeftParentheses = "\ufd3e";
        String doubleRightParentheses = "\ufd3f";
        // Plain ASCII parentheses, swapped below for the single code points above, with two spaces
        // added after the replacement for ')'.
        String singleLeftParentheses = "(";
        String singleRightParentheses = ")";


        String testAyat = null;
        if (QuranApp.otherFontSupport) {

            testAyat = text.replace("\u0649\u0655", "\u0626\u0650")
                    .replace("\u0640\u0655", "\u0626\u0650")
                    .replace("\u0674", "\u0626")
                    .replace("\u0614", "")
                    .replace(singleRightParentheses, doubleLeftParentheses + "  ")
                    .replace(singleLeftParentheses, doubleRightParentheses)
                    .replace("\u0647", "\u06c1")
                    .replace("\u0629", "\u06c3")
                    .replace(arabicNumber_5, "  \u06d9\u06ec   ")
                    .replace("\u06e0", "\u066a")
                    .replace(arabicNumber_7, "\u06da\u06d6\u06db ")
                    .replace("-", "\u2004")
                    .replace("\u0658", " \u06eb   ")
                    .replace("\u06d7", " \u066d ")
                    .replace("\u0652", "\u06e1")
                    .replace("\ufe70", "  \u06e3   ")
                    .replace("\u0659", "\u065d")
                    .replace("\ufb92", "\u0615\u066a")
                    .replace("\u065a", "\u065c")
                    .replace("\ufcd4", "  \u06d9\u06ec   ")
                    .replace("\ue01e", "\u06df")
                    .replace("\ufcd3", "\u06d6\u066d")
                    .replace("\ufc30", "\u0670\u0622")
                    .replace("\ufc33", "\u06e3")
                    .replace("\ufcdb", "\u06ec\u06da")
                    .replace("\ufefc", "\u0644\u0651\u0670\u0653\u0626\u0650\u0649\u0652")
                    .replace("\ufb6a", "\u06ea\u06d9")
                    .replace("\ufc09", "\u0614\u06d8\u0615 ")
                    .replace("\ufcd0", "\u06da\u06d9")
                    .replace("\ufc5f", "\u0615\u06ec");

            // Applied with replaceAll after the fixed chain, so find strings are regexes matched
            // against already converted text; a null list leaves the chain's output as is.
            ArrayList<ReplaceRule> rules = QuranApp.replacements.special_chars;
            if (rules != null){
                for (ReplaceRule rule : rules)
                    testAyat = testAyat.replaceAll(rule.find, rule.replace);
            }
        }
        else
            testAyat = text;

        // verses that get an info marker
        if (surahId != -1 && (surahId == 18 && verseId == 1
                || surahId == 36 && verseId == 52
                || surahId == 83 && verseId == 14
                || surahId == 75 && verseId == 27
                || surahId == 88 && verseId == 22
                || surahId == 52 && verseId == 37
                || surahId == 7 && verseId == 69
                || surahId == 2 && verseId == 245
                || surahId == 49 && verseId == 11
                || surahId == 11 && verseId == 41
                || surahId == 41 && verseId == 44
                ))
            testAyat = testAyat.concat(" <small><font color=\"#ff0061\">\u24d8</font></small>");

        if (QuranApp.separatePauseMarks) {
            String[] mark = {"\u0615", "\u06d8", "\u06da", "\u06d9", "\u06db", "\u06d6", "\u06eb", "\u06ea", "\u06df"};
            for (String _mark : mark)
                testAyat = testAyat.replace(_mark, "\u2007" + _mark + "\u2007");
        }
        return testAyat;
    }

    /**
     * Empty, so a database created through this helper gets no tables from it.
     */
    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Empty, so a version change leaves the file's contents untouched.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns 0 when lookup is null or lacks the key, so a missing key looks the same as a stored
     * "0". Values must be decimal strings: "42" gives 42, while "4x" throws NumberFormatException.
     */
    public final int lookupInt(String what) {
        if (this.lookup != null && this.lookup.containsKey(what)) {
            return Integer.parseInt((String) this.lookup.get(what));
        }
        return 0;
    }

    @Override
    public final synchronized void close() {
        // The separately held handle is closed first, then super.close closes any handle the
        // helper itself opened.
        if (this.database != null) {
            this.database.close();
        }
        super.close();
    }

    /**
     * Returns one map per matching verse of the given surah, in ayatNumber order, with keys no,
     * aya, ayano and surano, all as Strings; aya is the highlighted text passed through
     * formatVerse with -1, -1.
     */
    public final ArrayList searchVerses(String key, int surahId) {
        ArrayList results = new ArrayList();
        // Only the search key is rewritten to these letter forms; the stored verse text is
        // compared as read.
        key = key.replace("\u064a", "\u06cc").replace("\u0647", "\u06c1").replace("\u0629", "\u06c3").replace("\u0626", "\u0654").replace("\u0626", "\u0655");
        // surahId is an int, so the concatenation adds only digits and an optional minus sign to
        // the query.
        String query = "select * from aayaat where surahId=" + surahId + " order by ayatNumber";

        Cursor cursor = this.database.rawQuery(query, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the isAfterLast
        // check returns an empty list without reading any column.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            int matches = 0;
            while (true) {
                String verse = cursor.getString(cursor.getColumnIndex("text"));

                // A verse matches on a plain substring hit, a case-insensitive regex on the quoted
                // key, or a substring hit after removing the listed marks from both verse and key.
                // The last test lets a key typed without those marks find a verse that has them.
                if (verse.contains(key) || verse.indexOf(key) > 0 || verse.matches("(?i).*" + Pattern.quote(key) + ".*") || verse.replaceAll("[\u0670\u064e\u0650\u064b\u064f\u064d\u0652\u0651\u064e\u0651\u064b\u0651\u064c\u06e1]", "").contains(key.replaceAll("[\u0670\u064e\u0650\u064b\u064f\u064d\u0652\u0651\u064e\u0651\u064b\u0651\u064c\u06e1]", ""))) {
                    HashMap match = new HashMap();
                    // Only exact occurrences of the key are wrapped in red; a verse found only by
                    // the mark-stripping test is added without any highlight.
                    verse = verse.replace(key, "<font color='red'>" + key + "</font>");
                    // Counts hits, not rows, so no runs 1, 2, 3 across the results however many
                    // verses were skipped between them.
                    matches++;
                    match.put("no", String.valueOf(matches));
                    match.put("aya", formatVerse(-1, -1, verse));
                    match.put("ayano", String.valueOf(cursor.getInt(cursor.getColumnIndex("ayatNumber"))));
                    match.put("surano", String.valueOf(cursor.getInt(cursor.getColumnIndex("surahId"))));
                    results.add(match);
                }
                // Advancing after each row and then testing isAfterLast ends the loop right after
                // the last row.
                cursor.moveToNext();
                if (cursor.isAfterLast()) {
                    break;
                }
            }
        }
        // The cursor is released here, while the shared database handle stays open for later calls
        // until close.
        cursor.close();
        return results;
    }
}
