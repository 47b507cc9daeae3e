/* Stand-in for ShareSDK's QQ platform name (see ShareSDK). */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
