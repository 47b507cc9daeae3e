/* Stand-in for ShareSDK's Weibo platform name (see ShareSDK). */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
