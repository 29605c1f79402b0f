/*
 * Holds the two strings as given, with no checks; either one is null until its setter runs.
 */
package com.DD.dongapp.Bean;

/**
 * Name and plain password typed on the login screen.
 */
public class UserBean {

    private String userNickName;
    private String password;

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
