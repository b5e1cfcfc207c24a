/*
 * Holds one page of the activity feed plus the cursor for the next page. Each ListEntity carries
 * the common row fields (function, teacher, avatar, time, url) and the raw detail text. It also
 * has one slot per detail model; only the slot that matches the row's function is meant to be
 * filled, through its setter, and all the others stay null.
 */
package cn.alvarel.alvarel2s.response;

import java.util.List;

/**
 * 动态列表 (one page of the feed). Each row's detail is a JSON string that the feed parses into the
 * model its function_id names; last_id is the cursor of the next page (-1 at the end).
 */
public class MsgCenterModel {
    private List<ListEntity> list;
    private int last_id;

    public List<ListEntity> getList() {
        return list;
    }

    public int getLast_id() {
        return last_id;
    }

    public static class ListEntity {
        private int function_id;
        private String function_name;
        private String teacher_name;
        private int sex;
        private String avatar;
        private long create;
        private String url;
        /**
         * Raw JSON text. Nothing here parses it, so the typed slots below stay null until
         * something outside sets them.
         */
        private String detail;
        /**
         * parameter is the one plain row field with a setter, so it can be replaced after parsing.
         */
        private String parameter;

        /**
         * Detail slots, one per kind: home-school notice, exercise, exam, guided study, classroom,
         * moral or subject activity, leave and quiz. A reader picks the slot by function_id and
         * must handle null, since this class never fills them itself.
         */
        private JiaXIaoModel jiaXIaoModel;
        private LianXiModel lianXiModel;
        private ExamCenterModel mExamCenterModel;
        private DaoxueModel mDaoxueModel;
        private KeTangModel mKetangModel;
        private MoralActiveModel moralActiveModel;
        private QingjiaModel mQingjiaModel;
        private CeYanCenterModel mCeYanCenterModel;

        public int getFunction_id() {
            return function_id;
        }

        public String getFunction_name() {
            return function_name;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getCreate() {
            return create;
        }

        public String getUrl() {
            return url;
        }

        public String getDetail() {
            return detail;
        }

        public String getParameter() {
            return parameter;
        }

        public void setParameter(String parameter) {
            this.parameter = parameter;
        }

        public JiaXIaoModel getJiaXIaoModel() {
            return jiaXIaoModel;
        }

        public void setJiaXIaoModel(JiaXIaoModel jiaXIaoModel) {
            this.jiaXIaoModel = jiaXIaoModel;
        }

        public LianXiModel getLianXiModel() {
            return lianXiModel;
        }

        public void setLianXiModel(LianXiModel lianXiModel) {
            this.lianXiModel = lianXiModel;
        }

        /**
         * The accessors for m-prefixed fields keep that prefix in their names, for example
         * getmExamCenterModel and setmExamCenterModel.
         */
        public ExamCenterModel getmExamCenterModel() {
            return mExamCenterModel;
        }

        public void setmExamCenterModel(ExamCenterModel mExamCenterModel) {
            this.mExamCenterModel = mExamCenterModel;
        }

        public DaoxueModel getmDaoxueModel() {
            return mDaoxueModel;
        }

        public void setmDaoxueModel(DaoxueModel mDaoxueModel) {
            this.mDaoxueModel = mDaoxueModel;
        }

        public KeTangModel getmKetangModel() {
            return mKetangModel;
        }

        public void setmKetangModel(KeTangModel mKetangModel) {
            this.mKetangModel = mKetangModel;
        }

        public MoralActiveModel getMoralActiveModel() {
            return moralActiveModel;
        }

        public void setMoralActiveModel(MoralActiveModel moralActiveModel) {
            this.moralActiveModel = moralActiveModel;
        }

        public QingjiaModel getmQingjiaModel() {
            return mQingjiaModel;
        }

        public void setmQingjiaModel(QingjiaModel mQingjiaModel) {
            this.mQingjiaModel = mQingjiaModel;
        }

        public CeYanCenterModel getmCeYanCenterModel() {
            return mCeYanCenterModel;
        }

        public void setmCeYanCenterModel(CeYanCenterModel mCeYanCenterModel) {
            this.mCeYanCenterModel = mCeYanCenterModel;
        }
    }
}
