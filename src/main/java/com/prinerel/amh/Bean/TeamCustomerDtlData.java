/*
 * Holds seven customer counts by category and a list of customer entries for display, and passes
 * them between Android components in a Parcel. Each entry is a Serializable holder of strings plus
 * an int grade. writeToParcel writes the seven ints and then the list, and the protected
 * constructor reads them in that same order, so the two must stay aligned.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamCustomerDtlData implements Parcelable {

    /**
     * The seven counts are independent of saruList; nothing here recomputes them from the list or
     * checks that they agree with it.
     */
    private int liushiCount;//流失客户
    private int huoyueCount;//活跃客户
    private int grade2Count;//乘客
    private int grade1Count;//移动万名代表
    private int qianliCount;//潜力客户
    private int saruCount;//游客
    private int xinshouCount;//新手
    private List<SaruListBean> saruList;

    public int getLiushiCount() {
        return liushiCount;
    }

    public void setLiushiCount(int liushiCount) {
        this.liushiCount = liushiCount;
    }

    public int getHuoyueCount() {
        return huoyueCount;
    }

    public void setHuoyueCount(int huoyueCount) {
        this.huoyueCount = huoyueCount;
    }

    public int getGrade2Count() {
        return grade2Count;
    }

    public void setGrade2Count(int grade2Count) {
        this.grade2Count = grade2Count;
    }

    public int getGrade1Count() {
        return grade1Count;
    }

    public void setGrade1Count(int grade1Count) {
        this.grade1Count = grade1Count;
    }

    public int getQianliCount() {
        return qianliCount;
    }

    public void setQianliCount(int qianliCount) {
        this.qianliCount = qianliCount;
    }

    public int getSaruCount() {
        return saruCount;
    }

    public void setSaruCount(int saruCount) {
        this.saruCount = saruCount;
    }

    public int getXinshouCount() {
        return xinshouCount;
    }

    public void setXinshouCount(int xinshouCount) {
        this.xinshouCount = xinshouCount;
    }

    public List<SaruListBean> getSaruList() {
        return saruList;
    }

    public void setSaruList(List<SaruListBean> saruList) {
        this.saruList = saruList;
    }

    /**
     * Serializable, so writeList carries each entry through Java serialization; adding or removing
     * fields here changes what is written.
     */
    public static class SaruListBean implements Serializable {

        private String imgUrl;//头像
        /**
         * Stored as a raw int with no validation, so any value passes through the setter and the
         * Parcel, including values outside the codes listed in the comment.
         */
        private int grade;//等级 0?：游客  1：移动万名代表   3：流失用户  4:潜力用户 5:活跃用户    25:铜卡乘客    26：银卡乘客    27:金卡乘客
        private String saruLruid;
        private String title;//昵称
        private String subTitle;//号码
        private String name;//是否认证
        private String tipsImg;//V
        private String vipImg;//V

        /**
         * These accessors come before the dateColor field declaration, which Java allows because
         * declaration order inside a class does not matter.
         */
        public String getDateColor() {
            return dateColor;
        }

        public void setDateColor(String dateColor) {
            this.dateColor = dateColor;
        }

        /**
         * A plain string; this class does not define or check its format.
         */
        private String dateColor;

        public String getVipImg() {
            return vipImg;
        }

        public void setVipImg(String vipImg) {
            this.vipImg = vipImg;
        }

        public String getTipsImg() {
            return tipsImg;
        }

        public void setTipsImg(String tipsImg) {
            this.tipsImg = tipsImg;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getSaruLruid() {
            return saruLruid;
        }

        public void setSaruLruid(String saruLruid) {
            this.saruLruid = saruLruid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Counts start at 0 and saruList at null until the setters run.
     */
    public TeamCustomerDtlData() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: seven ints (7×4 = 28 bytes), then the entry list; the constructor reads them in
        // this order.
        dest.writeInt(this.liushiCount);
        dest.writeInt(this.huoyueCount);
        dest.writeInt(this.grade2Count);
        dest.writeInt(this.grade1Count);
        dest.writeInt(this.qianliCount);
        dest.writeInt(this.saruCount);
        dest.writeInt(this.xinshouCount);
        dest.writeList(this.saruList);
    }

    /**
     * Each read matches a write in writeToParcel; swapping any two int reads would silently
     * exchange two counts rather than fail.
     */
    protected TeamCustomerDtlData(Parcel in) {
        this.liushiCount = in.readInt();
        this.huoyueCount = in.readInt();
        this.grade2Count = in.readInt();
        this.grade1Count = in.readInt();
        this.qianliCount = in.readInt();
        this.saruCount = in.readInt();
        this.xinshouCount = in.readInt();
        // readList fills the list it is given, so a new ArrayList is created first, and the entry
        // class's loader resolves the serialized elements.
        this.saruList = new ArrayList<SaruListBean>();
        in.readList(this.saruList, SaruListBean.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances; newArray returns a typed
     * array with every slot null.
     */
    public static final Creator<TeamCustomerDtlData> CREATOR = new Creator<TeamCustomerDtlData>() {
        public TeamCustomerDtlData createFromParcel(Parcel source) {
            return new TeamCustomerDtlData(source);
        }

        public TeamCustomerDtlData[] newArray(int size) {
            return new TeamCustomerDtlData[size];
        }
    };
}
