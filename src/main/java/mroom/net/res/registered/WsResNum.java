/*
 * Schedule number payload: id, sequence number, time and state, all strings, so state is compared
 * as text.
 */
package mroom.net.res.registered;

import java.io.Serializable;

/** One number of a schedule; state 0 is free. */
public class WsResNum implements Serializable {
    public String numId;
    public String seqNo;
    public String time;
    public String state;
}
