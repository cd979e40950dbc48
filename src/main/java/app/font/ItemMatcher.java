/*
 * Tests whether an item is accepted and gives it an integer rank.
 */
package app.font;

public interface ItemMatcher {
    boolean accepts(Object item);

    int rank(Object item);
}
