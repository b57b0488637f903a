/*
 * Reply to the verify call; CodeImageDialog copies its cid into the register request.
 */
package maccount.net.res.help;

import java.io.Serializable;

/** A checked image code: the code id (cid) the register request carries. */
public class VarifyCodeImageRes implements Serializable {

    public String cid;
}
