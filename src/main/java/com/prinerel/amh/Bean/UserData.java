/*
 * Holds one user's profile values and feature switches as plain fields with getters and setters,
 * and flattens them into an Android Parcel so the object can be passed between components.
 * writeToParcel and the Parcel constructor walk the same fixed sequence of 33 values, and CREATOR
 * calls that constructor when the platform rebuilds an instance. The parcel sequence does not
 * follow field declaration order, so a new field has to be added at the same position in both
 * methods.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Setters store whatever they receive with no checks, and any field never assigned stays null for
 * strings or 0 for ints.
 */
public class UserData implements Parcelable
{
    /**
     * First value in the parcel, read back first by the Parcel constructor.
     */
    private int huilaimiAgentFlag;
    /**
     * Numbering does not match parcel position: this is written after myShowFlagNew6 and before
     * showFlagV3, while myShowFlagNew7 is the very last value written.
     */
    private String myShowFlagNew8;
    private String showFlagV3;
    private int vipState;//会赚钱会员开关（0=关；1=开）
    private String salesmanFlag;//是/否会赚钱业务员
    private String myShowFlagNew7;//会赚钱开关
    private String myShowFlagNew6;//是否显示“数据流水”
    private String myShowFlagNew5;//是否显示“秒到卡推广”入口(刷卡赚)
    private String myShowFlagNew1;//是否显示“POS机”
    private String myShowFlagNew2;//无卡开关
    private String myShowFlagNew3;//钱包开关
    private String myShowFlagNew4;//是否显示“秒到卡”(刷卡赚历史)
    /**
     * No code in this class reads the contents of these flag strings; they are stored and parceled
     * exactly as given, so callers decide what each value means.
     */
    private String myShowFlag1;
    private String myShowFlag2;
    private String myShowFlag3;
    private String myShowFlag4;
    private String myShowFlag5;
    private String myShowFlag6;
    private int brandId;
    private String showFlagNew;
    public int getHuilaimiAgentFlag() {
        return huilaimiAgentFlag;
    }

    public void setHuilaimiAgentFlag(int huilaimiAgentFlag) {
        this.huilaimiAgentFlag = huilaimiAgentFlag;
    }
    public String getMyShowFlagNew8() {
        return myShowFlagNew8;
    }

    public void setMyShowFlagNew8(String myShowFlagNew8) {
        this.myShowFlagNew8 = myShowFlagNew8;
    }

    public String getShowFlagV3() {
        return showFlagV3;
    }

    public void setShowFlagV3(String showFlagV3) {
        this.showFlagV3 = showFlagV3;
    }

