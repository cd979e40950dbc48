/*
 * Receives the surah and ayah chosen in the go-to dialog.
 */
package quran.ui;

public interface GotoSelectListener
{
	void onSelect(int surah, int ayah);
}
