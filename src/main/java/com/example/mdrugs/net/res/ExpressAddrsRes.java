/*
 * One address as parsed from the address list. AddrActivity shows name, mobile, areaName and
 * address, and copies these and the ids into a DrugAddressEvent.
 */
package com.example.mdrugs.net.res;

import java.io.Serializable;

/** One of the user's delivery addresses. */
public class ExpressAddrsRes implements Serializable {
    public String id;
    public String patId;
    public String name;
    public String mobile;
    public String areaCode;
    public String areaName;
    public String address;
    public boolean isDefault;
    public String createTime;
    public String modifyTime;
    public String modifierId;
    public String modifierType;
}
