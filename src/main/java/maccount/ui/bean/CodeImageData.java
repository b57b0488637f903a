/*
 * One static slot shared across the app; every successful CodeImageBinding overwrites it.
 */
package maccount.ui.bean;

/** The last image code the server drew (base64 PNG). */
public class CodeImageData {

    public static String image;
}
