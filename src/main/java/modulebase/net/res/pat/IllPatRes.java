/*
 * Holds one patient's record as Jackson deserializes it, skipping unknown properties, along with
 * the list of bound records and a private selected number kh. The list-handling methods create the
 * list on demand, so callers can use it even when the payload omitted it. kh is filled from the
 * records by onDefaultKh or getdDefaultKhShow, or set by setOptionKh. The hint methods turn
 * hosCount and the records into display text.
 */
package modulebase.net.res.pat;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.library.baseui.utils.idcard.IdCardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import modulebase.utils.date.DateUtils;

/**
 * describe：相关病人看病记录结果
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IllPatRes implements Serializable {

    public String areaCode;
    public String areaName;
    public String commpatGender;
    public String commpatIdcard;
    public String commpatIdcardType;
    public String commpatMobile;
    public String commpatName;
    public Date createTime;
    public String creatorId;
    public String creatorType;
    public String id;
    public String modifierId;
    public String modifierType;
    public Date modifyTime;
    public String patId;
    public boolean self;
    public List<UserCommonPatRecord> userCommonPatRecords;
    public  String         relationship;
    public  int          hosCount;
    /**
     * This is the currently selected record number. It is reachable only through the methods
     * below, which read or fill it from userCommonPatRecords.
     */
    private String kh;
    public String isDefault;
    public String compatId;
    public String userCommonPatId;
    public String realNameAuthStatus;
    public String signUrl;
    public String signFlag;
    public Date signTime;
    public Date realnameTime;
    public String isAuth;
    /**
     * The age is derived from the ID card number, not from any stored field. An empty string is
     * returned when there is no ID card.
     */
    public String getPatAge() {
        if (TextUtils.isEmpty(commpatIdcard)) {
            return "";
        }
        return DateUtils.getAge(commpatIdcard) + "";
    }

    /**
     * The gender is parsed from the ID card number, so it can differ from commpatGender.
     */
    public String getPatGender() {
        if (TextUtils.isEmpty(commpatIdcard)) {
            return "";
        }
        return IdCardUtils.getGender(commpatIdcard);
    }

    @JsonIgnore
    public void onCardClear() {
        kh="";
        userCommonPatRecords = new ArrayList<>();
    }

    @JsonIgnore
    public void updatePatRecord(UserCommonPatRecord iRecord) {
        // Creating the list here lets the first add succeed when the list is still null.
        if(userCommonPatRecords==null){
            userCommonPatRecords=new ArrayList<>();
        }
        this.userCommonPatRecords.add(iRecord);
    }

    @JsonIgnore
    public void onClearRecord() {
        userCommonPatRecords = new ArrayList<>();
    }

    @JsonIgnore
    public void onDefaultKh() {
        if(userCommonPatRecords==null){
            userCommonPatRecords=new ArrayList<>();
        }
        // The number is chosen only when exactly one record exists. With zero or several records,
        // kh keeps its previous value.
        if(userCommonPatRecords.size()==1){
            kh = userCommonPatRecords.get(0).compatRecord;
        }
    }

    /**
     * Returns the cached kh if it is non-empty. Otherwise it caches and returns the first record's
     * compatRecord. With no records it returns placeholder text without caching it, so kh stays
     * empty. This getter can therefore change both kh and the list.
     */
    public String getdDefaultKhShow() {
        String kh="";
        if(!TextUtils.isEmpty(this.kh)){
            kh=this.kh;
        }else{
            if(userCommonPatRecords==null){
                userCommonPatRecords=new ArrayList<>();
            }
            if(userCommonPatRecords.size()==0){
                kh="暂未绑定病案号";
            }else{
                kh= userCommonPatRecords.get(0).compatRecord;
                this.kh=kh;
            }
        }
        return kh;
    }

    @JsonIgnore
    public void setOptionKh(String iKh) {
        kh = iKh;
    }

    @JsonIgnore
    public String getOptionKh() {
        return kh;
    }

    /**
     * True when at least one record is bound. It checks the list size, not hosCount.
     */
    @JsonIgnore
    public boolean isOptionKh() {
        if(userCommonPatRecords==null){
            userCommonPatRecords=new ArrayList<>();
        }
        return userCommonPatRecords.size()>0;
    }

    /**
     * Uses the hosCount value from the server, which is not tied to the size of the list.
     */
    @JsonIgnore
    public boolean isBindRecord(){
        return hosCount>0;
    }

    /**
     * For example, hosCount 0 gives the placeholder, 1 gives that record's number, and 3 gives
     * text naming 3 hospitals. A negative count gives an empty string.
     */
    @JsonIgnore
    public String getHosCountHint(){
        String msg="";
        if(hosCount==0){
            msg ="暂未绑定病案号";
        }
        if(hosCount==1){
            // The first list element is read, so the list must hold at least one record whenever
            // hosCount is 1.
            msg = userCommonPatRecords.get(0).compatRecord;
        }
        if(hosCount>1){
            msg ="已绑定"+hosCount+"家医院";
        }
        return msg;

    }

    @Override
    public String toString() {
        return "IllPatRes{" +
                "areaCode='" + areaCode + '\'' +
                ", areaName='" + areaName + '\'' +
                ", commpatGender='" + commpatGender + '\'' +
                ", commpatIdcard='" + commpatIdcard + '\'' +
                ", commpatIdcardType='" + commpatIdcardType + '\'' +
                ", commpatMobile='" + commpatMobile + '\'' +
                ", commpatName='" + commpatName + '\'' +
                ", createTime=" + createTime +
                ", creatorId='" + creatorId + '\'' +
                ", creatorType='" + creatorType + '\'' +
                ", id='" + id + '\'' +
                ", modifierId='" + modifierId + '\'' +
                ", modifierType='" + modifierType + '\'' +
                ", modifyTime=" + modifyTime +
                ", patId='" + patId + '\'' +
                ", self=" + self +
                ", userCommonPatRecords=" + userCommonPatRecords +
                ", relationship='" + relationship + '\'' +
                ", hosCount=" + hosCount +
                ", kh='" + kh + '\'' +
                ", isDefault='" + isDefault + '\'' +
                ", compatId='" + compatId + '\'' +
                ", userCommonPatId='" + userCommonPatId + '\'' +
                ", realNameAuthStatus='" + isAuth + '\'' +
                '}';
    }
}
