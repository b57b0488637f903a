/*
 * Delivery tracking payload for one order: carrier, tracking number, state, and a list of Trace
 * entries, each a time with its description.
 */
package mroom.net.res.express;

import java.io.Serializable;
import java.util.List;

public class ExpressRes implements Serializable {
    public String orderId;
    public String company;
    public String expressNo;
    public String state;
    public List<Trace> traces;

    public static class Trace implements Serializable {
        public String time;
        public String desc;
    }
}
