/*
 * Stand-in for ShareSDK's one-key share (a share service): show() opens a dialog with what would
 * be shared (title, text, link and picture) instead of sending it anywhere.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    /**
     * Theme, dialog mode and the SSO switch have empty bodies here, unlike ShareSDK's one-key
     * share, which applies them.
     */
    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享：" + title)
                .setMessage(text + "\n" + url + (comment == null || comment.isEmpty() ? "" : "\n" + comment)
                        + (imagePath == null ? "" : "\n图片：" + imagePath) + "\n" + site)
                .setPositiveButton("确定", null)
                .show();
    }
}
