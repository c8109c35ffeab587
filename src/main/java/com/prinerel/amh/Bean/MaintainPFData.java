/*
 * Holds the decoded questionnaire payload for the scoring page. Gson fills the two question lists
 * from the decrypted JSON, and MaintainPFActivity hands each list to its own adapter. Each
 * question carries its text, the choices it offers and the single option that was picked.
 */
package com.prinerel.amh.Bean;

import java.util.List;

/**
 * 客户评分问卷
 */
public class MaintainPFData {

    private List<QuestionSaruVosBean> questionSaruVos;
    private List<QuestionSaruVosDBean> questionSaruVosD;

    public List<QuestionSaruVosBean> getQuestionSaruVos() {
        return questionSaruVos;
    }

    public List<QuestionSaruVosDBean> getQuestionSaruVosD() {
        return questionSaruVosD;
    }

    public static class QuestionSaruVosBean {

        private String content;
        /**
         * Choices offered for this question, each an int id with its display text.
         */
        private List<OptionsBean> options;
        /**
         * Only the picked answer's id is kept, so showing its text means finding the entry in
         * options with the same id.
         */
        private OptionBean option;

        public String getContent() {
            return content;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public OptionBean getOption() {
            return option;
        }

        public static class OptionsBean {

            private int id;
            private String content;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }

        public static class OptionBean {

            private int id;

            public int getId() {
                return id;
            }
        }
    }

    /**
     * Has the same shape as QuestionSaruVosBean but is a separate class, so code written for one
     * list's elements cannot take the other's.
     */
    public static class QuestionSaruVosDBean {

        private String content;
        /**
         * Reuses the first list's nested choice types, so the JSON for both lists must use the
         * same choice layout.
         */
        private List<QuestionSaruVosBean.OptionsBean> options;
        private QuestionSaruVosBean.OptionBean option;

        public String getContent() {
            return content;
        }

        public List<QuestionSaruVosBean.OptionsBean> getOptions() {
            return options;
        }

        public QuestionSaruVosBean.OptionBean getOption() {
            return option;
        }
    }
}
