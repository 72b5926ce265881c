/*
 * Drives ChatActivity against FirebaseDatabase. Before each test, the whole tree is wiped and a
 * fresh account is signed in. Helpers type and send through the input field, push another user's
 * message into a room, and read a node back through a one-off value listener. The tests check room
 * choice from the "chapter_id" extra, message storage and colours, refusal of empty text, and
 * reporting another user's message through ModalBottomSheet, including after the activity is
 * recreated.
 */
package com.miletor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.miletor.finance.ui.chat.models.Complain;
import com.miletor.finance.ui.chat.models.Message;
import com.miletor.finance.ui.chat.view.ChatActivity;
import com.miletor.finance.ui.chat.view.ModalBottomSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat on the Realtime Database stand-in; another user's message is written to it as another
 * client would.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Every helper reads and writes relative to this root reference.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        // Writing null deletes the whole tree, so messages and complaints from an earlier test
        // cannot show up in this one.
        root.setValue(null);
        // nanoTime makes each run's e-mail unique, so no test signs in as the same account as
        // another.
        TestSupport.signedInWithData("chat" + System.nanoTime() + "@test.ru");
    }

    private static ChatActivity chat(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestSupport.idle();
        return chat;
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
    }

    private static void send(ChatActivity chat, String text) {
        TextInputLayout field = chat.findViewById(R.id.chat_input_text_field);
        field.getEditText().setText(text);
        // Sending is triggered by clicking the field's end icon.
        field.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        TestSupport.idle();
    }

    private void another(String room, String text) {
        // push() creates a new child key under messages/<room>. Firebase push keys sort by
        // creation time, so children read back in sending order.
        root.child("messages").child(room).push()
                .setValue(new Message("other", System.currentTimeMillis(), "Иван", "", text));
        TestSupport.idle();
    }

    /** The children of the node, read through a value listener as the app reads the room. */
    private <T> List<T> stored(String path, Class<T> type) {
        List<T> values = new ArrayList<>();
        // The listener is added, the queue is drained so its first snapshot arrives, and then the
        // listener is removed. Later writes therefore do not keep appending to the returned list.
        ValueEventListener listener = root.child(path).addValueEventListener(snapshot -> {
            for (DataSnapshot child : snapshot.getChildren()) values.add(child.getValue(type));
        });
        TestSupport.idle();
        root.child(path).removeEventListener(listener);
        return values;
    }

    private static MaterialCardView card(ChatActivity chat, int position) throws InterruptedException {
        // Returns the card view inside the row at that adapter position of the chat list.
        return TestSupport.row(chat.findViewById(R.id.chat_recycler_view), position).findViewById(R.id.chat_card_view);
    }

    private static int colour(MaterialCardView card) {
        return card.getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void chapterChatListsAndStoresMessagesAndReportsAnothersMessage() throws Exception {
        // chapter_id 3 selects the room messages/chapter_3 and the title "Глава 3 (чат)".
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                intent().putExtra("chapter_id", 3L)).setup();
        ChatActivity chat = controller.get();
        TestSupport.idle();
        assertEquals("Глава 3 (чат)", ((MaterialToolbar) chat.findViewById(R.id.chat_top_app_bar)).getTitle());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_empty_text).getVisibility());

        another("chapter_3", "Здравствуйте");
        send(chat, "Первое");
        send(chat, "Второе");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        List<Message> stored = stored("messages/chapter_3", Message.class);
        // Three messages: one pushed by the other user, then the two sent here. The last one
        // carries the signed-in user's uid.
        assertEquals(3, stored.size());
        assertEquals("Второе", stored.get(2).getText());
        assertEquals(uid, stored.get(2).getUid());

        assertEquals(View.GONE, chat.findViewById(R.id.chat_empty_text).getVisibility());
        // Row 0 is the other user's message, in gray_super_light. Row 1 is the user's own message,
        // in blue_light.
        assertEquals(chat.getColor(R.color.gray_super_light), colour(card(chat, 0)));
        assertEquals(chat.getColor(R.color.blue_light), colour(card(chat, 1)));
        assertEquals("Второе", ((TextView) card(chat, 2).findViewById(R.id.chat_message_text)).getText().toString());

        // A long press on the user's own message opens no sheet. The next long press, on the other
        // user's message, does.
        card(chat, 1).performLongClick();
        TestSupport.idle();
        assertNull(chat.getSupportFragmentManager().findFragmentByTag(ModalBottomSheet.TAG));
        card(chat, 0).performLongClick();
        TestSupport.idle();
        // The sheet comes back with its message when the screen is recreated, as on rotation.
        chat = controller.recreate().get();
        TestSupport.idle();
        ModalBottomSheet sheet = (ModalBottomSheet) chat.getSupportFragmentManager().findFragmentByTag(ModalBottomSheet.TAG);
        // The sheet's send button writes a complaint with the reported message's text and the
        // reporter's uid, not the author's uid "other".
        sheet.requireView().findViewById(R.id.support_message_send).performClick();
        TestSupport.idle();
        List<Complain> complaints = stored("complain", Complain.class);
        assertEquals(1, complaints.size());
        assertEquals("Здравствуйте", complaints.get(0).getText());
        assertEquals(uid, complaints.get(0).getUid());
        assertEquals("Жалоба отправлена в поддержку и будет рассмотрена", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generalChatWithoutExtraUsesChapterZeroAndRefusesEmptyText() throws Exception {
        // This message goes to chapter_3 before the general chat opens. The chat without an extra
        // uses chapter_0, so the message must not appear and the empty text stays visible.
        another("chapter_3", "Не отсюда");
        ChatActivity chat = chat(intent());
        assertEquals("Общий чат", ((MaterialToolbar) chat.findViewById(R.id.chat_top_app_bar)).getTitle());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_empty_text).getVisibility());

        // An empty message shows a toast and writes nothing to chapter_0.
        send(chat, "");
        assertEquals("Вы не ввели текст", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored("messages/chapter_0", Message.class).size());

        send(chat, "Всем привет");
        assertEquals("Всем привет", stored("messages/chapter_0", Message.class).get(0).getText());
        // One row: the sent greeting is listed, and the chapter_3 message is not.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.chat_recycler_view)).getAdapter().getItemCount());
    }
}
