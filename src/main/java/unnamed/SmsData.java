package unnamed;

/**
 * An SMS to send: the text and the number it goes to.
 */
public final class SmsData {
    public String text;
    public String number;
}
