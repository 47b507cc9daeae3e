/* Stand-in for the ArcGIS Runtime credentials: a user name and password. */
package com.esri.core.io;

public class UserCredentials {
    private String userName;
    private String password;

    public void setUserAccount(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
