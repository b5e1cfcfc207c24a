package android.jiang.com.library.utils;

/**
 * Stand-in for the outside HTTP helper library's text helper (android.jiang.com.library.utils.HttpUtils),
 * which no registry serves. getAllContent turns HTML content into plain text: tags are dropped,
 * the common entities (&nbsp; &lt; &gt; &quot; &#39; &apos; &amp;) are unescaped, and the ends are
 * trimmed. null gives "".
 */
public class HttpUtils {

    public static String getAllContent(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?s)<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&apos;", "'")
                .replace("&amp;", "&")
                .trim();
    }
}
