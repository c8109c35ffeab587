/*
 * Gson target for a ranking. agentList holds the ranked entries, each with an avatar, a name and a
 * value. myJson holds the current user's own avatar and value, without a name.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 统计排行
 */
public class StatisticsDetailsItemData {

    private List<AgentListBean> agentList;
    private MyJsonBean myJson;

    public List<AgentListBean> getAgentList() {
        return agentList;
    }

    public MyJsonBean getMyJson() {
        return myJson;
    }

    public static class AgentListBean {

        private String imgUrl;
        private String name;
        /**
         * num is a double and becomes 0.0 when missing, so an absent value reads as zero.
         */
        private double num;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        public double getNum() {
            return num;
        }
    }

    public static class MyJsonBean {

        private String imgUrl;
        /**
         * Same numeric rule as AgentListBean.num: a missing value becomes 0.0.
         */
        private double num;

        public String getImgUrl() {
            return imgUrl;
        }

        public double getNum() {
            return num;
        }
    }
}