    public int getVipState() {
        return vipState;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public String getSalesmanFlag() {
        return salesmanFlag;
    }

    public void setSalesmanFlag(String salesmanFlag) {
        this.salesmanFlag = salesmanFlag;
    }
    public String getMyShowFlagNew7() {
        return myShowFlagNew7;
    }

    public void setMyShowFlagNew7(String myShowFlagNew7) {
        this.myShowFlagNew7 = myShowFlagNew7;
    }
    public String getMyShowFlagNew6() {
        return myShowFlagNew6;
    }

    public void setMyShowFlagNew6(String myShowFlagNew6) {
        this.myShowFlagNew6 = myShowFlagNew6;
    }
    public String getMyShowFlagNew5() {
        return myShowFlagNew5;
    }

    public void setMyShowFlagNew5(String myShowFlagNew5) {
        this.myShowFlagNew5 = myShowFlagNew5;
    }
    public String getMyShowFlagNew1() {
        return myShowFlagNew1;
    }

    public void setMyShowFlagNew1(String myShowFlagNew1) {
        this.myShowFlagNew1 = myShowFlagNew1;
    }
    public String getMyShowFlagNew2() {
        return myShowFlagNew2;
    }

    public void setMyShowFlagNew2(String myShowFlagNew2) {
        this.myShowFlagNew2 = myShowFlagNew2;
    }
    public String getMyShowFlagNew3() {
        return myShowFlagNew3;
    }

    public void setMyShowFlagNew3(String myShowFlagNew3) {
        this.myShowFlagNew3 = myShowFlagNew3;
    }
    public String getMyShowFlagNew4() {
        return myShowFlagNew4;
    }

    public void setMyShowFlagNew4(String myShowFlagNew4) {
        this.myShowFlagNew4 = myShowFlagNew4;
    }



    public String getMyShowFlag1() {
        return myShowFlag1;
    }

    public void setMyShowFlag1(String myShowFlag1) {
        this.myShowFlag1 = myShowFlag1;
    }

    public String getMyShowFlag2() {
        return myShowFlag2;
    }

    public void setMyShowFlag2(String myShowFlag2) {
        this.myShowFlag2 = myShowFlag2;
    }
    public String getMyShowFlag3() {
        return myShowFlag3;
    }

    public void setMyShowFlag3(String myShowFlag3) {
        this.myShowFlag3 = myShowFlag3;
    }
    public String getMyShowFlag4() {
        return myShowFlag4;
    }

    public void setMyShowFlag4(String myShowFlag4) {
        this.myShowFlag4 = myShowFlag4;
    }
    public String getMyShowFlag5() {
        return myShowFlag5;
    }

    public void setMyShowFlag5(String myShowFlag5) {
        this.myShowFlag5 = myShowFlag5;
    }
    public String getMyShowFlag6() {
        return myShowFlag6;
    }

    public void setMyShowFlag6(String myShowFlag6) {
        this.myShowFlag6 = myShowFlag6;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
    private int whiteFlag;//whiteFlag(0-否 1-是是否白名单)


    /**
     * Reads and writes whiteFlag despite the WhiteList name; the class has no getWhiteFlag or
     * setWhiteFlag accessor.
     */
    public int getWhiteList() {
        return whiteFlag;
    }

    public void setWhiteList(int whiteFlag) {
        this.whiteFlag = whiteFlag;
    }


    /**
     * Backed by showFlagNew, which is a separate field from showFlagV3 and from the numbered
     * myShowFlag fields.
     */
    public String getShowFlag() {
        return showFlagNew;
    }

    public void setShowFlag(String showFlagNew) {
        this.showFlagNew = showFlagNew;
    }

    private String saruChief;
    private String agentLevelDesc;
    private String brandName;
    private int certState;
    private String secretKey;
    private String brandPhone;
    private String saruLruid;
    private String pushAppKey;
    private String certStateDesc;
    private String shareUrl;
    private int customerLevel;
    private int agentLevel;

    public String getSaruChief() {
        return saruChief;
    }

    public void setSaruChief(String saruChief) {
        this.saruChief = saruChief;
    }

    public String getAgentLevelDesc() {
        return agentLevelDesc;
    }

    public void setAgentLevelDesc(String agentLevelDesc) {
        this.agentLevelDesc = agentLevelDesc;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getCertState() {
        return certState;
    }

    public void setCertState(int certState) {
        this.certState = certState;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getBrandPhone() {
        return brandPhone;
    }

    public void setBrandPhone(String brandPhone) {
        this.brandPhone = brandPhone;
    }

    public String getSaruLruid() {
        return saruLruid;
    }

    public void setSaruLruid(String saruLruid) {
        this.saruLruid = saruLruid;
    }

    public String getPushAppKey() {
        return pushAppKey;
    }

    public void setPushAppKey(String pushAppKey) {
        this.pushAppKey = pushAppKey;
    }

    public String getCertStateDesc() {
        return certStateDesc;
    }

    public void setCertStateDesc(String certStateDesc) {
        this.certStateDesc = certStateDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public int getAgentLevel() {
        return agentLevel;
    }

    public void setAgentLevel(int agentLevel) {
        this.agentLevel = agentLevel;
    }

    /**
     * Leaves every field at its default (null or 0) so an instance can be filled through setters;
     * this constructor is separate from the Parcel constructor used by CREATOR.
     */
    public UserData() {

    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form holds no special objects such as file
        // descriptors.
        return 0;
    }

    /**
     * The flags argument is ignored, so the output is identical whether or not the parcel is a
     * return value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.huilaimiAgentFlag);
        // Parcel.writeString accepts null and readString returns null for it, so unset string
        // fields come back as null rather than empty.
        dest.writeString(this.saruChief);
        dest.writeString(this.brandName);
        dest.writeInt(this.certState);
        dest.writeString(this.secretKey);
        dest.writeString(this.brandPhone);
        dest.writeString(this.saruLruid);
        dest.writeString(this.pushAppKey);
        dest.writeString(this.certStateDesc);
        dest.writeString(this.shareUrl);
        dest.writeString(this.agentLevelDesc);
        dest.writeInt(this.customerLevel);
        dest.writeInt(this.agentLevel);

        // whiteFlag sits here in the sequence, after agentLevel, even though it is declared much
        // later in the class than the fields around it.
        dest.writeInt(this.whiteFlag);
        dest.writeString(this.myShowFlag1);
        dest.writeString(this.myShowFlag2);
        dest.writeString(this.myShowFlag3);
        dest.writeString(this.myShowFlag4);
        dest.writeString(this.myShowFlag5);
        dest.writeString(this.myShowFlag6);
        dest.writeInt(this.brandId);
        dest.writeString(this.showFlagNew);

        dest.writeString(this.myShowFlagNew1);
        dest.writeString(this.myShowFlagNew2);
        dest.writeString(this.myShowFlagNew3);
        dest.writeString(this.myShowFlagNew4);
        dest.writeString(this.myShowFlagNew5);
        dest.writeString(this.myShowFlagNew6);
        // Written out of numeric order; the constructor must read myShowFlagNew8 right after
        // myShowFlagNew6 to stay aligned.
        dest.writeString(this.myShowFlagNew8);
        dest.writeString(this.showFlagV3);
        dest.writeInt(this.vipState);
        dest.writeString(this.salesmanFlag);
        dest.writeString(this.myShowFlagNew7);
    }


    protected UserData(Parcel in) {
        this.huilaimiAgentFlag = in.readInt();
        this.saruChief = in.readString();
        this.brandName = in.readString();
        this.certState = in.readInt();
        this.secretKey = in.readString();
        this.brandPhone = in.readString();
        this.saruLruid = in.readString();
        this.pushAppKey = in.readString();
        this.certStateDesc = in.readString();
        this.shareUrl = in.readString();
        this.agentLevelDesc = in.readString();
        this.customerLevel = in.readInt();
        this.agentLevel = in.readInt();
        this.whiteFlag = in.readInt();
        this.myShowFlag1 = in.readString();
        this.myShowFlag2 = in.readString();
        this.myShowFlag3 = in.readString();
        this.myShowFlag4 = in.readString();
        this.myShowFlag5 = in.readString();
        this.myShowFlag6 = in.readString();
        this.brandId = in.readInt();
        this.showFlagNew = in.readString();

        this.myShowFlagNew1 = in.readString();
        this.myShowFlagNew2 = in.readString();
        this.myShowFlagNew3 = in.readString();
        this.myShowFlagNew4 = in.readString();
        this.myShowFlagNew5 = in.readString();
        this.myShowFlagNew6 = in.readString();
        this.myShowFlagNew8 = in.readString();
        this.showFlagV3 = in.readString();
        this.vipState = in.readInt();
        this.salesmanFlag = in.readString();
        this.myShowFlagNew7 = in.readString();
    }

    /**
     * Android locates this static field by the exact name CREATOR to rebuild instances; renaming
     * it or making it non-static breaks unparceling.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the platform fills it
            // when reading a typed array.
            return new UserData[size];
        }
    };
}
