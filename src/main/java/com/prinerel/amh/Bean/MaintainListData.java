/*
 * A flat record of nine strings and two ints describing one list entry, passed between Android
 * components as a Parcel. writeToParcel and the Parcel constructor handle the fields in an order
 * that differs from their declaration order, starting with imgUrl and ending with activeState. The
 * order inside those two methods, not the field list, is the layout to preserve.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MaintainListData implements Parcelable {

    /**
     * handle : 业务员状态
     * activeState : 待激活APP 0待激活 1已激活
     */

    private String saruName;
    private String phoneLocation;
    private String handle;
    /**
     * vipState and activeState are the only ints; they must be written with writeInt and read with
     * readInt at the same positions, or every later string is misread.
     */
    private int vipState;
    private String saruPhone;
    private String followUpState;
    private String childSaruLruid;
    private String followUp;
    private String imgUrl;
    private String  saleruData;
    /**
     * A newly constructed object has activeState 0, which by the note above means not yet
     * activated.
     */
    private int activeState;

    public int getActiveState() {
        return activeState;
    }

    public void setActiveState(int activeState) {
        this.activeState = activeState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFollowUp() {
        return followUp;
    }

    public void setFollowUp(String followUp) {
        this.followUp = followUp;
    }

    public String getChildSaruLruid() {
        return childSaruLruid;
    }

    public void setChildSaruLruid(String childSaruLruid) {
        this.childSaruLruid = childSaruLruid;
    }

    public String getFollowUpState() {
        return followUpState;
    }

    public void setFollowUpState(String followUpState) {
        this.followUpState = followUpState;
    }

    public String getSaruPhone() {
        return saruPhone;
    }

    public void setSaruPhone(String saruPhone) {
        this.saruPhone = saruPhone;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public int getVipState() {
        return vipState;
    }

    public void setVipState(int vipState) {
        this.vipState = vipState;
    }

    public String getPhoneLocation() {
        return phoneLocation;
    }

    public void setPhoneLocation(String phoneLocation) {
        this.phoneLocation = phoneLocation;
    }

    public String getSaruName() {
        return saruName;
    }

    public void setSaruName(String saruName) {
        this.saruName = saruName;
    }

    public String getSaleruData() {
        return saleruData;
    }

    public void setSaleruData(String saleruData) {
        this.saleruData = saleruData;
    }

    /**
     * Leaves every string null and both ints 0 until the setters run.
     */
    public MaintainListData() {
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as imgUrl, followUp, childSaruLruid, followUpState, saruPhone, handle, vipState,
        // phoneLocation, saruName, saleruData, activeState; the constructor must read in exactly
        // this order.
        dest.writeString(this.imgUrl);
        dest.writeString(this.followUp);
        dest.writeString(this.childSaruLruid);
        dest.writeString(this.followUpState);
        dest.writeString(this.saruPhone);
        dest.writeString(this.handle);
        dest.writeInt(this.vipState);
        dest.writeString(this.phoneLocation);
        dest.writeString(this.saruName);
        dest.writeString(this.saleruData);
        // activeState comes last, so a new field added after it on both sides leaves the positions
        // of all earlier fields unchanged.
        dest.writeInt( activeState);
    }

    protected MaintainListData(Parcel in) {
        // Each read matches the write at the same position above; reading vipState as a string,
        // for example, would shift every later field by one slot.
        this.imgUrl= in.readString();
        this.followUp= in.readString();
        this.childSaruLruid= in.readString();
        this.followUpState= in.readString();
        this.saruPhone= in.readString();
        this.handle= in.readString();
        this.vipState = in.readInt();
        this.phoneLocation= in.readString();
        this.saruName = in.readString();
        this.saleruData = in.readString();
        this.activeState = in.readInt();
    }

    /**
     * Parcel finds this public static field by name; createFromParcel delegates to the protected
     * constructor and newArray only allocates.
     */
    public static final Creator<MaintainListData> CREATOR = new Creator<MaintainListData>() {
        @Override
        public MaintainListData createFromParcel(Parcel source) {
            return new MaintainListData(source);
        }

        @Override
        public MaintainListData[] newArray(int size) {
            return new MaintainListData[size];
        }
    };
}
