/*
 * Holds the logged-in patient's profile together with two linked IllPatRes records. The mobile and
 * ID-card setters copy their values into patRecord when it exists, so the two objects stay in
 * step. The remaining getters build display data from these fields: masked name, ID and phone, and
 * gender or age arrays parsed from the ID card.
 */
package modulebase.net.res.pat;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.library.baseui.utils.idcard.IdCardUtils;

import java.io.Serializable;

import modulebase.utils.date.DateUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPat implements Serializable {

    public String id;
    public String patName;
    public String patNickname;
    public String patAvatar;
    public String patGender;
    public String patStatus;
    public String channel;
    public String areaCode;
    @JsonIgnore
    public String patIdcard;
    @JsonIgnore
    public IllPatRes patRecord;
    @JsonIgnore
    public String loginTime;
    @JsonIgnore
    public String patMobile;
    public String invitationCode;
    public boolean postStationAdmin;

    @JsonIgnore
    public  IllPatRes defaultPatRecord;

    public String signUrl;

    public String signFlag;

    public String getPatAvatar() {
        return patAvatar;
    }

    public void setPatAvatar(String avatar) {
        this.patAvatar = avatar;
    }

    @JsonIgnore
    public String getPatIdcard() {
        if (TextUtils.isEmpty(patIdcard)) {
            return "";
        }
        return patIdcard;
    }

    /**
     * The change reaches patRecord only if setPatRes ran earlier. Otherwise only this object is
     * updated.
     */
    public void setPatMobile(String patMobile) {
        this.patMobile = patMobile;
        if(patRecord!=null){
            patRecord.commpatMobile=patMobile;
        }
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    /**
     * As with the mobile, the value is copied into patRecord only when it is already set.
     */
    public void setPatIdcard(String patIdcard) {
        this.patIdcard = patIdcard;
        if(this.patRecord!=null){
            this.patRecord.commpatIdcard=patIdcard;
        }
    }

    /**
     * A null argument is replaced by an empty record, so patRecord is never null after this call.
     */
    public void setPatRes(IllPatRes iRes) {
        if(iRes==null){
            this.patRecord=new IllPatRes();
        }else{
            this.patRecord = iRes;
        }
    }

    /**
     * The same null rule applies to the default record.
     */
    public void setDefaultPatRes(IllPatRes iRes) {
        if(iRes==null){
            this.defaultPatRecord=new IllPatRes();
        }else{
            this.defaultPatRecord = iRes;
        }
    }

    @JsonIgnoreProperties
    public String getPatMobile() {
        if (TextUtils.isEmpty(patMobile)) {
            return "";
        }
        return patMobile;
    }

    @JsonIgnoreProperties
    public String getInvitationCode() {
        if (TextUtils.isEmpty(invitationCode)) {
            return "";
        }
        return invitationCode;
    }


    @JsonIgnoreProperties
    public String[] getUserInfo() {
        if (TextUtils.isEmpty(this.patIdcard)) {
            return new String[]{"", ""};
        }
        String[] info = new String[2];
        info[0] = IdCardUtils.getGender(this.patIdcard);
        info[1] = DateUtils.getAge(this.patIdcard) + "岁";
        return info;
    }

    /**
     * Keeps the first 3 and last 4 characters, with one asterisk for each character beyond 10. An
     * 18-character ID gives 3 characters, 8 asterisks and the last 4, 15 characters in all. Up to
     * 3 characters yields nothing, and up to 7 keeps no tail.
     */
    @JsonIgnoreProperties
    public String getHintCard() {
        if (TextUtils.isEmpty(this.patIdcard)) {
            return "缺失";
        }
        int length = this.patIdcard.length();
        String first = "";
        String last = "";
        if (length > 3) {
            first = this.patIdcard.substring(0, 3);
        }
        if (length > 7) {
            last = this.patIdcard.substring(length - 4, length);
        }
        for (int i = 0; i < length - 10; i++) {
            first += "*";
        }
        return first + last;
    }

    /**
     * A null or empty mobile is returned unchanged. An 11-digit number gives its first 3 digits, 5
     * asterisks and its last 3 digits.
     */
    @JsonIgnoreProperties
    public String getHintPhone() {
        if (TextUtils.isEmpty(this.patMobile)) {
            return this.patMobile;
        }
        int length = this.patMobile.length();
        String first = "";
        String last = "";
        if (length > 3) {
            first = this.patMobile.substring(0, 3);
        }
        if (length > 6) {
            last = this.patMobile.substring(length - 3, length);
        }
        for (int i = 0; i < length - 6; i++) {
            first += "*";
        }
        return first + last;
    }

    /**
     * Returns gender, age and area name. All three are blank unless both the gender code and the
     * ID card are present.
     */
    @JsonIgnore
    public String[] getData() {
        if (TextUtils.isEmpty(patGender))
            return new String[]{"", "", ""};
        if (TextUtils.isEmpty(getPatIdcard()))
            return new String[]{"", "", ""};
        String[] strings = new String[3];

        // M maps to male and any other code to unknown, then F overrides it to female.
        String sex = "M".equals(patGender) ? "男" : "未知";
        sex = "F".equals(patGender) ? "女" : sex;

        strings[0] = sex;
        // The age here comes from IdCardUtils, while getUserInfo uses DateUtils.
        strings[1] = IdCardUtils.getAge(getPatIdcard()) + "岁";
        if (patRecord != null && !patRecord.equals("null")) {
            strings[2] =patRecord.areaName ;
        } else {
            strings[2] = "";
        }
        return strings;
    }

    //是否脱敏
    @JsonIgnore
    public String getPatNameHint() {
        // Keeps the first character and replaces every other one with an asterisk, so "Anna"
        // becomes "A***". A null name is stored back as an empty string, which gives an empty
        // result.
        StringBuffer nameBuffer = new StringBuffer();
        if (this.patName == null) {
            this.patName = "";
        }

        for (int i = 0; i < this.patName.length(); i++) {
            if (i == 0) {
                nameBuffer.append(this.patName.charAt(0));
            } else {
                nameBuffer.append("*");
            }
        }
        return nameBuffer.toString();
    }

    /**
     * With true it returns the masked form; with false it returns the raw name, which may be null.
     */
    @JsonIgnore
    public String getPatName(boolean isHint) {
        if (isHint) {
            return getPatNameHint();
        }
        return this.patName;
    }

    @Override
    public String toString() {
        return "UserPat{" +
                "id='" + id + '\'' +
                ", patName='" + patName + '\'' +
                ", patNickname='" + patNickname + '\'' +
                ", patAvatar='" + patAvatar + '\'' +
                ", patGender='" + patGender + '\'' +
                ", patStatus='" + patStatus + '\'' +
                ", channel='" + channel + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", patIdcard='" + patIdcard + '\'' +
                ", patRecord=" + patRecord +
                ", loginTime='" + loginTime + '\'' +
                ", patMobile='" + patMobile + '\'' +
                ", invitationCode='" + invitationCode + '\'' +
                '}';
    }
}
