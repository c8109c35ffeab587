/*
 * Holds an open flag, a tips image URL and a list of per-salesman statistics, each with its own
 * reward configuration, and passes them between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor exchange the three fields by position, with the list in the middle
 * stored element by element through Java serialization. Because each StatisticsListBean is
 * serialized whole, its nested SalesmanConfigBean travels inside it and must also stay
 * Serializable.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandData implements Parcelable {

    /**
     * openFlag is kept as a String, and this class checks none of its values.
     */
    private String openFlag;
    /**
     * The getter and setter share the list reference itself, so edits made outside this class
     * change what gets parcelled.
     */
    private List<StatisticsListBean> statisticsList;

    private String tipsImgUrl;

    public String getTipsImgUrl() {
        return tipsImgUrl;
    }

    public void setTipsImgUrl(String tipsImgUrl) {
        this.tipsImgUrl = tipsImgUrl;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public List<StatisticsListBean> getStatisticsList() {
        return statisticsList;
    }

    public void setStatisticsList(List<StatisticsListBean> statisticsList) {
        this.statisticsList = statisticsList;
    }

    /**
     * One statistics row: day and month counts, each with a matching valid count, plus the
     * isControl and delFlag strings and a nested salesman config.
     */
    public static class StatisticsListBean implements Serializable {
        /**
         * isControl : 是否是管控     隐藏配置   0:不管控    1:管控   （注：delFlag为“2”恢复正常是才用到）
         * delFlag   0:正常        1:停用   2:永久停用
         */

        private int daySaleru;
        private int daySaleruValid;
        private int monthSaleru;
        private int monthSaleruValid;
        private String isControl;
        /**
         * Serialized as part of this row, so SalesmanConfigBean needs to be Serializable. A null
         * value is serialized as null.
         */
        private SalesmanConfigBean salesmanConfig;
        private String delFlag;
        /**
         * delFlagImg is a String separate from delFlag, and nothing here derives one from the
         * other.
         */
        private String delFlagImg;

        public String getDelFlagImg() {
            return delFlagImg;
        }

        public void setDelFlagImg(String delFlagImg) {
            this.delFlagImg = delFlagImg;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getIsControl() {
            return isControl;
        }

        public void setIsControl(String isControl) {
            this.isControl = isControl;
        }

        public int getDaySaleruValid() {
            return daySaleruValid;
        }

        public void setDaySaleruValid(int daySaleruValid) {
            this.daySaleruValid = daySaleruValid;
        }

        public int getMonthSaleru() {
            return monthSaleru;
        }

        public void setMonthSaleru(int monthSaleru) {
            this.monthSaleru = monthSaleru;
        }

        public SalesmanConfigBean getSalesmanConfig() {
            return salesmanConfig;
        }

        public void setSalesmanConfig(SalesmanConfigBean salesmanConfig) {
            this.salesmanConfig = salesmanConfig;
        }

        public int getMonthSaleruValid() {
            return monthSaleruValid;
        }

        public void setMonthSaleruValid(int monthSaleruValid) {
            this.monthSaleruValid = monthSaleruValid;
        }

        public int getDaySaleru() {
            return daySaleru;
        }

        public void setDaySaleru(int daySaleru) {
            this.daySaleru = daySaleru;
        }

        /**
         * Reward settings for one salesman: four reward doubles, the salesman code and name, an
         * int id, a String saruLruid and a long createTimes.
         */
        public static class SalesmanConfigBean implements Serializable {
            /**
             * createTimes is a long, unlike the String time fields in ExpandConfigData.
             */
            private long createTimes;
            private double dposReward;
            private double dqReward;
            private int id;
            private double mposReward;
            private double saleruReward;
            private String salesmanCode;
            private String salesmanName;
            private String saruLruid;

            public long getCreateTimes() {
                return createTimes;
            }

            public void setCreateTimes(long createTimes) {
                this.createTimes = createTimes;
            }

            public double getDposReward() {
                return dposReward;
            }

            public void setDposReward(double dposReward) {
                this.dposReward = dposReward;
            }

            public double getDqReward() {
                return dqReward;
            }

            public void setDqReward(double dqReward) {
                this.dqReward = dqReward;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public double getMposReward() {
                return mposReward;
            }

            public void setMposReward(double mposReward) {
                this.mposReward = mposReward;
            }

            public double getSaleruReward() {
                return saleruReward;
            }

            public void setSaleruReward(double saleruReward) {
                this.saleruReward = saleruReward;
            }

            public String getSalesmanCode() {
                return salesmanCode;
            }

            public void setSalesmanCode(String salesmanCode) {
                this.salesmanCode = salesmanCode;
            }

            public String getSalesmanName() {
                return salesmanName;
            }

            public void setSalesmanName(String salesmanName) {
                this.salesmanName = salesmanName;
            }

            public String getSaruLruid() {
                return saruLruid;
            }

            public void setSaruLruid(String saruLruid) {
                this.saruLruid = saruLruid;
            }
        }
    }

    /**
     * Leaves statisticsList null. Only the Parcel constructor guarantees a non-null list.
     */
    public ExpandData() {
    }

    /**
     * Field order is openFlag, statisticsList and then tipsImgUrl. The Parcel constructor reads the
     * same order back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openFlag);
        dest.writeList(this.statisticsList);
        dest.writeString(this.tipsImgUrl);
    }

    /**
     * Reads openFlag, then fills a fresh ArrayList through readList using StatisticsListBean's
     * class loader so the serialized rows resolve to the nested type, then reads tipsImgUrl.
     * Reading tipsImgUrl before the list would mix up the positional data.
     */
    protected ExpandData(Parcel in) {
        this.openFlag = in.readString();
        this.statisticsList = new ArrayList<StatisticsListBean>();
        in.readList(this.statisticsList, StatisticsListBean.class.getClassLoader());
        this.tipsImgUrl = in.readString();
    }

    /**
     * Returns 0 as no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR that Android uses to rebuild ExpandData. It hands the Parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<ExpandData> CREATOR = new Parcelable.Creator<ExpandData>() {
        @Override
        public ExpandData createFromParcel(Parcel source) {
            return new ExpandData(source);
        }

        @Override
        public ExpandData[] newArray(int size) {
            return new ExpandData[size];
        }
    };
}
