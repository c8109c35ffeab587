/*
 * Holds a list of customer rows and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the list, and the Parcel constructor, reached through CREATOR, reads it
 * back into a new list. The rows are plain Serializable beans whose values are never checked.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceDBCustomerData implements Parcelable {

    private List<SaruListBean> saruList;
    public List<SaruListBean> getSaruList() {
        return saruList;
    }

    public void setSaruList(List<SaruListBean> saruList) {
        this.saruList = saruList;
    }

    /**
     * One list row. It implements Serializable rather than Parcelable, so the list writing in
     * writeToParcel carries each row in Java serialized form.
     */
    public static class SaruListBean implements Serializable {
        private int agentLevel;
        private String phone;
        private String name;
        private String saruLruid;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }

        public int getAgentLevel() {
            return agentLevel;
        }

        public void setAgentLevel(int agentLevel) {
            this.agentLevel = agentLevel;
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.saruList);
    }

    public DeviceDBCustomerData() {
    }

    protected DeviceDBCustomerData(Parcel in) {
    	// A fresh list is assigned before reading because readList appends into an existing list.
    	// As a result the field is non-null after unparceling, even when the sender's list was
    	// null.
    	this.saruList = new ArrayList<SaruListBean>();
        in.readList(this.saruList, SaruListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeviceDBCustomerData> CREATOR = new Parcelable.Creator<DeviceDBCustomerData>() {
        @Override
        public DeviceDBCustomerData createFromParcel(Parcel source) {
            return new DeviceDBCustomerData(source);
        }

        @Override
        public DeviceDBCustomerData[] newArray(int size) {
            return new DeviceDBCustomerData[size];
        }
    };
}
