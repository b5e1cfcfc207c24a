package cn.alvarel.alvarel2s.response;

/**
 * 最新版本 (app_version/newest): the APK's url on the file server and its name.
 */
public class VersionModel {
    /**
     * Text: as a string, "1.10" sorts before "1.9", so parse the parts before comparing.
     */
    private String version_name;
    private String name;
    private String url;

    public String getVersion_name() {
        return version_name;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
