/*
 * Feeds chat messages from a FirebaseUI query into a list with two row layouts. getItemViewType
 * marks messages whose uid matches the stored current user's uid, and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder fills in the avatar, text, name and relative time. For a
 * signed-in user, long-pressing a message written by someone else opens a ModalBottomSheet holding
 * that message.
 */
package com.miletor.finance.ui.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.miletor.finance.R;
import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.User;
import com.miletor.finance.ui.chat.models.Message;
import com.miletor.finance.ui.chat.view.ModalBottomSheet;
import com.miletor.finance.utils.StringService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class ChatRecyclerViewAdapter extends FirebaseRecyclerAdapter<Message, ChatRecyclerViewAdapter.ViewHolder> {

    /**
     * Used both to read the stored user and, cast to FragmentActivity, to reach the fragment
     * manager for the bottom sheet, so it must be a FragmentActivity.
     */
    private final Context mContext;

    public ChatRecyclerViewAdapter(Context context, @NonNull FirebaseRecyclerOptions<Message> options) {
        super(options);
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        final User user = CurrentUser.getCurrentUser(mContext);
        // View type 1 marks the current user's own messages and 0 everyone else's;
        // onCreateViewHolder relies on exactly these two values.
        final String userUid = user != null ? user.getUid() : "";
        if (getSnapshots().get(position).getUid().equals(userUid))
            return 1;

        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 1) {
            // CURRENT
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_current, parent, false);
        } else {
            // GUEST
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_guest, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final int position, final Message model) {

        setAvatar(holder.chatUserAvatar, model);

        holder.chatMessageText.setText(model.getText());
        holder.chatMessageName.setText(model.getName());

        // The timestamp is taken as epoch milliseconds, as Date expects, and turned into relative
        // text such as a few minutes ago.
        final Date MESSAGE_DATE = new Date(model.getTimestamp());
        holder.chatMessageTime.setText(StringService.calculateTimeAgoWithPrettyTime(MESSAGE_DATE));

        // Ownership here comes from FirebaseAuth, while the view type uses the stored user. The
        // long-press menu is attached only when a user is signed in and did not write the message.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !user.getUid().equals(model.getUid())) {
            holder.chatCardView.setOnLongClickListener(v -> {
                if (position != RecyclerView.NO_POSITION) {
                    ModalBottomSheet modalBottomSheet = ModalBottomSheet.newInstance();
                    modalBottomSheet.setMessage(model);
                    modalBottomSheet.show(((FragmentActivity) mContext).getSupportFragmentManager(), ModalBottomSheet.TAG);
                }
                // Returning false leaves the long click unconsumed, so other handling of the event
                // still runs.
                return false;
            });
        }
    }

    /**
     * Messages whose photo URL equals the default constant get the bundled avatar drawable; any
     * other URL is fetched into the view by Picasso.
     */
    private void setAvatar(CircleImageView view, final Message model) {
        final String DEFAULT_AVATAR_URL = "";
        if (model.getPhotoUrl().equals(DEFAULT_AVATAR_URL)) {
            view.setImageDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.avatar));
        } else {
            Picasso.get().load(model.getPhotoUrl()).into(view);
        }
    }

    /**
     * Holds the row views found once at creation, so rebinding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final MaterialCardView chatCardView;
        private final CircleImageView chatUserAvatar;
        private final TextView chatMessageText;
        private final TextView chatMessageTime;
        private final TextView chatMessageName;

        private ViewHolder(View v) {
            super(v);
            chatCardView = v.findViewById(R.id.chat_card_view);
            chatUserAvatar = v.findViewById(R.id.chat_user_avatar);
            chatMessageText = v.findViewById(R.id.chat_message_text);
            chatMessageTime = v.findViewById(R.id.chat_message_time);
            chatMessageName = v.findViewById(R.id.chat_message_name);
        }
    }
}
