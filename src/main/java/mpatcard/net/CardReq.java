/*
 * Adds only compatRecord; service, loginUserId, userCommonPatId and orgid come from the parent.
 */
package mpatcard.net;

import modulebase.net.req.check.GetDrugPersonListReq2;

/** The user's patients (loginUserId), a patient's cards (userCommonPatId), binding one (compatRecord). */
public class CardReq extends GetDrugPersonListReq2 {
    public String compatRecord;
}
