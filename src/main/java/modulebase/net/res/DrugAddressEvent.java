/*
 * Carries a picked address between screens as a plain holder. Setters fill all eleven fields, but
 * only the id, name, mobile, area name and address have getters, so patId, areaCode, the times and
 * the modifier fields can be set yet not read back here. Each getter returns the stored value as
 * it is, null until its setter has run.
 */
package modulebase.net.res;

/** The delivery address the user picked; drugId is the address's id. */
public class DrugAddressEvent {

    private String drugId;
    private String patId;
    private String name;
    private String mobile;
    private String areaCode;
    private String areaName;
    private String address;
    private String createTime;
    private String modifyTime;
    private String modifierId;
    private String modifierType;

    public String getDrugId() { return drugId; }
    public void setDrugId(String v) { drugId = v; }
    public void setPatId(String v) { patId = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getMobile() { return mobile; }
    public void setMobile(String v) { mobile = v; }
    public void setAreaCode(String v) { areaCode = v; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String v) { areaName = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { address = v; }
    public void setCreateTime(String v) { createTime = v; }
    public void setModifyTime(String v) { modifyTime = v; }
    public void setModifierId(String v) { modifierId = v; }
    public void setModifierType(String v) { modifierType = v; }
}
