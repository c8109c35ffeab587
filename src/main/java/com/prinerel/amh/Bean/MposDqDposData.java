/*
 * Carries two string flags and a list of ProductImgListBean records between Android components as
 * a Parcel. writeToParcel puts isSj before vers, the reverse of the declaration order, and the
 * constructor reads them the same way before it fills a fresh ArrayList from the written list.
 * ProductImgListBean is Serializable, so its elements travel inside the parcel through Java
 * serialisation.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MposDqDposData implements Parcelable {

    /**
     * Both flags are held as strings, so the codes in the trailing notes compare as text such as
     * "0"; the setters accept any value.
     */
    private String vers;//0Mpos 1 DQ
    private String isSj;//0签约 1 未签
    private List<ProductImgListBean> productImgList;

    public String getVers() {
        return vers;
    }

    public void setVers(String vers) {
        this.vers = vers;
    }

    public String getIsSj() {
        return isSj;
    }

    public void setIsSj(String isSj) {
        this.isSj = isSj;
    }

    public List<ProductImgListBean> getProductImgList() {
        return productImgList;
    }

    public void setProductImgList(List<ProductImgListBean> productImgList) {
        this.productImgList = productImgList;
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
        // isSj goes first and vers second; swapping only one side would silently put each value
        // into the other field, with no error, since both are strings.
        dest.writeString(this.isSj);
        dest.writeString(this.vers);
        dest.writeList(this.productImgList);
    }

    public MposDqDposData() {
    }

    protected MposDqDposData(Parcel in) {
        this.isSj = in.readString();
        this.vers = in.readString();
        // readList appends into an existing list, so one is created first; a null list written by
        // the sender comes back empty, not null.
        this.productImgList = new ArrayList<ProductImgListBean>();
        in.readList(this.productImgList, ProductImgListBean.class.getClassLoader());
    }

    public static final Creator<MposDqDposData> CREATOR = new Creator<MposDqDposData>() {
        @Override
        public MposDqDposData createFromParcel(Parcel source) {
            return new MposDqDposData(source);
        }

        @Override
        public MposDqDposData[] newArray(int size) {
            return new MposDqDposData[size];
        }
    };

    /**
     * Six string fields copied through unchanged; Java serialisation writes them by field name, so
     * their order in the class is free to change.
     */
    public static class ProductImgListBean implements java.io.Serializable {
        /**
         * alertDesc : 冻结开通服务弹窗内容
         * buttonDesc : 按钮文字
         * iconUrl : 会员服务图片Url
         */

        private String alertDesc;
        private String buttonDesc;
        private String iconUrl;
        /**
         * iconUrl1 and iconUrl2 are separate values kept beside iconUrl; nothing in this class
         * chooses one over another.
         */
        private String iconUrl1;
        private String iconUrl2;
        private String jumpUrl;

        public String getAlertDesc() {
            return alertDesc;
        }

        public void setAlertDesc(String alertDesc) {
            this.alertDesc = alertDesc;
        }

        public String getButtonDesc() {
            return buttonDesc;
        }

        public void setButtonDesc(String buttonDesc) {
            this.buttonDesc = buttonDesc;
        }

        public String getIconUrl1() {
            return iconUrl1;
        }

        public void setIconUrl1(String iconUrl1) {
            this.iconUrl1 = iconUrl1;
        }

        public String getIconUrl2() {
            return iconUrl2;
        }

        public void setIconUrl2(String iconUrl2) {
            this.iconUrl2 = iconUrl2;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
