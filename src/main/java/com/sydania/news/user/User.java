/*
 * Holds a user's mutable id, which ClosingPushHelper places in the preference request path.
 */
package com.sydania.news.user;

public class User {

    private String id;

    public User(String id){
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
