/*
 * Self-pickup order payload: the order id and state, the pickup hospital's id and name, and a
 * takeCode.
 */
package mroom.net.res.drugs;

import java.io.Serializable;

public class RecipeOrderVO implements Serializable {
    public String orderId;
    public String state;
    public String takeHosId;
    public String takeHosName;
    public String takeCode;
}
