/*
 * Carries a list of poster images, each an id and an image URL, across a Parcel. The outer
 * writeToParcel and Parcel constructor move the list with writeList and readList. These in turn
 * call each ImgInfoVOListBean's own writeToParcel and its CREATOR, so the nested bean's write
 * order and read order must match.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SharePosterData implements Parcelable {

    private List<ImgInfoVOListBean> imgInfoVOList;

    public List<ImgInfoVOListBean> getImgInfoVOList() {
        return imgInfoVOList;
    }

    public void setImgInfoVOList(List<ImgInfoVOListBean> imgInfoVOList) {
        this.imgInfoVOList = imgInfoVOList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeList stores each element's class name with its contents, so readList can find
        // ImgInfoVOListBean.CREATOR. A null list is written as -1 and comes back as an empty list.
        dest.writeList(this.imgInfoVOList);
    }

    public SharePosterData() {
    }

    protected SharePosterData(Parcel in) {

        // readList only fills an existing list, so it is created here; the class loader is what
        // locates the nested class named in the Parcel.
        this.imgInfoVOList = new ArrayList<ImgInfoVOListBean>();
        in.readList(this.imgInfoVOList, ImgInfoVOListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SharePosterData> CREATOR = new Parcelable.Creator<SharePosterData>() {
        @Override
        public SharePosterData createFromParcel(Parcel source) {

            return new SharePosterData(source);
        }

        @Override
        public SharePosterData[] newArray(int size) {

            return new SharePosterData[size];
        }
    };

    public static class ImgInfoVOListBean implements Parcelable{

        private int id;
        private String imgUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // imgUrl is written before id, and the Parcel constructor reads them in this same
            // order; swapping only one side would read the string and int slots wrongly.
            dest.writeString(this.imgUrl);
            dest.writeInt(this.id);
        }

        public ImgInfoVOListBean() {
        }

        /**
         * Called by CREATOR when readList rebuilds each element of the outer list.
         */
        protected ImgInfoVOListBean(Parcel in) {

            this.imgUrl = in.readString();
            this.id = in.readInt();
        }

        public static final Creator<ImgInfoVOListBean> CREATOR = new Creator<ImgInfoVOListBean>() {
            @Override
            public ImgInfoVOListBean createFromParcel(Parcel source) {

                return new ImgInfoVOListBean(source);
            }

            @Override
            public ImgInfoVOListBean[] newArray(int size) {

                return new ImgInfoVOListBean[size];
            }
        };
    }
}
