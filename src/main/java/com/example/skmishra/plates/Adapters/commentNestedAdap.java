/*
 * Shows a post's comments in a RecyclerView, drawing each non-null list entry as a comment row and
 * each null entry as a loading row. setData keeps the caller's list itself rather than a copy, so
 * deletions made here also remove from that same list. A scroll listener added in the constructor
 * calls the commentsLoadMore callback when the user scrolls down at the end, so setmLoadMore has
 * to be called before that first happens. A tap on a row opens the author's profile, and the
 * delete button asks for confirmation, asks the server through platesPosts to delete the comment
 * and then removes the row.
 */
package com.example.skmishra.plates.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.commentRv;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Interface.commentsLoadMore;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Network.platesPosts;
import com.example.skmishra.plates.Network.platesUser;
import com.example.skmishra.plates.Network.platesVolley;
import com.telviro.R;

import java.util.ArrayList;

public class commentNestedAdap extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater mLayoutInflater;
    private final Context mContext;
    ArrayList<commentRv> mArrayList = new ArrayList<>();
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_PROG = 1;
    commentsLoadMore mLoadMore;
    public Boolean canLoad = true;
    public void setmLoadMore(commentsLoadMore mLoadMore) {
        this.mLoadMore = mLoadMore;
    }

    public commentNestedAdap(Context context, RecyclerView recyclerView){
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false only when the list sits at its bottom edge, and
                // dy > 0 limits this to downward scrolling. Every scroll event that meets both
                // conditions calls onLoadMore again, so the callback can be called repeatedly
                // while the user keeps dragging at the end.
                if(!recyclerView.canScrollVertically(1) && dy > 0) {
                    mLoadMore.onLoadMore();
                }
            }
        });

    }

    /**
     * The list is stored by reference and every row is redrawn, so later changes the caller makes
     * to this list show up on the next bind.
     */
    public void setData(ArrayList<commentRv> mArray){
        mArrayList = mArray;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_ITEM) {
            View v = mLayoutInflater.inflate(R.layout.custom_coment, parent, false);
            return new CommeView(v);
        } else {
            View v = mLayoutInflater.inflate(R.layout.custom_end_pb, parent, false);
            return new progress(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row; any other entry is a comment.
        if(mArrayList.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, and it matches the entry because onCreateViewHolder
        // chose it from getItemViewType for the same position.
        if(holder instanceof CommeView) {
            commentRv crv = mArrayList.get(position);
            CommeView commeView = (CommeView) holder;
            // The placeholder is set first because a recycled row still shows the previous
            // comment's photo until the new one arrives.
            commeView.img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
            commeView.body.setText(crv.getBody());
            commeView.name.setText(crv.getName());
            commeView.time.setText(crv.getTime());
            // Delete starts hidden on every bind so a recycled row never keeps it. It is shown
            // when the comment's user id equals the signed-in id from platesUser, and also when
            // the comment has no user id at all.
            commeView.delete.setVisibility(View.GONE);
            platesUser pu =new platesUser();
            if(crv.getUserID() != null) {
                if(crv.getUserID().equals(pu.getUserId(mContext))) {
                    commeView.delete.setVisibility(View.VISIBLE);
                }
            } else {
                commeView.delete.setVisibility(View.VISIBLE);
            }
            platesVolley pv = new platesVolley();
            // The view is tagged with the photo it now waits for, so a late photo of the comment it
            // showed before is dropped.
            commeView.img.setTag(crv.getProfilePhoto());
            // With no photo URL, no request is made and the placeholder stays.
            if(crv.getProfilePhoto() != null) {
                pv.makeImageRequest(crv.getProfilePhoto(), new VolleyRespImage() {
                    @Override
                    public void onSuccess(Bitmap response) {
                        if (crv.getProfilePhoto().equals(commeView.img.getTag()))
                            commeView.img.setImageBitmap(response);
                    }
                });
            }

        } else {
            progress pro = (progress) holder;
            pro.pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    class progress extends RecyclerView.ViewHolder {
        RelativeLayout pb;
        public progress(View itemView) {
            super(itemView);
            pb = itemView.findViewById(R.id.feedEndProg);
        }
    }

    class CommeView extends RecyclerView.ViewHolder {
        RelativeLayout mre;
        TextView name;
        TextView body;
        TextView time;
        ImageView img;
        RelativeLayout delete;

        public CommeView(View itemView) {
            super(itemView);
            mre = itemView.findViewById(R.id.mrel);
            name = itemView.findViewById(R.id.nameBody);
            body = itemView.findViewById(R.id.commentBody);
            time = itemView.findViewById(R.id.time);
            img = itemView.findViewById(R.id.profile_image);
            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Are you sure that you want to delete this comment ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The wait dialog can't be cancelled by the user, and only the
                            // onSuccess callback below closes it.
                            final ProgressDialog progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage("Please Wait");
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            // The comment is looked up only after the user confirms, by the row's
                            // adapter position at that moment, so the id belongs to whatever
                            // comment now sits in this row.
                            String id = mArrayList.get(getAdapterPosition()).getId();

                            platesPosts pp = new platesPosts();
                            pp.deleteComment(id, new onDeletePost() {
                                @Override
                                public void onSuccess(String response) {
                                    progressDialog.dismiss();
                                    Toast.makeText(mContext,"Comment deleted successfully",Toast.LENGTH_LONG).show();
                                    // The row is removed by its adapter position at the time the
                                    // server answers, not the position from when the dialog was
                                    // opened.
                                    deleteItem(getAdapterPosition());
                                }
                            });

                        }
                    }).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            });
            mre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the author's profile with their id and full name, and with a larger
                    // photo URL when the comment has a photo.
                    commentRv cm =  mArrayList.get(getAdapterPosition());
                    Intent prof = new Intent(mContext, profile.class);
                    prof.putExtra("id", cm.getUserID());
                    prof.putExtra("full", cm.getName());
                    if(cm.getProfilePhoto() != null) {
                        String modified = cm.getProfilePhoto();
                        // String.replace changes every occurrence, so ".../thumb/a.jpg" becomes
                        // ".../medium/a.jpg".
                        modified = modified.replace("thumb", "medium");
                        prof.putExtra("imgUrl", modified);
                    }
                    mContext.startActivity(prof);
                }
            });
        }
    }

    /**
     * notifyItemRemoved, rather than a full refresh, lets RecyclerView animate only that row out
     * and move the later rows up.
     */
    private void deleteItem(int position) {
        mArrayList.remove(position);
        notifyItemRemoved(position);
    }

}
