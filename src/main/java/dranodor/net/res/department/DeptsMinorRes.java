/*
 * Department id and name.
 */
package dranodor.net.res.department;

import java.io.Serializable;

/** A department. */
public class DeptsMinorRes implements Serializable {

    public String id;
    public String deptName;
}
