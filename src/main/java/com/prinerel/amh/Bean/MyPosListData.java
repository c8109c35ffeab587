/*
 * Wraps a list of item records, each with link, name, serial, state and picture strings, and
 * carries it across a Parcel. The list goes through writeList, which stores each element by its
 * runtime type. The nested bean is Serializable rather than Parcelable, so every element is
 * written with Java serialization and read back with the bean's class loader.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPosListData  implements Parcelable {


    private List<ProcInfoVOListBean> procInfoVOList;

    public List<ProcInfoVOListBean> getProcInfoVOList() {
        return procInfoVOList;
    }

    public void setProcInfoVOList(List<ProcInfoVOListBean> procInfoVOList) {
        this.procInfoVOList = procInfoVOList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each element. A null list is written as a size of -1.
        dest.writeList(this.procInfoVOList);
    }

    public MyPosListData() {
    }

    /**
     * The list is read into a fresh ArrayList, and readList adds nothing for a negative size. So a
     * list written as null comes back empty, not null.
     */
    protected MyPosListData(Parcel in) {
        this.procInfoVOList = new ArrayList<ProcInfoVOListBean>();
        in.readList(this.procInfoVOList, ProcInfoVOListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MyPosListData> CREATOR = new Parcelable.Creator<MyPosListData>() {
        @Override
        public MyPosListData createFromParcel(Parcel source) {
            return new MyPosListData(source);
        }

        @Override
        public MyPosListData[] newArray(int size) {
            return new MyPosListData[size];
        }
    };

    /**
     * Must stay Serializable, and so must the type of any field added to it, or writeList cannot
     * store its elements.
     */
    public static class ProcInfoVOListBean implements Serializable {

        private String procLink;
        private String procName;
        private String procSn;
        private String procState;
        private String termPic;

        public String getTermPic() {
            return termPic;
        }

        public void setTermPic(String termPic) {
            this.termPic = termPic;
        }

        public String getProcLink() {
            return procLink;
        }

        public void setProcLink(String procLink) {
            this.procLink = procLink;
        }

        public String getProcName() {
            return procName;
        }

        public void setProcName(String procName) {
            this.procName = procName;
        }

        public String getProcSn() {
            return procSn;
        }

        public void setProcSn(String procSn) {
            this.procSn = procSn;
        }

        public String getProcState() {
            return procState;
        }

        public void setProcState(String procState) {
            this.procState = procState;
        }
    }
}
