package com.zalredor.clockreminder.bean;

/**
 * Result of a password login: the access token for later requests and the server's user id.
 */
public class LoginBean {

    private String token;
    private String id; //用户ID

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }
}
