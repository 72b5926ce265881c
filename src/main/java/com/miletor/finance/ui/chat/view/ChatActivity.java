/*
 * Shows a live chat for one chapter, read from the Firebase Realtime Database node
 * messages/chapter_<id>, where the id comes from the "chapter_id" intent extra. onCreate finds the
 * views, builds a FirebaseUI adapter whose onDataChanged hides the spinner and shows or hides the
 * empty text, registers a scroll observer, attaches the adapter and then starts listening;
 * onDestroy stops listening. Tapping the input field's end icon sends text through sendMessage,
 * which builds a Message from the stored current user and passes it to ChatViewModel. As the
 * bottom sheet's listener, onItemClick files a complaint about a message under the signed-in
 * Firebase user.
 */
package com.miletor.finance.ui.chat.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.miletor.finance.R;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.User;
import com.miletor.finance.ui.chat.adapters.ChatRecyclerViewAdapter;
import com.miletor.finance.ui.chat.models.Complain;
import com.miletor.finance.ui.chat.models.Message;
import com.miletor.finance.ui.chat.vm.ChatViewModel;

import java.util.Date;

public class ChatActivity extends AppCompatActivity implements ModalBottomSheet.ItemClickListener {
    private AppBarLayout chatAppBarLayout;
    private MaterialToolbar chatTopAppBar;
    private RecyclerView chatRecyclerView;
    private TextInputLayout chatInputTextField;
    private EditText editText;
    private TextView chatEmptyText;
    private CircularProgressIndicator chatLoadProgressBar;

    private ChatRecyclerViewAdapter adapter;
    private ChatViewModel viewModel;

