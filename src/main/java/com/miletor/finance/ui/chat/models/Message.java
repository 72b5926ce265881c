package com.miletor.finance.ui.chat.models;

import java.io.Serializable;

/**
 * A chat message as stored in Firebase Realtime Database. The database needs the no-arg
 * constructor and the setters to read it back. photoUrl "" means the bundled avatar.
 */
public class Message implements Serializable {

    private String uid;

    private long timestamp;

    private String name;

    private String photoUrl;

    private String text;

    public Message() {
    }

    public Message(String uid, long timestamp, String name, String photoUrl, String text) {
        this.uid = uid;
        this.timestamp = timestamp;
        this.name = name;
        this.photoUrl = photoUrl;
        this.text = text;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
