/*
 * Supplies a RecyclerView with the main feed. Each position becomes a post card, an invite-new
 * page, a plain progress row or an upload-progress row. Non-null entries are posts when their type
 * is "1" and invite pages otherwise; null entries become the upload row while
 * UploadStatusIndicator.isCurrentlyUploading is set, and a progress row otherwise. The owner sets
 * public fields (delegate, safe-area rectangle, top padding, feed type), which are handed to the
 * holders at bind time. Every data change notifies the whole list.
 */
package com.example.skmishra.plates.Adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Data.UploadStatusIndicator;
import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Interface.ParentUIElementDelegate;
import com.example.skmishra.plates.ViewHolders.Feed.FeedInvNewViewHolder;
import com.example.skmishra.plates.ViewHolders.Feed.FeedPostsViewHolder;
import com.example.skmishra.plates.ViewHolders.Feed.FeedProgressViewHolder;
import com.example.skmishra.plates.ViewHolders.Feed.FeedUploadStatusIndicator;
import com.telviro.R;

import java.util.ArrayList;

public class mainFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /// View Types
    private final static int VIEW_PROG = 0;
    /**
     * These values link getItemViewType to onCreateViewHolder; the holder class then decides which
     * branch of onBindViewHolder runs.
     */
    private final static int VIEW_ITEM = 1;
    private final static int VIEW_INVNEW = 2;
    private final static int VIEW_UPLOAD_PROGRESS = 3;

    /// Variables
    public int deviceTopSafeAreaPadding;
    /**
     * After setData this is the caller's own list, so changes made by either side are seen by
     * both.
     */
    public ArrayList<mainFeedData> mFeedPosts = new ArrayList<mainFeedData>();
    /**
     * When non-null, each post card aligns its UI to these insets at bind time; when null, no
     * alignment is made.
     */
    public Rect safeRectangle;
    LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Handed to each post holder at bind time, but only when non-null.
     */
    public ParentUIElementDelegate parentUiDelegateListener;
    /**
     * Passed to every post card when it loads, so the same post can be shown according to which
     * feed is active.
     */
    public feed.FeedType currentFeedType;

    public mainFeedAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public feed.FeedType getCurrentFeedType() {
        return currentFeedType;
    }

    public void setCurrentFeedType(feed.FeedType currentFeedType) {
        this.currentFeedType = currentFeedType;
    }

    public void setData(ArrayList<mainFeedData> data) {
        mFeedPosts = data;
        // The caller's list is kept, not copied. Its size may differ from the old one, so the
        // whole list is announced.
        notifyDataSetChanged();
    }

    /**
     * The whole list is announced, as rows were added; the given start and count are not relied on.
     */
    public void updateData(ArrayList<mainFeedData> feedData, Integer insertStart, Integer insertCount) {
        mFeedPosts = feedData;
        notifyDataSetChanged();
    }

    public void clearData() {
        // The list is cleared in place. Because setData keeps the caller's list, this also empties
        // the list the caller holds.
        mFeedPosts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        /// If the post being processed is not null...
        /// show the feed posts
        if (mFeedPosts.get(position) != null){

            // A null type or any value other than "1" (for example "2") falls to the invite-new
            // page.
            mainFeedData singleFeedPost = mFeedPosts.get(position);

            /// 1 -> Feed Posts
            /// 2 -> Invite New
            if( singleFeedPost.getType() != null && singleFeedPost.getType().equals("1")) {
                /// processing post
                return VIEW_ITEM;
            } else {
                /// processing invite-new page
                return VIEW_INVNEW;
            }

        } else {
            // The static flag is read each time a type is asked for, so the same null row can
            // change between upload and plain progress across rebinds.
            if (UploadStatusIndicator.isCurrentlyUploading){
                return VIEW_UPLOAD_PROGRESS;
            } else {
                return VIEW_PROG;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

            // Any value not matched below, which currently means VIEW_INVNEW, falls to the invite
            // layout.
            if (viewType == VIEW_ITEM) {
                v = mLayoutInflater.inflate(R.layout.custom_feed_med, parent, false);
                return new FeedPostsViewHolder(v, mContext);
            } else if(viewType == VIEW_PROG){
                v = mLayoutInflater.inflate(R.layout.custom_end_pb, parent, false);
                return new FeedProgressViewHolder(v);
            } else if(viewType == VIEW_UPLOAD_PROGRESS) {
                v = mLayoutInflater.inflate(R.layout.custom_feed_upload_progress, parent, false);
                return new FeedUploadStatusIndicator(v, mContext);
            } else {
                /// currently means VIEW_INVNEW
                v = mLayoutInflater.inflate(R.layout.custom_feed_invnew, parent, false);
                return new FeedInvNewViewHolder(v, mContext);
            }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This is null for progress and upload rows; only the post and invite branches use it.
        final mainFeedData mPost = mFeedPosts.get(position);
        if (holder instanceof FeedPostsViewHolder) {
            /// set the parentUiDelegate listener on our singleCardPost
            if (parentUiDelegateListener != null) {
                ((FeedPostsViewHolder) holder).setParentUiDelegateListener(parentUiDelegateListener);
            }
            mFeedPosts.get(position).setPristineToggle(false);
            final FeedPostsViewHolder singleCardPost = ((FeedPostsViewHolder) holder);
            singleCardPost.loadPost(mPost, this.getCurrentFeedType());
            // The insets are applied after loadPost so they act on the card as loaded; without a
            // rectangle the card keeps its default layout.
            if (safeRectangle != null) {
                singleCardPost.alignUiElementsAccordingToInsets(safeRectangle);
            }
        } else if (holder instanceof FeedInvNewViewHolder) {
            ((FeedInvNewViewHolder) holder).loadPage(mPost);
        } else if (holder instanceof FeedProgressViewHolder) {
            ((FeedProgressViewHolder) holder).pb.setVisibility(View.VISIBLE);
        } else if (holder instanceof FeedUploadStatusIndicator) {
            ((FeedUploadStatusIndicator) holder).setParentHeight(deviceTopSafeAreaPadding);
            ((FeedUploadStatusIndicator) holder).updateProgress();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entry's hashCode, so two entries that hash equal share an id.
        return mFeedPosts.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // Null placeholder rows are counted along with posts and invite pages.
        return mFeedPosts.size();
    }
}
