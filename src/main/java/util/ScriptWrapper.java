/*
 * Appends two strings to a given builder and returns the builder's whole content.
 */
package util;

/**
 * Joins script pieces.
 */
public abstract class ScriptWrapper {

    /**
     * sb keeps whatever it held and is left changed: with sb holding "x", concat(sb, "y", "z")
     * returns "xyz".
     */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
