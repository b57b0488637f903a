/*
 * One registration record: its ids, department, doctor, schedule date, ampm and order state.
 */
package mroom.net.res.registered;

import java.io.Serializable;

public class HisOrder implements Serializable {
    public String orderid;
    public String hzid;
    public String deptName;
    public String docName;
    public String schDate;
    public String ampm;
    public String orderState;
}
