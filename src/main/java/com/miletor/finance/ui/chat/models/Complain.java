package com.miletor.finance.ui.chat.models;

/**
 * A report about a chat message, written to Firebase Realtime Database: the reported text and the
 * uid of the user who reports it.
 */
public class Complain {

    private String text;

    private String uid;

    public Complain(String text, String uid) {
        this.text = text;
        this.uid = uid;
    }

    public String getText() {
        return text;
    }

    public String getUid() {
        return uid;
    }
}
