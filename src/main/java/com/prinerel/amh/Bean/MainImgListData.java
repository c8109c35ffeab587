/*
 * Carries the entry list through an Intent as a Parcelable: writeToParcel writes it as a typed
 * list of beans, and the parcel constructor reads it back with HomepicListBean.CREATOR, so both
 * sides depend on the same bean type and the same field order.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页功能入口列表，经 Intent 传给“全部”页面
 */
public class MainImgListData implements Parcelable {

    private List<HomepicListBean> homepicList;

    public List<HomepicListBean> getHomepicList() {
        return homepicList;
    }

    /**
     * The only constructor reads from a Parcel, so instances come from CREATOR.
     */
    protected MainImgListData(Parcel in) {
        // writeTypedList writes a count of -1 for a null list and createTypedArrayList then
        // returns null, so null survives the round trip.
        homepicList = in.createTypedArrayList(HomepicListBean.CREATOR);
    }

    public static final Creator<MainImgListData> CREATOR = new Creator<MainImgListData>() {
        @Override
        public MainImgListData createFromParcel(Parcel in) {
            return new MainImgListData(in);
        }

        @Override
        public MainImgListData[] newArray(int size) {
            return new MainImgListData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(homepicList);
    }

    public static class HomepicListBean implements Parcelable {

        private String name;
        private String content;
        private String picUrl;
        private String picPath;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getPicPath() {
            return picPath;
        }

        protected HomepicListBean(Parcel in) {
            // Reads must follow writeToParcel's order exactly; swapping two lines would put, e.g.,
            // content into name.
            name = in.readString();
            content = in.readString();
            picUrl = in.readString();
            picPath = in.readString();
        }

        public static final Creator<HomepicListBean> CREATOR = new Creator<HomepicListBean>() {
            @Override
            public HomepicListBean createFromParcel(Parcel in) {
                return new HomepicListBean(in);
            }

            @Override
            public HomepicListBean[] newArray(int size) {
                return new HomepicListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order name, content, picUrl, picPath is what the parcel constructor reads back;
            // writeString accepts null.
            dest.writeString(name);
            dest.writeString(content);
            dest.writeString(picUrl);
            dest.writeString(picPath);
        }
    }
}
