/*
 * Cuts strings into arrays by counting the pieces first and then filling an array of exactly that
 * size. The two methods differ in which pieces they keep.
 */
package unnamed;

/**
 * Tokenizers: split for Date strings, splitChar for '#' and '|' joined entries.
 */
public final class StringUtil {
    /**
     * Returns only the text after each separator, so anything before the first separator is
     * dropped. "Tue Mar 05 10:00:00 GMT 2024" gives [Mar, 05, 10:00:00, GMT, 2024]. Text with no
     * separator gives an empty array.
     */
    public static String[] split(String text, String separator) {
        int count = 0;
        String rest = text;
        while (true) {
            int index = rest.indexOf(separator);
            if (index == -1) {
                break;
            }
            rest = rest.substring(index + separator.length());
            count++;
        }
        String[] tokens = new String[count];
        int n = 0;
        String remaining = text;
        while (true) {
            int start = remaining.indexOf(separator);
            if (start == -1) {
                return tokens;
            }
            int next = remaining.indexOf(separator, start + 1);
            if (next != -1) {
                tokens[n] = remaining.substring(start + separator.length(), next);
                remaining = remaining.substring(next);
                n++;
            } else {
                tokens[n] = remaining.substring(start + separator.length());
                remaining = remaining.substring(start + 1);
                n++;
            }
        }
    }

    public static String[] splitChar(char separator, String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                count++;
            }
        }
        // A trailing non-empty piece counts as one more token. "a#b" and "a#b#" both give [a, b],
        // "#a" gives ["", a], and "" gives none.
        if (text.lastIndexOf(separator) < text.length() - 1) {
            count++;
        }
        String[] tokens = new String[count];
        for (int i = 0; i < count; i++) {
            int end = text.indexOf(separator) != -1 ? text.indexOf(separator) : text.length();
            tokens[i] = text.substring(0, end);
            // Once no separator is left, indexOf returns −1 and substring(0) keeps the text. That
            // happens only for the last token.
            text = text.substring(text.indexOf(separator) + 1);
        }
        return tokens;
    }
}
