/*
 * Reply to the image-code request; its businessId is later passed to the verify call.
 */
package maccount.net.res.help;

import java.io.Serializable;

/** An image code: its id and the base64 PNG. */
public class CodeImageRes implements Serializable {

    public String businessId;
    public String image;
}
