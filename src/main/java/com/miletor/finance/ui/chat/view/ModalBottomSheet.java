/*
 * Presents a bottom sheet with send and cancel actions for one chat Message. Send hands the
 * message to the host's ItemClickListener and dismisses; cancel only dismisses. onAttach requires
 * the host context to implement the interface and throws otherwise, and onDetach drops the
 * reference. The message is supplied through setMessage before showing and restored from the
 * arguments in onCreate.
 */
package com.miletor.finance.ui.chat.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.miletor.finance.R;
import com.miletor.finance.ui.chat.models.Message;

public class ModalBottomSheet extends BottomSheetDialogFragment {

    /**
     * Implemented by the hosting activity, such as ChatActivity, to receive the message chosen in
     * the sheet.
     */
    public interface ItemClickListener {
        void onItemClick(Message message);
    }
    private ItemClickListener mListener;

    public static final String TAG = "ActionBottomDialog";

    private Message message;

    private TextView supportMessageCancel;
    private TextView supportMessageSend;

    /**
     * Returns a sheet with no message; setMessage has to be called before it is shown.
     */
    public static ModalBottomSheet newInstance() {
        return new ModalBottomSheet();
    }

    /**
     * The message is kept in the arguments, so a recreated sheet still passes it to the listener.
     * If this was never called, the listener receives null.
     */
    public void setMessage(Message message){
        this.message = message;
        Bundle arguments = new Bundle();
        // putSerializable takes a Serializable, so Message must implement it for this to compile.
        arguments.putSerializable("message", message);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field with the copy held in the arguments, which is the only copy a
        // recreated sheet has.
        if (getArguments() != null) message = (Message) getArguments().getSerializable("message");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        supportMessageSend = view.findViewById(R.id.support_message_send);
        supportMessageCancel = view.findViewById(R.id.support_message_cancel);

        // mListener is set in onAttach, which runs before the view exists, so it is set while
        // these buttons can be tapped.
        supportMessageSend.setOnClickListener(view1 -> {
            mListener.onItemClick(message);
            dismiss();
        });

        supportMessageCancel.setOnClickListener(view1 -> dismiss());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.standard_bottom_sheet, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Any host that does not implement ItemClickListener fails at attach time with a
        // RuntimeException instead of later on a tap.
        if (context instanceof ItemClickListener){
            mListener = (ItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity reference so the detached sheet does not hold it.
        mListener = null;
    }
}
