package com.galtevel.playersuc.model;

/**
 * The viewer's activation code, handed to the login calls.
 */
public class UserInfo {
    public String code;

    /**
     * The code is kept as given; null or empty is not checked here.
     */
    public UserInfo(String code) {
        this.code = code;
    }
}
