// Stand-in for the talentframework user model (outside code no registry serves).
package com.talentframework.model;

public class UserInfo {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
