/*
 * Plain holder pairing a key string with a value string.
 */
package unnamed;

public final class TextPair {
    public String key;
    public String value;
}
