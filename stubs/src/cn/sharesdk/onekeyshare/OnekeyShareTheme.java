/* Stand-in for the one-key share dialog's themes (see OnekeyShare). */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
