package android.jiang.com.library;

/**
 * Stand-in for the outside HTTP helper library's result holder (android.jiang.com.library.ws_ret),
 * which no registry serves. It carries the code and message of a failed or empty answer to
 * NormalCallBack.onFail / onNoData.
 */
public class ws_ret {

    public int code;
    public String msg;

    public ws_ret(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
