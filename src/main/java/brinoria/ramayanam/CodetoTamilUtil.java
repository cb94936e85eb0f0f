package brinoria.ramayanam;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts text typed in the Bamini font encoding (encoding 0) to Unicode Tamil. Links and
 * characters outside the encoding pass through unchanged, so converting twice changes nothing.
 */
public class CodetoTamilUtil {
    private static final Pattern LINK = Pattern.compile("(https?://|www\\.)\\S+");
    // Bamini consonants; a vowel sign typed before one of them belongs after it in Unicode.
    private static final String CONSONANT = "([fqrQlzjegkautyoswd\\[\\\\\\]])";
    // An upper-case consonant letter carries the short u sign; followed by + or } the long one.
    private static final String U_LETTERS = "FRLZJEGKAUYTOSWD";
    private static final Map<Character, String> LETTERS = new HashMap<>();

    static {
        String[] pairs = {"m", "அ", "M", "ஆ", ",", "இ", "<", "ஈ", "c", "உ", "C", "ஊ", "v", "எ",
                "V", "ஏ", "I", "ஐ", "x", "ஒ", "X", "ஓ", "/", "ஃ", "f", "க", "q", "ங", "r", "ச",
                "Q", "ஞ", "l", "ட", "z", "ண", "j", "த", "e", "ந", "g", "ப", "k", "ம", "a", "ய",
                "u", "ர", "y", "ல", "t", "வ", "o", "ழ", "s", "ள", "w", "ற", "d", "ன", "[", "ஜ",
                "\\", "ஷ", "]", "ஸ", "=", "ஸ்ரீ", "h", "ா", "p", "ி", "P", "ீ", "{", "ு", ";", "்",
                "n", "ெ", "N", "ே", "i", "ை"};
        for (int i = 0; i < pairs.length; i += 2) {
            LETTERS.put(pairs[i].charAt(0), pairs[i + 1]);
        }
    }

    public static String convertToTamil(int encoding, String text) {
        StringBuilder out = new StringBuilder();
        Matcher link = LINK.matcher(text);
        int start = 0;
        while (link.find()) {
            out.append(bamini(text.substring(start, link.start()))).append(link.group());
            start = link.end();
        }
        return out.append(bamini(text.substring(start))).toString();
    }

    private static String bamini(String text) {
        String s = text.replaceAll("n" + CONSONANT + "s", "$1ௌ")
                .replaceAll("n" + CONSONANT + "h", "$1ொ")
                .replaceAll("N" + CONSONANT + "h", "$1ோ")
                .replaceAll("n" + CONSONANT, "$1ெ")
                .replaceAll("N" + CONSONANT, "$1ே")
                .replaceAll("i" + CONSONANT, "$1ை");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (U_LETTERS.indexOf(c) >= 0) {
                out.append(LETTERS.get(Character.toLowerCase(c)));
                boolean longU = i + 1 < s.length() && (s.charAt(i + 1) == '+' || s.charAt(i + 1) == '}');
                out.append(longU ? "ூ" : "ு");
                if (longU) i++;
            } else {
                String letter = LETTERS.get(c);
                out.append(letter != null ? letter : String.valueOf(c));
            }
        }
        return out.toString();
    }
}
