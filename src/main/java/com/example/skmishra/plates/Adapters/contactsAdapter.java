/*
 * Lists contacts, each with a name and an email, for the initial_invite screen; a null entry is
 * drawn as a header message instead of a contact. The selection is kept in mArraySelected, which
 * starts as the screen's mSelected list. Taps add or remove contacts, matched by email, and pass
 * the updated list back through setUpOtherRecyle. The isSelected flag switches what a tap does:
 * when it is true, a tap removes the contact from both the shown list and the selection; when it
 * is false, a tap toggles the contact's tick. onClick unboxes the flag, so setIsSelected must be
 * called before the first tap.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.initial_invite;
import com.example.skmishra.plates.Data.contactsClass;
import com.telviro.R;

import java.util.ArrayList;

public class contactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater mLayout;
    Context mContext;
    Boolean isSelected;
    public ArrayList<contactsClass> mArraySelected = new ArrayList<>();
    ArrayList<contactsClass> mArray  = new ArrayList<>();
    private final initial_invite inviteScreen;
    /**
     * The plate name for the header text; while it is null, the general invite message is shown
     * instead.
     */
    private String textCustom = null;

    public contactsAdapter(Context context, initial_invite invite) {
        mLayout = LayoutInflater.from(context);
        mContext = context;
        inviteScreen = invite;
        // Starts out as the same list as invite.mSelected. removeByEmail returns a new list,
        // so after any removal the two differ. The current list is handed back through
        // setUpOtherRecyle.
        mArraySelected = invite.mSelected;
    }



    public String getTextCustom() {
        return textCustom;
    }

    public void setTextCustom(String textCustom) {
        this.textCustom = textCustom;
    }
    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean selected) {
        isSelected = selected;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-null entries are contacts (type 1); a null entry gives type 0, the header message
        // row.
        if(mArray.get(position) != null) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setData(ArrayList<contactsClass> data) {
        mArray = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View v = mLayout.inflate(R.layout.custom_invite, parent, false);
            return new ViewHolder(v);
        } else {
            View v = mLayout.inflate(R.layout.custom_scrollable_rv_text, parent, false);
            return new ViewHolderMessage(v);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ViewHolder) {
            contactsClass cc = mArray.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The tick is hidden first so a recycled row doesn't keep the previous contact's tick.
            viewHolder.imageTick.setVisibility(View.GONE);
            if(cc.getName() != null || cc.getEmail() != null) {
                viewHolder.name.setText(cc.getName());
                viewHolder.email.setText(cc.getEmail());
                viewHolder.imageTick.setVisibility(View.GONE);
                // A contact counts as chosen if its own flag is set or if an entry with the same
                // email is in the screen's mSelected, so a different object for the same person
                // still shows a tick.
                if(cc.getSelected() || containsByEmail(cc , inviteScreen.mSelected)) {
                    viewHolder.imageTick.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ViewHolderMessage holderMessage = (ViewHolderMessage) holder;
            if(textCustom != null) {
                // For example, a textCustom of "Trip" gives "Invite friends to your plate Trip!".
                holderMessage.message.setText("Invite friends to your plate " + textCustom + "!");

            } else {
                holderMessage.message.setText("Plates is a lot more fun when you have your friends and family with you. Collaborate with them on events, projects or anything you love!");
            }
        }
    }

    class ViewHolderMessage extends RecyclerView.ViewHolder {
        TextView message;
        public ViewHolderMessage(View v) {
            super(v);
            message = v.findViewById(R.id.textView24);
        }
    }


    /**
     * Matching is by email string, not object identity. Each list entry's email is the receiver of
     * equals, so every entry in the list needs a non-null email.
     */
    public boolean containsByEmail( contactsClass cc, ArrayList<contactsClass> list) {
        for(int i = 0; i < list.size(); i++) {
            if(list.get(i).getEmail().equals(cc.getEmail())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list instead of changing the given one, so callers must store the result. Every
     * entry with that email is dropped, duplicates included.
     */
    public ArrayList<contactsClass> removeByEmail(contactsClass cc, ArrayList<contactsClass> list) {
        ArrayList<contactsClass> remaining = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            if(!list.get(i).getEmail().equals(cc.getEmail())) {
                remaining.add(list.get(i));
            }
        }
        return remaining;
    }
    @Override
    public int getItemCount() {
        return mArray.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView email;
        TextView name;
        ImageView imageTick;
        public ViewHolder(View itemView) {
            super(itemView);
            email = itemView.findViewById(R.id.email);
            name = itemView.findViewById(R.id.name);
            imageTick = itemView.findViewById(R.id.tickMark);
            RelativeLayout row = itemView.findViewById(R.id.relInvite);
            row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Removal mode: the row leaves this list and the contact leaves the selection, and the
            // screen is told with true.
            if(getIsSelected()) {
                contactsClass cc = mArray.get(getAdapterPosition());
                if(cc != null) {
                    mArray.remove(getAdapterPosition());
                    notifyItemRemoved(getAdapterPosition());
                    Log.e("Before Array", mArraySelected.toString());
                    mArraySelected = removeByEmail(cc,mArraySelected);
                    inviteScreen.setUpOtherRecyle(mArraySelected, true);
                    Log.e("After Array", mArraySelected.toString());
                }
            } else {
                // Toggle mode: the row stays and only its tick and flag change, and the screen
                // gets the updated selection with false.
                contactsClass cc = mArray.get(getAdapterPosition());
                if(cc != null) {
                    if(cc.getSelected() || containsByEmail(cc, inviteScreen.mSelected)) {
                        imageTick.setVisibility(View.GONE);
                        cc.setSelected(false);
                        mArraySelected = removeByEmail(cc, mArraySelected);
                    } else {
                        imageTick.setVisibility(View.VISIBLE);
                        cc.setSelected(true);
                        // Added to the current selection list. After any removal, that list is a
                        // new one and no longer the screen's mSelected.
                        mArraySelected.add(cc);
                    }
                    inviteScreen.setUpOtherRecyle(mArraySelected, false);
                }
            }
        }
    }


}
