/*
 * Enumerates three sheet states: EXPANDED, COLLAPSED and IDLE.
 */
package widget;

public enum SheetState {

    EXPANDED,

    COLLAPSED,

    IDLE
}
