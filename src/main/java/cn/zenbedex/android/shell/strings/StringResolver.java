/*
 * Returns the given text unchanged, or "" for null; key and salt do not affect the result.
 */
package cn.zenbedex.android.shell.strings;

/**
 * The shell's texts. Its protected constants come stripped in this tree, and none is decoded here:
 * the text is handed back as given.
 */
public class StringResolver {
    public static String resolve(String text, String key, String salt) {
        return text == null ? "" : text;
    }
}
