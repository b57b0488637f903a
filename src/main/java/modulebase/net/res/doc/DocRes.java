/*
 * One type holds either kind of staff, so a reader picks the field set by kind: nurse replies fill
 * name, title, good and headPortrait, pharmacist replies the doc-prefixed fields; userDocServes
 * lists the services offered, each with its price.
 */
package modulebase.net.res.doc;

import java.io.Serializable;
import java.util.List;

/** A nurse (name, title, good, headPortrait) or pharmacist (docName, docTitle, docSkill, docAvatar). */
public class DocRes implements Serializable {
    public String id;
    public String docType;
    public String docGender;
    public String avgScore;
    public String hosName;
    public String deptName;
    public String serviceTypeName;
    public String name;
    public String title;
    public String good;
    public String headPortrait;
    public String docName;
    public String docTitle;
    public String docSkill;
    public String docAvatar;
    public List<UserDocServe> userDocServes;
}
