/*
 * One waiting registration order: its id, department, doctor, schedule date, state and fee, all
 * kept as strings.
 */
package mroom.net.res.order;

import java.io.Serializable;

public class OrderWaitingVo implements Serializable {
    public String orderid;
    public String deptName;
    public String docName;
    public String schDate;
    public String orderState;
    public String fee;
}