    private LinearLayoutManager chatLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_main_activity);

        // A missing extra gives 0, which selects the general title in initAppBar and also points
        // the query and every push at chapter_0.
        long chapterId = getIntent().getLongExtra("chapter_id", 0);
        initAppBar(chapterId);

        chatRecyclerView = findViewById(R.id.chat_recycler_view);
        chatRecyclerView.setHasFixedSize(true);

        chatLayoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        chatRecyclerView.setAnimation(null);

        // Must run after initAppBar, because chatTopAppBar is only assigned there and would still
        // be null before it.
        chatTopAppBar.setNavigationOnClickListener(view -> finish());

        // chat input field
        chatInputTextField = findViewById(R.id.chat_input_text_field);
        // Can be null if the layout's field has no EditText, which is why the touch listener
        // checks before clearing focus.
        editText = chatInputTextField.getEditText();
        chatInputTextField.setEndIconOnClickListener(view -> {
            EditText text = chatInputTextField.getEditText();

            if(text != null) {
                // Only an exactly empty string is rejected, so whitespace-only text is still sent.
                // The field is cleared and the keyboard hidden in both branches.
                if(!text.getText().toString().equals(""))
                    sendMessage(chapterId, text.getText().toString());
                else
                    Toast.makeText(getApplicationContext(),"Вы не ввели текст",Toast.LENGTH_SHORT).show();
                // clear edittext.
                text.setText("");
                text.clearFocus();
                hideKeyboard(view);
            }
        });


        chatEmptyText = findViewById(R.id.chat_empty_text);

        chatLoadProgressBar = findViewById(R.id.chat_load_progress_bar);
        // The spinner stays visible until the adapter first reports data, even when the room turns
        // out to be empty.
        chatLoadProgressBar.setVisibility(View.VISIBLE);

        // This is the same path ChatViewModel.pushMessage writes to, so a sent message appears in
        // the list only when Firebase delivers it back through this query.
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference().child("messages").child("chapter_"+chapterId);

        FirebaseRecyclerOptions<Message> options = new FirebaseRecyclerOptions.Builder<Message>()
                .setQuery(databaseRef, Message.class)
                .build();

        // created adapter
        adapter = new ChatRecyclerViewAdapter(this, options){
            @Override
            public void onDataChanged() {
                // Runs after the initial load and after later updates. An empty room hides the
                // spinner and shows the empty text; one or more items hide it.
                super.onDataChanged();
                chatLoadProgressBar.setVisibility(View.GONE);

                if (getItemCount() > 0) {
                    chatEmptyText.setVisibility(View.GONE);
                } else {
                    chatEmptyText.setVisibility(View.VISIBLE);
                }
            }

        };

        // The observer is registered before the adapter is attached and starts listening, so the
        // first batch of insertions already triggers the scroll to the newest message.
        invertedChat();
        chatRecyclerView.setAdapter(adapter);

        chatRecyclerViewListener();

        // Created before startListening and before any click can reach sendMessage or onItemClick,
        // both of which use it.
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);

        // Starts delivering data from the query; paired with stopListening in onDestroy.
        adapter.startListening();
    }

    private void invertedChat() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Scrolls on initial load, when nothing is fully visible yet (NO_POSITION). It also
                // scrolls when a single item is appended while the previous last item was fully
                // visible.
                // Example: 10 items, last visible 9, insert at 10, count 11; 10 >= 10 and 9 == 9,
                // so it scrolls to 10. If the user has scrolled up, it stays put.
                final int friendlyMessageCount = adapter.getItemCount();
                final int lastVisiblePosition =
                        chatLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == RecyclerView.NO_POSITION ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                lastVisiblePosition == (positionStart - 1))) {
                    chatRecyclerView.scrollToPosition(positionStart);
                }
            }
        });
    }

    /**
     * Finds the app bar views and sets the title: chapter 0 gets the fixed general-chat title,
     * while chapter 3, for example, gets the chapter title with 3 in it.
     */
    private void initAppBar(long chapterId) {
        chatAppBarLayout = findViewById(R.id.chat_app_bar_layout);

        //top app bar
        chatTopAppBar = findViewById(R.id.chat_top_app_bar);

        if (chapterId == 0)
            chatTopAppBar.setTitle("Общий чат");
        else
            chatTopAppBar.setTitle("Глава "+ chapterId + " (чат)");
    }

    private void sendMessage(Long room, String text) {
        // Milliseconds since the epoch at send time, stored in the message.
        long childTime = new Date().getTime();

        User currentUser = CurrentUser.getCurrentUser(getApplication());

        // With no stored user, nothing is pushed and no toast is shown, although the caller has
        // already cleared the field.
        if(currentUser != null){
            String uid = currentUser.getUid();
            String name = currentUser.getName();
            String image = currentUser.getAvatar();

            Message message = new Message(uid, childTime, name, image, text);

            viewModel.pushMessage(room, message);
        }
    }

    private void chatRecyclerViewListener() {
        // Any touch on the list hides the keyboard and drops focus. Returning false leaves the
        // event unconsumed, so scrolling still works.
        chatRecyclerView.setOnTouchListener((view, event) -> {
            hideKeyboard(view);
            if (editText != null) {
                editText.clearFocus();
            }
            return false;
        });
    }

    private void hideKeyboard(View view) {
        // Hides the soft keyboard tied to the given view's window, using no flags.
        InputMethodManager imm =(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's database listener so no updates arrive after the activity is
        // gone.
        adapter.stopListening();
    }

    @Override
    public void onItemClick(Message message) {
        // The complaint uses the Firebase Auth user, not the CurrentUser that sendMessage uses.
        // When signed out, nothing is pushed and the error toast is shown.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            Complain complain = new Complain(message.getText(), user.getUid());
            viewModel.pushComplain(complain);

            Toast.makeText(
                    this,
                    "Жалоба отправлена в поддержку и будет рассмотрена",
                    Toast.LENGTH_SHORT
            ).show();

        }else
            Toast.makeText(
                    this,
                    "При отправке произошла ошибка, повторите снова позднее",
                    Toast.LENGTH_SHORT
            ).show();
    }
}
