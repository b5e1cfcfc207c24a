package cn.alvarel.alvarel2s.utils;

/**
 * JS bridge "addmsg" of the quality report page. No method name the page calls is known, so it
 * carries none.
 */
public class MessageJsInterface {
}
