package cn.alvarel.alvarel2s.response;

/**
 * 登录返回的用户: token plus the file server's download (file) and upload (file_up) addresses.
 */
public class User {
    private int user_id;
    private String token;
    private String file;
    /**
     * Upload code must read file_up, not file; the two addresses are kept apart.
     */
    private String file_up;

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getFile() {
        return file;
    }

    public String getFile_up() {
        return file_up;
    }
}
