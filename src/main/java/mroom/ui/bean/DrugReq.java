/*
 * Serializable state of a prescription renewal, passed between screens as the bean extra;
 * ChooseDepartDocActivity fills in the department and doctor fields.
 */
package mroom.ui.bean;

import java.io.Serializable;

import modulebase.net.res.pat.IllPatRes;

/** What a prescription renewal carries from screen to screen. */
public class DrugReq implements Serializable {
    public String personFlag;
    public String drugPersonId;
    public String fundType;
    public String inHosFlag;
    public String deptId;
    public String deptName;
    public String docId;
    public String docName;
    public IllPatRes pat;
    public String visitRecord;
}
