/* Stand-in for a ShareSDK platform's account data (see Platform). */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    void clear() {
        set(null, null, null);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Always an empty string here, unlike ShareSDK, which returns the stored gender.
     */
    public String getUserGender() {
        return "";
    }

    public String getUserIcon() {
        return userIcon;
    }
}
