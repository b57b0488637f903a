/*
 * Home page payload: the hospital's id and name plus a notice text.
 */
package mroom.net.res.account;

import java.io.Serializable;

public class IndexDataVO implements Serializable {
    public String hosId;
    public String hosName;
    public String notice;
}
