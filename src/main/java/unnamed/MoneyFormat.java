package unnamed;

/**
 * Money as text: the digits grouped by thousands with dots, as in 1.250.000.
 */
public final class MoneyFormat {

    public static String format(int amount) {
        String digits = String.valueOf(amount < 0 ? -(long) amount : (long) amount);
        StringBuffer text = new StringBuffer();
        if (amount < 0) {
            text.append('-');
        }
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append('.');
            }
            text.append(digits.charAt(i));
        }
        return text.toString();
    }
}
