/*
 * Holds one tafsir entry as plain string fields plus a position number, and toString prints every
 * field on a single line.
 */
package quran.ui;

public final class TafsirModel{
    public String tafsirId;
    public String tafsirNumber;
    public String ayatId;
    public String tafsirText;
    public int position;

    @Override
    public final String toString() {
        return "TafsirModel{" +
                "ayat_id='" + ayatId + '\'' +
                ", tafsir_id='" + tafsirId + '\'' +
                ", tafsir_number='" + tafsirNumber + '\'' +
                ", tafsir_text='" + tafsirText + '\'' +
                ", position=" + position +
                '}';
    }
}
