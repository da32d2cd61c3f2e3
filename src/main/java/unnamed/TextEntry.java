/*
 * Plain holder of an id with a title and content string.
 */
package unnamed;

public final class TextEntry {
    public int id;
    public String title;
    public String content;
}
