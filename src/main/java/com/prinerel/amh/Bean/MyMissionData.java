/*
 * Holds two strings and three lists, growthJob, newJob and appMessageVOList, and carries them
 * between Android components as a Parcel. The strings are written and read by hand. Each list goes
 * through writeList/readList, which store every element by its own type; GrowthJobBean and
 * NewJobBean are stored with Java serialization. The write and read sides must keep the same
 * order: jobBg, saruLruid, then growthJob, newJob and appMessageVOList.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyMissionData implements Parcelable{

    /**
     * jobBg : string
     * saruLruid : string
     * growthJob : [{"iconUrl":"string","jobContent":"string","jobDescripe":"string"}]
     * newJob : [{"iconUrl":"string","jobContent":"string","jobDescripe":"string"}]
     */
    private String jobBg;
    private String saruLruid;
    private List<GrowthJobBean> growthJob;
    private List<NewJobBean> newJob;
    /**
     * Typed with NewsData.AppMessageVOListBean, not with the AppMessageVOListBean class nested at
     * the end of this class.
     */
    private List<NewsData.AppMessageVOListBean> appMessageVOList;

    public List<NewsData.AppMessageVOListBean> getAppMessageVOList() {
        return appMessageVOList;
    }

    public void setAppMessageVOList(List<NewsData.AppMessageVOListBean> appMessageVOList) {
        this.appMessageVOList = appMessageVOList;
    }

    public String getJobBg() {
        return jobBg;
    }

    public void setJobBg(String jobBg) {
        this.jobBg = jobBg;
    }

    public String getSaruLruid() {
        return saruLruid;
    }

    public void setSaruLruid(String saruLruid) {
        this.saruLruid = saruLruid;
    }

    public List<GrowthJobBean> getGrowthJob() {
        return growthJob;
    }

    public void setGrowthJob(List<GrowthJobBean> growthJob) {
        this.growthJob = growthJob;
    }

    public List<NewJobBean> getNewJob() {
        return newJob;
    }

    public void setNewJob(List<NewJobBean> newJob) {
        this.newJob = newJob;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeList element goes through Parcel.writeValue, so it must be a type that method can
     * store, such as Serializable or Parcelable, or the write throws at runtime. The lists are
     * stored one after another with no names, so reordering these three calls alone would put
     * growthJob data into newJob.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jobBg);
        dest.writeString(this.saruLruid);
        dest.writeList(this.growthJob);
        dest.writeList(this.newJob);
        dest.writeList(this.appMessageVOList);
    }

    public MyMissionData() {
    }

    /**
     * Each list gets a fresh ArrayList before readList, which appends into the list it is given,
     * so none of the three is null after unparceling. Each call passes the class loader of that
     * list's element type so the stored elements can be resolved.
     */
    protected MyMissionData(Parcel in) {
        this.jobBg = in.readString();
        this.saruLruid = in.readString();
        this.growthJob = new ArrayList<GrowthJobBean>();
        in.readList(this.growthJob, GrowthJobBean.class.getClassLoader());
        this.newJob = new ArrayList<NewJobBean>();
        in.readList(this.newJob, NewJobBean.class.getClassLoader());
        this.appMessageVOList = new ArrayList<>();
        in.readList(this.appMessageVOList, NewsData.AppMessageVOListBean.class.getClassLoader());
    }

    /**
     * Framework hook for rebuilding MyMissionData; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<MyMissionData> CREATOR = new Creator<MyMissionData>() {
        @Override
        public MyMissionData createFromParcel(Parcel source) {
            return new MyMissionData(source);
        }

        @Override
        public MyMissionData[] newArray(int size) {
            return new MyMissionData[size];
        }
    };

    /**
     * One growth entry, made Serializable so writeList can store it whole. Besides the sampled
     * fields it carries jumpUrl, statusRemark, hotCount and lowRate, all strings.
     */
    public static class GrowthJobBean implements Serializable {
        /**
         * iconUrl : string
         * jobContent : string
         * jobDescripe : string
         */
        private String iconUrl;
        private String jobContent;
        private String jobDescripe;
        private String jumpUrl;
        private String statusRemark;
        private String hotCount;
        private String lowRate;

        public String getLowRate() {
            return lowRate;
        }

        public void setLowRate(String lowRate) {
            this.lowRate = lowRate;
        }

        public String getHotCount() {
            return hotCount;
        }

        public void setHotCount(String hotCount) {
            this.hotCount = hotCount;
        }

        public String getStatusRemark() {
            return statusRemark;
        }

        public void setStatusRemark(String statusRemark) {
            this.statusRemark = statusRemark;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getJobContent() {
            return jobContent;
        }

        public void setJobContent(String jobContent) {
            this.jobContent = jobContent;
        }

        public String getJobDescripe() {
            return jobDescripe;
        }

        public void setJobDescripe(String jobDescripe) {
            this.jobDescripe = jobDescripe;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Like GrowthJobBean, but with status in place of jumpUrl and statusRemark. It is also
     * Serializable, so new fields here need no Parcel code.
     */
    public static class NewJobBean implements Serializable {
        /**
         * iconUrl : string
         * jobContent : string
         * jobDescripe : string
         */
        private String iconUrl;
        private String jobContent;
        private String jobDescripe;
        private String status;
        private String hotCount;
        private String lowRate;

        public String getLowRate() {
            return lowRate;
        }

        public void setLowRate(String lowRate) {
            this.lowRate = lowRate;
        }

        public String getHotCount() {
            return hotCount;
        }

        public void setHotCount(String hotCount) {
            this.hotCount = hotCount;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getJobContent() {
            return jobContent;
        }

        public void setJobContent(String jobContent) {
            this.jobContent = jobContent;
        }

        public String getJobDescripe() {
            return jobDescripe;
        }

        public void setJobDescripe(String jobDescripe) {
            this.jobDescripe = jobDescripe;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Holds one msContent string. It implements neither Serializable nor Parcelable, so it cannot
     * be an element of the lists written by writeToParcel.
     */
    public static class AppMessageVOListBean {
        /**
         * msContent : 发生的
         */

        private String msContent;

        public String getMsContent() {
            return msContent;
        }

        public void setMsContent(String msContent) {
            this.msContent = msContent;
        }
    }
}
