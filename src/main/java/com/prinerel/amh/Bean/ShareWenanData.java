/*
 * Carries a list of share materials across a Parcel; each material has text fields, an id and a
 * nested list of images. Three Parcelable levels work together. The outer writeList and readList
 * hand each material to ShareMaterialVOListBean's writeToParcel and CREATOR, and each material
 * then moves its images with writeTypedList and createTypedArrayList through ImgInfoBean.CREATOR.
 * At every level, the read order must match the write order field for field.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareWenanData implements Parcelable {



    /**
     * Null until set on an object built with the no-argument constructor; after reading from a
     * Parcel it is never null.
     */
    private List<ShareMaterialVOListBean> shareMaterialVOList;

    public List<ShareMaterialVOListBean> getShareMaterialVOList() {
        return shareMaterialVOList;
    }

    public void setShareMaterialVOList(List<ShareMaterialVOListBean> shareMaterialVOList) {
        this.shareMaterialVOList = shareMaterialVOList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeList tags each element with its class name, so the reader can find
        // ShareMaterialVOListBean.CREATOR. A null list is written as -1 and reads back as an empty
        // list.
        dest.writeList(this.shareMaterialVOList);
    }

    public ShareWenanData() {
    }

    protected ShareWenanData(Parcel in) {

        // readList only appends, so the target list is created first; the class loader resolves
        // the element class named in the Parcel.
        this.shareMaterialVOList = new ArrayList<>();
        in.readList(this.shareMaterialVOList, ShareMaterialVOListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareWenanData> CREATOR = new Parcelable.Creator<ShareWenanData>() {
        @Override
        public ShareWenanData createFromParcel(Parcel source) {

            return new ShareWenanData(source);
        }

        @Override
        public ShareWenanData[] newArray(int size) {

            return new ShareWenanData[size];
        }
    };

    /**
     * One share material: a title, text, time, id and its images. Every field is filled through
     * its setter or read back from a Parcel.
     */
    public static class ShareMaterialVOListBean implements Parcelable {

        private String content;
        private int id;
        private String time;
        private String title;
        /**
         * Images of this material. Unlike the outer list, this field can still be null after a
         * Parcel round trip.
         */
        private List<ImgInfoBean> imgInfo;
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ImgInfoBean> getImgInfo() {
            return imgInfo;
        }

        public void setImgInfo(List<ImgInfoBean> imgInfo) {
            this.imgInfo = imgInfo;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is content, id, time, title, then the image list, and the Parcel
            // constructor reads the same sequence.
            dest.writeString(this.content);
            dest.writeInt(this.id);
            dest.writeString(this.time);
            dest.writeString(this.title);
            // writeTypedList writes only each element's contents, not its class name, so the
            // reader must supply the type itself. A null list is written as -1.
            dest.writeTypedList(this.imgInfo);
        }

        public ShareMaterialVOListBean() {
        }

        protected ShareMaterialVOListBean(Parcel in) {
            this.content = in.readString();
            this.id = in.readInt();
            this.time = in.readString();
            this.title = in.readString();
            // createTypedArrayList returns null when the stored length is -1, so a null imgInfo
            // round-trips as null while an empty list stays empty.
            this.imgInfo = in.createTypedArrayList(ImgInfoBean.CREATOR);
        }

        public static final Creator<ShareMaterialVOListBean> CREATOR = new Creator<ShareMaterialVOListBean>() {
            @Override
            public ShareMaterialVOListBean createFromParcel(Parcel source) {
                return new ShareMaterialVOListBean(source);
            }

            @Override
            public ShareMaterialVOListBean[] newArray(int size) {
                return new ShareMaterialVOListBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One image of a material: a URL and a text string, both of which may be null.
         */
        public static class ImgInfoBean implements Parcelable {

            private String imgUrl;
            private String imginfo;


            public String getImginfo() {
                return imginfo;
            }

            public void setImginfo(String imginfo) {
                this.imginfo = imginfo;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }


            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // imgUrl is written before imginfo and read back in the same order; both are
                // strings, so a mismatch would swap them without any error.
                dest.writeString(this.imgUrl);
                dest.writeString(this.imginfo);
            }

            public ImgInfoBean() {
            }

            protected ImgInfoBean(Parcel in) {
                this.imgUrl = in.readString();
                this.imginfo = in.readString();
            }

            public static final Creator<ImgInfoBean> CREATOR = new Creator<ImgInfoBean>() {
                @Override
                public ImgInfoBean createFromParcel(Parcel source) {
                    return new ImgInfoBean(source);
                }

                @Override
                public ImgInfoBean[] newArray(int size) {
                    return new ImgInfoBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
