/*
 * Gson target for the bank list, where each entry pairs a bank id with its name, both as strings.
 * parentList is null when the JSON lacks that key.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 银行列表
 */
public class Step3CardListData {

    private List<ParentListBean> parentList;

    public List<ParentListBean> getParentList() {
        return parentList;
    }

    public static class ParentListBean {

        private String bankId;
        private String bankName;

        public String getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
