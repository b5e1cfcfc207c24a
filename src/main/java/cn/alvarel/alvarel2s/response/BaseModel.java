package cn.alvarel.alvarel2s.response;

/**
 * The gateway's JSON envelope {"code":..,"msg":..,"data":..}, parsed with data as T.
 */
public class BaseModel<T> {

    private int code;
    private String msg;
    /**
     * Typed by the callback's type argument; code and msg have no getters here.
     */
    private T data;

    public T getData() {
        return data;
    }
}
