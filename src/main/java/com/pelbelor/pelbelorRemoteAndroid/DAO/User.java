package com.pelbelor.pelbelorRemoteAndroid.DAO;

/**
 * One USER row: the signed-in user's name and password. Either can be null.
 */
public class User {
    private String userName;
    private String passWord;

    public User() {
    }

    public User(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }
}
