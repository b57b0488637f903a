/*
 * The price stays the server's text; getServePrice returns it unparsed, so callers convert it
 * themselves.
 */
package modulebase.net.res.doc;

import java.io.Serializable;

/** One consultation service a doctor offers: moduleId CONSULT_PIC, CONSULT_VIDEO, CONSULT_PHONE, ... */
public class UserDocServe implements Serializable {
    public String moduleId;
    public String servePrice;

    public String getServePrice() {
        return servePrice;
    }
}
