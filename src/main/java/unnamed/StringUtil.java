package unnamed;

/**
 * Tokenizer used only for Date strings.
 */
public final class StringUtil {
    /**
     * The text before the first separator is dropped, and each later separator starts a new token.
     * For example, "a b c" gives ["b", "c"].
     */
    public static String[] split(String str, String str2) {
        int i = 0;
        String str3 = str;
        while (true) {
            int indexOf = str3.indexOf(str2);
            if (indexOf == -1) {
                break;
            }
            str3 = str3.substring(indexOf + str2.length());
            i++;
        }
        String[] strArr = new String[i];
        int i2 = 0;
        String str4 = str;
        while (true) {
            int indexOf2 = str4.indexOf(str2);
            if (indexOf2 == -1) {
                return strArr;
            }
            // The search starts one character past the match, so this assumes a one-character
            // separator.
            int indexOf3 = str4.indexOf(str2, indexOf2 + 1);
            if (indexOf3 != -1) {
                strArr[i2] = str4.substring(indexOf2 + str2.length(), indexOf3);
                str4 = str4.substring(indexOf3);
                i2++;
            } else {
                strArr[i2] = str4.substring(indexOf2 + str2.length());
                str4 = str4.substring(indexOf2 + 1);
                i2++;
            }
        }
    }

    /**
     * One token is added per separator, plus a trailing piece when the text does not end with the
     * separator. For example, "a,b," gives ["a", "b"] and "a,b" gives ["a", "b"].
     */
    public static String[] splitChar(char c, String str) {
        String str2 = str;
        char c2 = c;
        int i = 0;
        for (int i2 = 0; i2 < str2.length(); i2++) {
            if (str2.charAt(i2) == c2) {
                i++;
            }
        }
        if (str2.lastIndexOf(c2) < str2.length() - 1) {
            i++;
        }
        String[] strArr = new String[i];
        for (int i3 = 0; i3 < i; i3++) {
            int indexOf = str.indexOf(c) != -1 ? str.indexOf(c) : str.length();
            strArr[i3] = str.substring(0, indexOf);
            str = str.substring(str.indexOf(c) + 1);
        }
        return strArr;
    }
}
