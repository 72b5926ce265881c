/*
 * Writes chat data to the Firebase Realtime Database: messages under messages/chapter_<room> and
 * complaints under complain, each as a new child with a push key. It holds one default database
 * instance, obtained in the constructor.
 */
package com.miletor.finance.ui.chat.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.miletor.finance.ui.chat.models.Complain;
import com.miletor.finance.ui.chat.models.Message;

public class ChatViewModel extends AndroidViewModel {

    private final FirebaseDatabase mDatabase;

    public ChatViewModel(Application application) {
        super(application);
        mDatabase = FirebaseDatabase.getInstance();
    }

    public void pushMessage(Long room, Message message) {
        DatabaseReference ref = mDatabase.getReference().child("messages").child("chapter_"+room);
        // For example, room 3 writes to messages/chapter_3, and a null room becomes chapter_null
        // through string concatenation. The write's result is not observed here.
        ref.push().setValue(message);
    }

    public void pushComplain(Complain complain) {
        DatabaseReference ref = mDatabase.getReference().child("complain");
        // Each complaint becomes a separate child under complain, so repeated complaints about the
        // same message are all kept.
        ref.push().setValue(complain);
    }

}
