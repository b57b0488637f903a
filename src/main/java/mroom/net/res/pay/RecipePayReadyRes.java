/*
 * Pay-ready payload: the payId, the total fee and a count, all kept as strings.
 */
package mroom.net.res.pay;

import java.io.Serializable;

public class RecipePayReadyRes implements Serializable {
    public String payId;
    public String totalFee;
    public String count;
}
