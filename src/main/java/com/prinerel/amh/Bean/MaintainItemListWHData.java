/*
 * Holds two lists of contact records and three counts, and carries them between Android components
 * as a Parcel. writeToParcel writes the three ints and then both lists, and the Parcel constructor
 * reads them back in that exact order, so the two methods have to change together. The lists go
 * through writeList, which stores each element with its class name, so on read each element is
 * rebuilt through the CREATOR of its own runtime class. NotContactArrayBean reuses every field and
 * the parcel layout of ContactedArrayBean and differs only in its runtime type.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MaintainItemListWHData implements Parcelable {

    /**
     * Each count is set only through its setter, independently of the lists; nothing here checks
     * that contactNum matches contactedArray.size().
     */
    private int contactNum;
    private int notContactNum;
    private int groupNum;

    /**
     * Both lists are null on an object built with the no-arg constructor and never set; after a
     * round trip through a Parcel each is a non-null list, empty if null was written.
     */
    private List<ContactedArrayBean> contactedArray;
    private List<NotContactArrayBean> notContactArray;

    public int getContactNum() {
        return contactNum;
    }

    public void setContactNum(int contactNum) {
        this.contactNum = contactNum;
    }

    public int getNotContactNum() {
        return notContactNum;
    }

    public void setNotContactNum(int notContactNum) {
        this.notContactNum = notContactNum;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public List<ContactedArrayBean> getContactedArray() {
        return contactedArray;
    }

    public void setContactedArray(List<ContactedArrayBean> contactedArray) {
        this.contactedArray = contactedArray;
    }

    public List<NotContactArrayBean> getNotContactArray() {
        return notContactArray;
    }

    public void setNotContactArray(List<NotContactArrayBean> notContactArray) {
        this.notContactArray = notContactArray;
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
        // The ints go first in the order contactNum, notContactNum, groupNum, and the constructor
        // depends on this sequence.
        dest.writeInt(this.contactNum);
        dest.writeInt(this.notContactNum);
        dest.writeInt(this.groupNum);
        // writeList writes the size and then each element through writeValue, tagged with its
        // class name, so a NotContactArrayBean keeps its subtype; a null list is written as size
        // -1.
        dest.writeList(this.contactedArray);
        dest.writeList(this.notContactArray);
    }

    /**
     * Leaves every int at 0 and both lists null until the setters fill them.
     */
    public MaintainItemListWHData() {
    }

    protected MaintainItemListWHData(Parcel in) {
        this.contactNum = in.readInt();
        this.notContactNum = in.readInt();
        this.groupNum = in.readInt();
        // readList appends into an existing list rather than creating one, so a fresh ArrayList is
        // made first; a size of -1 from a null list adds nothing and leaves it empty.
        this.contactedArray = new ArrayList<ContactedArrayBean>();
        // The element class loader is passed so that the class names stored in the parcel can be
        // resolved when the elements are rebuilt.
        in.readList(this.contactedArray, ContactedArrayBean.class.getClassLoader());
        this.notContactArray = new ArrayList<NotContactArrayBean>();
        in.readList(this.notContactArray, NotContactArrayBean.class.getClassLoader());
    }

    /**
     * Android's Parcel looks up this public static field by name to rebuild the object;
     * createFromParcel only delegates to the protected constructor.
     */
    public static final Creator<MaintainItemListWHData> CREATOR = new Creator<MaintainItemListWHData>() {
        @Override
        public MaintainItemListWHData createFromParcel(Parcel source) {
            return new MaintainItemListWHData(source);
        }

        @Override
        public MaintainItemListWHData[] newArray(int size) {
            // Only allocates an empty array of the requested size, which Parcel fills when it
            // reads typed arrays.
            return new MaintainItemListWHData[size];
        }
    };

    /**
     * Adds no fields to its parent. It has the same fields and uses the same parcel layout.
     */
    public static class NotContactArrayBean extends ContactedArrayBean {

        public NotContactArrayBean() {
        }

        protected NotContactArrayBean(Parcel in) {
            // Reads all fourteen parent fields, and nothing follows because this class writes
            // nothing extra.
            super(in);
        }

        /**
         * Lets elements written as NotContactArrayBean come back as this type; without it the
         * inherited parent CREATOR would be found and the list would get ContactedArrayBean
         * objects.
         */
        public static final Creator<NotContactArrayBean> CREATOR = new Creator<NotContactArrayBean>() {
            @Override
            public NotContactArrayBean createFromParcel(Parcel source) {
                return new NotContactArrayBean(source);
            }

            @Override
            public NotContactArrayBean[] newArray(int size) {
                return new NotContactArrayBean[size];
            }
        };


    }

    /**
     * A flat record of eight strings and six ints that parcels itself field by field; the amounts
     * are strings, so any arithmetic on them needs parsing by the caller.
     */
    public static class ContactedArrayBean implements Parcelable {

        private String followState;//最后一次联系时间
        private int thisMonthAdd;//本月新增
        private String rugrPhone;//业务员电话
        private String childSaruLruid;//业务员ID
        private int productsNum;
        /**
         * This groupNum belongs to one record and is separate from the outer class's groupNum; no
         * code here keeps the two in step.
         */
        private int groupNum;
        private int lastMonthAdd;//上月新增
        private String lastMonthAmount;//上月交易额
        private String follow;//联系状态
        private int todayAdd;//今日新增
        private int activeProductsNum;//累计激活
        private String imgUrl;//头像
        private String thisMonthAmount;//本月交易额
        private String rugrName;

        public String getFollowState() {
            return followState;
        }

        public void setFollowState(String followState) {
            this.followState = followState;
        }

        public int getThisMonthAdd() {
            return thisMonthAdd;
        }

        public void setThisMonthAdd(int thisMonthAdd) {
            this.thisMonthAdd = thisMonthAdd;
        }

        public String getRugrPhone() {
            return rugrPhone;
        }

        public void setRugrPhone(String rugrPhone) {
            this.rugrPhone = rugrPhone;
        }

        public String getChildSaruLruid() {
            return childSaruLruid;
        }

        public void setChildSaruLruid(String childSaruLruid) {
            this.childSaruLruid = childSaruLruid;
        }

        public int getProductsNum() {
            return productsNum;
        }

        public void setProductsNum(int productsNum) {
            this.productsNum = productsNum;
        }

        public int getGroupNum() {
            return groupNum;
        }

        public void setGroupNum(int groupNum) {
            this.groupNum = groupNum;
        }

        /**
         * Named LastMonthNum but backed by lastMonthAdd; there is no accessor named after the
         * field itself.
         */
        public int getLastMonthNum() {
            return lastMonthAdd;
        }

        public void setLastMonthNum(int lastMonthNum) {
            this.lastMonthAdd = lastMonthNum;
        }

        public String getLastMonthAmount() {
            return lastMonthAmount;
        }

        public void setLastMonthAmount(String lastMonthAmount) {
            this.lastMonthAmount = lastMonthAmount;
        }

        public String getFollow() {
            return follow;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }

        public int getTodayAdd() {
            return todayAdd;
        }

        public void setTodayAdd(int todayAdd) {
            this.todayAdd = todayAdd;
        }

        public int getActiveProductsNum() {
            return activeProductsNum;
        }

        public void setActiveProductsNum(int activeProductsNum) {
            this.activeProductsNum = activeProductsNum;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getThisMonthAmount() {
            return thisMonthAmount;
        }

        public void setThisMonthAmount(String thisMonthAmount) {
            this.thisMonthAmount = thisMonthAmount;
        }

        public String getRugrName() {
            return rugrName;
        }

        public void setRugrName(String rugrName) {
            this.rugrName = rugrName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These fourteen writes are the wire layout, with strings and ints mixed together.
            // Swapping two lines, or adding a field here without its read at the same position in
            // the constructor, shifts every later value.
            dest.writeString(this.followState);
            dest.writeInt(this.thisMonthAdd);
            dest.writeString(this.rugrPhone);
            dest.writeString(this.childSaruLruid);
            dest.writeInt(this.productsNum);
            dest.writeInt(this.groupNum);
            dest.writeInt(this.lastMonthAdd);
            dest.writeString(this.lastMonthAmount);
            dest.writeString(this.follow);
            dest.writeInt(this.todayAdd);
            dest.writeInt(this.activeProductsNum);
            dest.writeString(this.imgUrl);
            dest.writeString(this.thisMonthAmount);
            dest.writeString(this.rugrName);
        }

        public ContactedArrayBean() {
        }

        protected ContactedArrayBean(Parcel in) {
            // Mirrors writeToParcel line for line; reading a string where an int was written would
            // misalign every field after it.
            this.followState = in.readString();
            this.thisMonthAdd = in.readInt();
            this.rugrPhone = in.readString();
            this.childSaruLruid = in.readString();
            this.productsNum = in.readInt();
            this.groupNum = in.readInt();
            this.lastMonthAdd = in.readInt();
            this.lastMonthAmount = in.readString();
            this.follow = in.readString();
            this.todayAdd = in.readInt();
            this.activeProductsNum = in.readInt();
            this.imgUrl = in.readString();
            this.thisMonthAmount = in.readString();
            this.rugrName = in.readString();
        }

        public static final Creator<ContactedArrayBean> CREATOR = new Creator<ContactedArrayBean>() {
            @Override
            public ContactedArrayBean createFromParcel(Parcel source) {
                return new ContactedArrayBean(source);
            }

            @Override
            public ContactedArrayBean[] newArray(int size) {
                return new ContactedArrayBean[size];
            }
        };
    }
}
