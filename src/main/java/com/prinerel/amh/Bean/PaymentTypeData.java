/*
 * Carries a list of payment-type entries across an Android Parcel; each entry has content, name
 * and state strings plus an int. The entries are Serializable, so writeList serializes each one.
 * The Parcel constructor reads them back into a new ArrayList with the entry's class loader, which
 * turns a list written as null into an empty one.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentTypeData implements Parcelable {

    private List<FastTypeListBean> fastTypeList;

    public List<FastTypeListBean> getFastTypeList() {
        return fastTypeList;
    }

    public void setFastTypeList(List<FastTypeListBean> fastTypeList) {
        this.fastTypeList = fastTypeList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.fastTypeList);
    }

    public PaymentTypeData() {
    }

    protected PaymentTypeData(Parcel in) {
        this.fastTypeList = new ArrayList<FastTypeListBean>();
        in.readList(this.fastTypeList, FastTypeListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PaymentTypeData> CREATOR = new Parcelable.Creator<PaymentTypeData>() {
        @Override
        public PaymentTypeData createFromParcel(Parcel source) {
            return new PaymentTypeData(source);
        }

        @Override
        public PaymentTypeData[] newArray(int size) {
            return new PaymentTypeData[size];
        }
    };

    /**
     * Must stay Serializable, as must any field added to it, or writeList throws when it meets an
     * element it cannot store.
     */
    public static class FastTypeListBean implements Serializable {
        private String msContent;
        private String msName;
        private String msState;
        /**
         * A primitive int, so an entry that was never given a value holds 0 rather than null.
         */
        private int status11;

        public String getMsContent() {
            return msContent;
        }

        public void setMsContent(String msContent) {
            this.msContent = msContent;
        }

        public String getMsName() {
            return msName;
        }

        public void setMsName(String msName) {
            this.msName = msName;
        }

        public String getMsState() {
            return msState;
        }

        public void setMsState(String msState) {
            this.msState = msState;
        }

        public int getStatus11() {
            return status11;
        }

        public void setStatus11(int status11) {
            this.status11 = status11;
        }
    }
}
