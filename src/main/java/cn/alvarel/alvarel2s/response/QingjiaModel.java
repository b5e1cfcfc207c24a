package cn.alvarel.alvarel2s.response;

/**
 * 请假 (feed detail of function 19). Times are unix seconds; status 0 待确认, 1 已确认.
 */
public class QingjiaModel {
    /**
     * Unix seconds; multiply by 1000 for milliseconds, so 60 becomes 60000.
     */
    private long begin_time;
    private long end_time;
    /**
     * A missing key reads as 0, the 待确认 value.
     */
    private int status;
    private String remark;

    public long getBegin_time() {
        return begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }
}
