/*
 * Defines the common request envelope of public string fields with preset defaults. Subclasses
 * inherit it, and callers overwrite the fields directly or through the setters before the request
 * is sent.
 */
package modulebase.net.req;

import java.io.Serializable;

public class MBaseReq implements Serializable {
    public String service = "";
    public String spid = "1001";
    /**
     * The only field with no default, so it stays null until setToken or a direct assignment fills
     * it.
     */
    public String token;
    public String version = "35";
    public String oper = "127.0.0.1";
    public String channel = "1";
    public String random = "1234";
    public String format = "JSON";
    public String hosId = "1400000000";
    public String source = "BJJSHOS";
    public String ts = "";
    public String sign = "";
    public String packageName="";

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Calling this also stamps ts with the current epoch milliseconds as text, so ts stays empty
     * until setRandom is called.
     */
    public void setRandom(String random) {
        this.random = random;
        this.ts = System.currentTimeMillis() + "";
    }

    public void setService(String service) {
        this.service = service;
    }
}
