/*
 * Binds one post of a feed into a full-screen row and lets the user swipe sideways through more
 * posts from the same plate inside that one row. loadPost resets the row and takes the post it is
 * given as the anchor; its nextPosts list grows as posts are fetched from the server. currentPost
 * is whichever entry is on screen, and every click handler reads it at click time, so handlers
 * follow swipes without being re-added. A tap either starts an ExoPlayer video or opens a zoomable
 * uncropped copy of the photo. The overflow menu edits, deletes, reports or shares the post. Call
 * setParentUiDelegateListener before the user can zoom, open a caption or delete, because those
 * paths call the delegate without a null check.
 */
package com.example.skmishra.plates.ViewHolders.Feed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.easyandroidanimations.library.FadeInAnimation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.example.skmishra.plates.Activities.comments_singleton;
import com.example.skmishra.plates.Activities.feed;
import com.example.skmishra.plates.Activities.likers;
import com.example.skmishra.plates.Activities.plates_singleton;
import com.example.skmishra.plates.Activities.profile;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Data.mainFeedData;
import com.example.skmishra.plates.Data.singleImageData;
import com.example.skmishra.plates.Dialog.expandedCaption;
import com.example.skmishra.plates.Interface.ParentUIElementDelegate;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SwipeGests;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Network.platesPlates;
import com.example.skmishra.plates.Network.platesPosts;
import com.example.skmishra.plates.Network.platesVolley;
import com.example.skmishra.plates.PlatesApplication;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.gson.Gson;
import com.telviro.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The view lookups happen once per holder in the constructor; every later bind and swipe only
 * changes their contents, visibility and listeners.
 */
public class FeedPostsViewHolder extends RecyclerView.ViewHolder {


    private final String TAG = "FeedPostViewHolder";
    /**
     * Used for resources, Glide loads, dialogs and every startActivity call made by the click
     * handlers.
     */
    Context mContext;


    Fonts mFonts;
    /**
     * Only the general feed shows the plate name row and can show the premier recommendation.
     */
    feed.FeedType currentFeedType;
    Button recommendedSubscribeButton;
    RelativeLayout recommendedLayout;
    TextView mainName, date, caption, plateName, liketext, commentText;
    ImageView proPic, mainView, vidPlay, hrtIco, chatIco;
    RelativeLayout threDots, mRel, comWrap, likeTextWrap, likeImWrap, mRelPlateName,
            postsBottomSection;
    CircularProgressView circularProgressView;
    PhotoViewAttacher photoViewAttacher;
    RelativeLayout captionWrap;
    /**
     * Set by loadCurrentPostsVideo and cleared by stopVideo; a tap starts playback only while it
     * is false.
     */
    Boolean isPlaying = false;
    /**
     * The post on screen: the bound post when currentPageIndex is -1, otherwise nextPosts at that
     * index.
     */
    private mainFeedData currentPost;
    /**
     * Holds the current player's audio renderer so toggleMuteStatus can send volume messages to
     * it; it is replaced on each new video.
     */
    private TrackRenderer[] audioRenderer;
    /**
     * -1 means the bound post itself; 0 to size minus 1 index its nextPosts list.
     */
    int currentPageIndex;
    /**
     * The post passed to loadPost. Swipes never replace it, and fetched posts are appended to its
     * nextPosts list.
     */
    private mainFeedData currentPostWithOldPosts;
    /**
     * Stops a second fetch from starting while one is pending.
     */
    boolean newPostsLoadRequestInProgress = false;
    /**
     * Null until the first video tap; stopVideo releases whatever player it holds.
     */
    ExoPlayer exoPlayer = null;
    private boolean isAudioCurrentlyMute = false;
    /**
     * mainViewPristine shows the uncropped zoomable photo; muteControls shows while audio plays
     * and muteControllsMuted while it is muted.
     */
    private final ImageView mainViewPristine, muteControllsMuted, muteControls;
    /**
     * Receives hide and show events for zoom and caption changes, and the delete event with this
     * row's adapter position.
     */
    ParentUIElementDelegate mParentUiElementListener;
    private final SurfaceView videoView;

    /**
     * 64 * 1024 = 65,536 bytes per allocator segment; with 256 segments the sample source may
     * buffer 16,777,216 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    private final RelativeLayout comTextWrap;
    /**
     * Kept as the parent passed to the inflater in editPost, so the edit layout gets layout params
     * without being attached.
     */
    private final View itemView;

    /**
     * Only looks up views and loads fixed icons; no post is bound yet, so loadPost must run before
     * any listener can be touched.
     */
    public FeedPostsViewHolder(final View itemView, Context mContext) {
        super(itemView);
        this.mContext = mContext;
        this.itemView = itemView;


        //setting fonts
        mFonts = new Fonts();
        recommendedSubscribeButton = itemView.findViewById(R.id.recommendedButton);
        recommendedLayout = itemView.findViewById(R.id.recommendedLayout);
        mFonts.setRalewayBold(PlatesApplication.getAppContext(), recommendedSubscribeButton);
        mainName = itemView.findViewById(R.id.mainName);
        date = itemView.findViewById(R.id.date);
        caption = itemView.findViewById(R.id.descText);
        proPic = itemView.findViewById(R.id.profile_image);
        mainView = itemView.findViewById(R.id.mainImageFeed);
        mainViewPristine = itemView.findViewById(R.id.mainImageFeedNoCrop);
        vidPlay = itemView.findViewById(R.id.vidplay);
        plateName = itemView.findViewById(R.id.plateName);
        liketext = itemView.findViewById(R.id.heartText);
        likeTextWrap = itemView.findViewById(R.id.likeWrap);
        commentText = itemView.findViewById(R.id.comText);
        hrtIco = itemView.findViewById(R.id.heartIco);
        chatIco = itemView.findViewById(R.id.chatIco);
        threDots = itemView.findViewById(R.id.threeDots);
        // These drawables are the same for every post, so they are loaded once here rather than on
        // each bind.
        Glide.with(mContext).load(R.drawable.chat).into(chatIco);
        Glide.with(mContext).load(R.drawable.dthree).into((ImageView) (itemView.findViewById(R.id.anxc)));
        Glide.with(mContext).load(R.drawable.vidplay).into((vidPlay));
        mRel = itemView.findViewById(R.id.relFeedMmain);
        comWrap = itemView.findViewById(R.id.comWrap);
        comTextWrap = itemView.findViewById(R.id.comTextWrap);
        likeImWrap = itemView.findViewById(R.id.hrtIcoWrap);
        mRelPlateName = itemView.findViewById(R.id.relativeLayout7);
        videoView = itemView.findViewById(R.id.videoView);
        circularProgressView = itemView.findViewById(R.id.progress_view);
        muteControls = itemView.findViewById(R.id.muteControlls);
        postsBottomSection = itemView.findViewById(R.id.relFeedPers);
        Glide.with(mContext).load(R.drawable.ic_volume_up_white_48dp).into(muteControls);
        muteControllsMuted = itemView.findViewById(R.id.muted);
        Glide.with(mContext).load(R.drawable.ic_volume_off_white_48dp).into(muteControllsMuted);
        captionWrap = itemView.findViewById(R.id.captionWrap);

        // The GPU surface type is set before ExoPlayer is given this holder's surface in
        // loadCurrentPostsVideo.
        videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        mFonts.setRobotoSemiBold(mContext, mainName);
    }


    /**
     * Entry point for each bind. currentPost must be assigned before resetAndReleaseUIObjects,
     * which writes its pristine flag.
     */
    public void loadPost(mainFeedData currentPost, feed.FeedType type) {
        currentFeedType = type;
        // A fresh bind always starts at the anchor post, whatever page the recycled row was on.
        currentPageIndex = -1;
        this.currentPost = currentPost;
        this.currentPostWithOldPosts = currentPost;
        resetAndReleaseUIObjects();
        Log.e("Current Feed Type", type + "");
        // In feeds other than general the plate name row is hidden, and handlePremierPosts returns
        // early as well.
        if (type == feed.FeedType.general) {
            mRelPlateName.setVisibility(View.VISIBLE);
            plateName.setText(currentPost.getPlateName());
        } else mRelPlateName.setVisibility(View.GONE);

        // Handlers are added last, so the caption listener that handleAndSetExtendedCaption may
        // clear is set again for the new post.
        updatePostDetails();
        handlePremierPosts();
        addClickHandlers();
    }

    /**
     * Shared by loadPost and both swipes, so it refreshes everything that differs between two
     * posts of the same plate.
     */
    private void updatePostDetails() {
        // A video still playing from the post swiped away stops, and the photo view comes back.
        if (isPlaying) stopVideo();
        handleAndSetExtendedCaption();
        date.setText(currentPost.getDate());
        setMainUploadedPhoto();
        // A null author name marks a post whose details were never fetched; the server reply fills
        // them and then calls updateSecondaryDetails itself.
        if (currentPost.getAuthorName() == null) fetchExtraDetailsServer();
        else updateSecondaryDetails();

    }

    /**
     * Fills the fields that depend on fetched details: author name, counts, heart state and
     * avatar.
     */
    private void updateSecondaryDetails() {
        mainName.setText(currentPost.getAuthorName());
        setComments();
        setLikes();
        setAuthorPic();
    }

    public void setParentUiDelegateListener(ParentUIElementDelegate parentUiDelegate) {
        this.mParentUiElementListener = parentUiDelegate;
    }

    /**
     * Hides the caption and tells the parent to hide its UI; used when a photo is zoomed.
     */
    private void hideParentUi() {
        captionWrap.setVisibility(View.GONE);
        new SlideOutAnimation(captionWrap).setDuration(500);
        mParentUiElementListener.onParentHide();
    }

    /**
     * Reverses hideParentUi, and runs when zoom ends, when a caption dialog closes, or when a bind
     * finds the row still zoomed.
     */
    private void showParentUi() {
        captionWrap.setVisibility(View.VISIBLE);
        new SlideInAnimation(captionWrap).setDuration(300);
        mParentUiElementListener.onParentShow();
    }

    /**
     * Releases the player and shows the photo view in place of the video and its controls.
     */
    private void stopVideo() {
        // The reference is not cleared here, so a later stop releases the same player again until
        // a new one is built.
        if (exoPlayer != null) exoPlayer.release();
        videoView.setVisibility(View.GONE);
        isPlaying = false;
        circularProgressView.setVisibility(View.GONE);
        muteControls.setVisibility(View.GONE);
        muteControllsMuted.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        // A new video plays aloud; toggleMuteStatus mutes when this is true.
        isAudioCurrentlyMute = true;
    }

    /**
     * Puts a recycled row back to placeholders before the new post loads, so no image, avatar or
     * count of the previous post stays visible.
     */
    private void resetAndReleaseUIObjects() {
        stopVideo();
        vidPlay.setVisibility(View.GONE);
        // A row left in zoomed mode gets its caption and the parent's UI back.
        if (mainViewPristine.getVisibility() == View.VISIBLE) showParentUi();
        mainViewPristine.setVisibility(View.GONE);
        mainView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.template_photo));
        proPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));

        // The counts read "0" until setComments and setLikes run, which may wait for the details
        // fetch.
        liketext.setText("0");
        commentText.setText("0");

        // A false flag lets the next tap on the photo open zoom for this post.
        currentPost.setPristineToggle(false);

        // Every bind starts hidden; handlePremierPosts shows the recommendation again when this
        // post qualifies.
        hideRecommended();
    }

    /**
     * Takes insets in pixels. The subscribe button is pinned to the top end and pushed down by the
     * top inset plus 4 dp; the bottom section is pinned to the bottom with its margin set to the
     * bottom inset.
     */
    public void alignUiElementsAccordingToInsets(Rect rect) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, UiTweaks.convertDpToPixel(30, mContext));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = UiTweaks.convertDpToPixel(UiTweaks.convertPixelsToDp(rect.top, mContext) +
                UiTweaks.convertDpToPixel(4, mContext), mContext);
        layoutParams.setMarginEnd(UiTweaks.convertDpToPixel(16, mContext));
        recommendedSubscribeButton.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams footerLayoutParams=new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int bottomInset=rect.bottom;
        Log.e("Bottom Footer", bottomInset + "");
        // The bottom inset is used as given in pixels, without a dp conversion.
        footerLayoutParams.bottomMargin=bottomInset;
        int sidePadding=UiTweaks.convertDpToPixel(5,mContext);
        // The bottom section gets 5 dp of side padding and none above or below.
        postsBottomSection.setPadding(sidePadding,0,sidePadding,0);
        postsBottomSection.setLayoutParams(footerLayoutParams);
    }

    private void hideRecommended() {
        recommendedLayout.setVisibility(View.GONE);
        recommendedSubscribeButton.setVisibility(View.GONE);
    }

    private void showRecommended() {
        recommendedLayout.setVisibility(View.VISIBLE);
        recommendedSubscribeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only a premier value of exactly "1" shows the recommendation; null or any other value leaves
     * it hidden from the reset.
     */
    private void handlePremierPosts() {
        if (this.currentFeedType != feed.FeedType.general) return;
        if (currentPost.getPremier() != null && currentPost.getPremier().equals("1")) {
            currentPost.setUpMem(1);
            // A missing following status defaults to "-1" before the subscribe button can read it.
            if (currentPost.getPlatesFollowingStatus() == null)
                currentPost.setPlatesFollowingStatus("-1");
            showRecommended();
        }
    }

    /**
     * The count is a string from the post and is shown unchanged.
     */
    private void setComments() {
        Log.e("Current Comment Count", currentPost.getCommentCount());
        commentText.setText(currentPost.getCommentCount());
    }

    /**
     * The selected heart shows when getPojo is true; the like handler flips the same flag.
     */
    private void setLikes() {
        liketext.setText(currentPost.getLikeCount());
        if (currentPost.getPojo()) hrtIco.setImageResource(R.drawable.heartsel);
        else hrtIco.setImageResource(R.drawable.heart);
    }

    /**
     * Captures the post so a reply that arrives after a swipe or rebind is dropped.
     */
    private void setAuthorPic() {
        final mainFeedData requestedPost = currentPost;
        // The default avatar shows until this author's picture arrives, so a swipe does not keep
        // the previous author's; an empty author picture leaves it.
        proPic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.prop));
        // An empty picture URL skips the request and leaves the default avatar.
        if (!currentPost.getAuthorPic().equals("")) {
            new platesVolley().makeImageRequest(currentPost.getAuthorPic(), new VolleyRespImage() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Swiped or rebound meanwhile: the picture is another post's author.
                    if (requestedPost == currentPost) proPic.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Sizes the image view from the post's video dimensions, loads the stored image, and for
     * preview images also starts a full-size load.
     */
    private void setMainUploadedPhoto() {
        Log.e("Loading....", currentPost.getUid());
        // A full-size load still running for the post shown before must not replace this one.
        Picasso.get().cancelRequest(target);
        // An empty uid skips all loading, leaving the image view as it was.
        if (!currentPost.getUid().equals("")) {
            // Without both dimensions nothing is loaded and the view keeps whatever image it
            // shows.
            if (currentPost.getVideoHeight() == null || currentPost.getVideoWidth() == null) return;
            // Width is always the screen width; needToPreserve decides between wrap_content and
            // match_parent height.
            if (needToPreserve(currentPost.getVideoHeight(), currentPost.getVideoWidth())) {
                ViewGroup.LayoutParams params;
                params = mainView.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.width = UiTweaks.getCurrentScreenDimensions().x;
                mainView.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params;
                params = mainView.getLayoutParams();
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.width = UiTweaks.getCurrentScreenDimensions().x;
                mainView.setLayoutParams(params);
            }
            // The stored image loads first; for previews the full-size load below replaces it when
            // it arrives.
            new platesVolley().picassoImageLoad(mainView, currentPost.getUid());
            if (currentPost.isUidPreview)
                loadHigherQualityPhoto();
        }
    }

    /**
     * Kept in a field because Picasso holds targets weakly; it is also the handle that
     * setMainUploadedPhoto cancels on the next post.
     */
    private final Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Writes the full-size bitmap over the stored image in the same view.
            mainView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed full-size load is only logged, so the stored image stays.
            Log.e("Failed", " Higher quality photo" + e.getLocalizedMessage());

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Derives the full-size URL from the stored one by dropping the size markers, so
     * "x_medium.jpg" or "x_thumb.jpg" becomes "x.jpg", then switches the scheme to https.
     */
    private void loadHigherQualityPhoto() {
        String fullSizeUrl = currentPost.getUid().replace("_medium", "");
        fullSizeUrl = fullSizeUrl.replace("_thumb", "");
        fullSizeUrl = new platesVolley().replaceHttpWithHttps(fullSizeUrl);
        Log.i(TAG, "Loading higher quality photo " + fullSizeUrl);
        Picasso.get().load(fullSizeUrl).into(target);
        // Tagging the view keeps one more strong reference to the target while the load runs.
        mainView.setTag(target);

    }

    /**
     * Fetches the details of one post by id and copies them into the post object, so later binds
     * of the same object skip the request.
     */
    private void fetchExtraDetailsServer() {
        final mainFeedData requestedPost = currentPost;
        new platesPosts().getPhotoSingleton(currentPost.getId(), new VolleyResponse() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(String result) {
                // Swiped on meanwhile: the details are not this post's, so its next bind asks again.
                if (requestedPost != currentPost) return;
                Log.e("SinglePost", result);
                Gson gson = new Gson();
                // Gson maps the reply onto singleImageData; the fields below are copied one by one
                // onto the list post.
                singleImageData details = gson.fromJson(result, singleImageData.class);
                Log.e("Data", details.toString());
                currentPost.setPlatePrivacy(details.getPlatePrivacy());
                currentPost.setLikeCount(details.getLikeCount());
                currentPost.setCommentCount(details.getCommentCount());
                currentPost.setPojo(details.getPojo());
                currentPost.setAuthorName(details.getAuthorName());
                currentPost.setAuthorPic(details.getAuthorPic());
                currentPost.setUserId(details.getUser_id());
                currentPost.setOwner(details.getOwner());
                currentPost.setCaption(details.getCaption());
                // The full caption is set directly, without the 30-word shortening that
                // handleAndSetExtendedCaption applies.
                setCaption(details.getCaption());
                updateSecondaryDetails();
            }
        });
    }

    /**
     * Returns false only when the image is taller than wide and its height is above the threshold.
     * For example, 1080 wide by 1920 high gives false and a match_parent height, while 1080 by
     * 1080, or any image no taller than the threshold, gives true and wrap_content.
     */
    private boolean needToPreserve(int height, int width) {
        double heightThreshold = 1175.4456;
        Log.e("Tag", "Height: " + height + " Width:" + width + " Check:" + (heightThreshold));
        return (height <= width || !(height > heightThreshold));
    }

    /**
     * The caption is parsed as HTML so its links become spans; the white link color and
     * LinkMovementMethod make them visible and tappable.
     */
    private void setCaption(String caption) {
        this.caption.setText(Html.fromHtml(caption));
        this.caption.setLinkTextColor(Color.parseColor("#ffffff"));
        this.caption.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Captions longer than 30 words become their first ten words plus a bold "... more" marker,
     * limited to three lines; a tap on the caption then opens the full text.
     */
    private void handleAndSetExtendedCaption() {
        String processed_caption = "";
        String caption = currentPost.getCaption();
        // With 31 words the caption is cut to ten; with exactly 30 it is shown whole.
        if (getNoOfWords(caption) > 30) {
            this.caption.setMaxLines(3);
            String cap_10words = getFirst10Words(caption);
            processed_caption = cap_10words + " <strong><font color='#ede9e9'> ... more </font></strong>";
        } else {
            processed_caption = caption;
            // loadPost and the swipes re-add a caption listener after this, so that listener checks
            // the word count itself rather than relying on this being cleared.
            this.caption.setOnClickListener(null);
        }
        setCaption(processed_caption);
    }

    private int getNoOfWords(String str) {
        // Splits on single spaces only, so "a  b" counts three tokens and an empty string counts
        // one.
        return str.split(" ").length;
    }

    private String getFirst10Words(String contents) {
        // Matches up to ten runs of non-space characters, each with any whitespace after it, so
        // the result can end in a space.
        Pattern p = Pattern.compile("([\\S]+\\s*){1,10}");
        Matcher m = p.matcher(contents);
        // The result is not checked; on a string with no non-space character, group throws
        // IllegalStateException. Callers reach this only for captions over 30 words.
        m.find();
        return m.group();
    }

    /**
     * Listeners are set again on each bind, replacing those of the previous post on the same
     * views.
     */
    private void addClickHandlers() {
        addLikeClickHandler();
        addPlateNameClickHandler();
        addCommentClickHandler();
        addProfileRedirectionHandler();
        addOverflowOptionsClickHandler();
        addCaptionClickHandler();
        addPremierSubscribeButtonClickHandler();

        // The swipe listener also handles taps on the main area, for video playback and photo
        // zoom.
        addSwipeClickLayoutListener();
    }

    private void addPremierSubscribeButtonClickHandler() {
        recommendedSubscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // followUnfollow returns the new status, which is kept on the post so later taps
                // start from it.
                String newStatus = new platesPlates().followUnfollow(recommendedSubscribeButton, currentPost, mContext);
                currentPost.setPlatesFollowingStatus(newStatus);
            }
        });

        recommendedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(PlatesApplication.getAppContext(), "Recommended Post", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void addCaptionClickHandler() {
        // Wrapped in a one-element array so the click listener below can replace the dialog it
        // refers to.
        final expandedCaption[] dialog = {new expandedCaption(mContext, R.style.DialogTheme, currentPost)};
        // The cancel and dismiss listeners bring back the caption and the parent UI after the
        // expanded caption closes.
        dialog[0].setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showParentUi();
                    }
                });
        dialog[0].setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showParentUi();
                    }
                }
        );
        Log.e(TAG, "Adding caption click handler");
        caption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String caption = currentPost.getCaption();
                Log.e(TAG, "Caption clicked " + caption + " " + getNoOfWords(currentPost.getCaption()));
                // Uses the same over-30-word rule as handleAndSetExtendedCaption, so only
                // shortened captions open the dialog, whatever listener state the caption view
                // has.
                if (getNoOfWords(currentPost.getCaption()) > 30) {
                    // A new dialog is built for each tap so it shows the post current at tap time,
                    // not the one bound when the handler was added.
                    dialog[0] = new expandedCaption(mContext, R.style.DialogTheme, currentPost);
                    dialog[0].show();
                }
            }
        });
    }

    private void addPlateNameClickHandler() {
        mRelPlateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the plate of the post on screen, which may be a swiped-to post rather than
                // the bound one.
                Intent intent = new Intent(mContext, plates_singleton.class);
                intent.putExtra("id", currentPost.getPlatesId());
                mContext.startActivity(intent);
            }
        });
    }

    private void addLikeClickHandler() {
        likeImWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The like count must be a numeric string; anything else makes parseInt throw a
                // NumberFormatException.
                int currentLikeCount = Integer.parseInt(currentPost.getLikeCount());
                // Updates the heart and the count locally before the request, for example 12
                // becomes 13 on like and 11 on unlike.
                if (!currentPost.getPojo()) {
                    // Grows the heart area from zero to full size around its center over 420 ms;
                    // only liking animates.
                    ScaleAnimation sca = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
                            0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    sca.setDuration(420);
                    sca.setFillAfter(true);
                    hrtIco.setImageResource(R.drawable.heartsel);
                    currentPost.setPojo(true);
                    view.startAnimation(sca);
                    String newLike = String.valueOf(currentLikeCount + 1);
                    currentPost.setLikeCount(newLike);
                    liketext.setText(newLike);

                } else {
                    hrtIco.setImageResource(R.drawable.heart);
                    currentPost.setPojo(false);
                    String newLike = String.valueOf(currentLikeCount - 1);
                    currentPost.setLikeCount(newLike);
                    liketext.setText(newLike);

                }
                // The same likePost request is sent for both like and unlike, and its reply is not
                // used.
                new platesPosts().likePost(currentPost.getId(), mContext, new onLikePost() {
                    @Override
                    public void onSuccess(String msg) {
                    }
                });
            }
        });


        likeTextWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the count opens the list of likers, while tapping the heart toggles the
                // like.
                Intent i = new Intent(mContext, likers.class);
                i.putExtra("post_id", currentPost.getId());
                mContext.startActivity(i);
            }
        });
    }

    private void addCommentClickHandler() {
        comWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon area and the count area both open the comments screen for the post on
                // screen.
                Intent i = new Intent(mContext, comments_singleton.class);
                i.putExtra("post_id", currentPost.getId());
                mContext.startActivity(i);
            }
        });

        comTextWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, comments_singleton.class);
                i.putExtra("post_id", currentPost.getId());
                mContext.startActivity(i);
            }
        });
    }

    private void addProfileRedirectionHandler() {
        proPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectAuthorProfile();
            }
        });

        mainName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                redirectAuthorProfile();
            }
        });
    }

    /**
     * Opens the author's profile with the id, name, following state and a larger avatar URL.
     */
    private void redirectAuthorProfile() {
        Intent i = new Intent(mContext, profile.class);
        i.putExtra("id", currentPost.getUserId());
        // Asks for the medium size of the avatar by replacing "thumb" in its URL; a URL without
        // "thumb" is passed as is.
        i.putExtra("imgUrl", currentPost.getAuthorPic().replace("thumb", "medium"));
        i.putExtra("full", currentPost.getAuthorName());
        i.putExtra("following", currentPost.getFollowing());
        mContext.startActivity(i);
    }

    private void addSwipeClickLayoutListener() {
        mRel.setOnTouchListener(new SwipeGests(mContext) {
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // A post without a nextPosts list ignores swipes in both directions.
                if (currentPostWithOldPosts.getNextPosts() == null) return;
                Log.e(TAG, "Swipe Direction Left " + currentPageIndex + "");
                // Example with three loaded posts: from -1 a left swipe shows index 0; from index
                // 2 it moves to 3, finds nothing there and falls back below.
                currentPageIndex++;
                Log.e(TAG, "Loading " + currentPageIndex + "!=" + currentPostWithOldPosts.getNextPosts().size());
                // Still inside the loaded list: show that post and, unless a fetch is pending,
                // fetch more in the background without a dialog.
                if (currentPageIndex <= currentPostWithOldPosts.getNextPosts().size() - 1) {
                    // The swipe only moves within the anchor post's list; the row is not rebound
                    // and resetAndReleaseUIObjects does not run.
                    currentPost = currentPostWithOldPosts.getNextPosts().get(currentPageIndex);
                    if (!newPostsLoadRequestInProgress) requestForMorePostsCurrentPlateID(false);
                    updatePostDetails();
                    // The caption handler is rebuilt for the post now shown, since
                    // updatePostDetails may have cleared it.
                    addCaptionClickHandler();
                } else {
                    // Nothing is loaded at that index yet, so the shown post stays current.
                    currentPageIndex--;
                    // Reaching past the list shows a blocking dialog, and the next left swipe
                    // shows whatever the reply appended.
                    if (!newPostsLoadRequestInProgress) requestForMorePostsCurrentPlateID(true);
                }

            }

            public void onSwipeRight() {
                super.onSwipeRight();
                if (currentPostWithOldPosts.getNextPosts() == null) return;
                Log.e(TAG, "Swipe Direction Right");
                // -1 is the anchor post, the first page, so there is nothing further to the right.
                if (currentPageIndex == -1) {
                    Log.e("Cant", "Cant go back any further");
                    return;
                }
                currentPageIndex--;
                Log.e(TAG, "Loading post" + currentPageIndex);
                // Index -1 again maps back to the anchor post, which is not stored in its own
                // nextPosts list.
                if (currentPageIndex != -1)
                    currentPost = currentPostWithOldPosts.getNextPosts().get(currentPageIndex);
                else
                    currentPost = currentPostWithOldPosts;
                updatePostDetails();
                addCaptionClickHandler();

            }

            @Override
            public void onClick() {
                super.onClick();
                // A non-empty video URL makes the tap play video; otherwise it opens photo zoom.
                if (!currentPost.getVid().equals("")) {
                    // A tap during playback does nothing, so only one player is built per play.
                    if (!isPlaying) {
                        addMuteControls();
                        loadCurrentPostsVideo();

                    }
                } else if (!currentPost.getPristineToggle()) {
                    // The pristine flag stops a second tap from building another zoom view over
                    // the first.
                    togglePristineStatus();
                }

            }
        });

    }


    private void togglePristineStatus() {
        // Requires mainView to hold a BitmapDrawable; any other drawable type makes this cast
        // throw.
        BitmapDrawable drawable = (BitmapDrawable) mainView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        mainView.setVisibility(View.GONE);
        mainViewPristine.setVisibility(View.VISIBLE);
        new FadeInAnimation(mainViewPristine).setDuration(300).animate();
        hideParentUi();
        // PhotoViewAttacher adds pinch and pan zoom to the uncropped view, and its tap listener
        // closes zoom mode.
        photoViewAttacher = new PhotoViewAttacher(mainViewPristine);
        photoViewAttacher.update();
        photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                showParentUi();
                mainViewPristine.setVisibility(View.GONE);
                mainView.setVisibility(View.VISIBLE);
                // Cleans up the attacher's listeners on the view before the cropped image is shown
                // again.
                if (photoViewAttacher != null) photoViewAttacher.cleanup();
                new FadeInAnimation(mainView).setDuration(300).animate();
                currentPost.setPristineToggle(false);
                Log.e(TAG, "Pristine set to false");
            }
        });
        // The zoom view shows the same bitmap the cropped view holds, so a full-size load that
        // finished is zoomed at full size.
        mainViewPristine.setImageBitmap(bitmap);
        // Set after the attacher is ready; the tap handler and resetAndReleaseUIObjects both set
        // it back to false.
        currentPost.setPristineToggle(true);
    }

    /**
     * Builds a new player per tap. resetAndReleaseUIObjects releases it when the row is rebound,
     * updatePostDetails when the row is swiped.
     */
    private void loadCurrentPostsVideo() {
        // Flags and views change before the player is built, so the tap handler sees playback as
        // started at once.
        isPlaying = true;
        vidPlay.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
        mainViewPristine.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        muteControls.setVisibility(View.VISIBLE);
        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        // DefaultUriDataSource handles both network and local URIs; "userAgent" is sent as the
        // user agent string.
        DataSource dataSource = new DefaultUriDataSource(mContext, "userAgent");
        String videoUrl = new platesVolley().replaceHttpWithHttps(currentPost.getVid());
        // The extractor reads the https form of the video URL with a buffer of
        // BUFFER_SEGMENT_COUNT segments.
        SampleSource sampleSource = new ExtractorSampleSource(Uri.parse(videoUrl), dataSource,
                allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
        // Scale-to-fit keeps the whole frame inside the surface whose size the READY state sets
        // below.
        TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext, sampleSource,
                MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // Both renderers read the same sample source; the audio one is stored so mute can address
        // it later.
        audioRenderer = new TrackRenderer[]{new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT)};
        TrackRenderer[] renderers = {videoRenderer, audioRenderer[0]};
        // The player is created for exactly two renderers, video first and audio second.
        exoPlayer = ExoPlayer.Factory.newInstance(renderers.length);
        exoPlayer.prepare(renderers);
        // The video renderer draws on the SurfaceView's surface, which is why the view is made
        // visible above.
        exoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                videoView.getHolder().getSurface());
        // Playback starts as soon as enough data is buffered; the spinner shows until READY.
        exoPlayer.setPlayWhenReady(true);
        circularProgressView.setVisibility(View.VISIBLE);

        // The listener drives the spinner, looping and surface size; errors and idle states are
        // only logged or ignored.
        exoPlayer.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    Log.e(TAG, "Buffering " + playbackState);
                    circularProgressView.setVisibility(View.VISIBLE);
                } else if (playbackState == ExoPlayer.STATE_IDLE) {
                    Log.e(TAG, "Idle " + playbackState);
                } else if (playbackState == ExoPlayer.STATE_ENDED) {
                    Log.e(TAG, "Ended " + playbackState);
                    // Seeking to 0 with playWhenReady still true makes the video loop.
                    exoPlayer.seekTo(0);
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    Log.e(TAG, "Ready " + playbackState);
                    circularProgressView.setVisibility(View.GONE);
                    int width = currentPost.getVideoWidth();
                    int height = currentPost.getVideoHeight();
                    // Ratio is height over width, so 1280 by 720 gives 1.78 and 720 by 1280 gives
                    // 0.5625.
                    float ratio = (float) height / width;
                    float screenWidth = UiTweaks.getCurrentScreenDimensions().x;
                    float screenHeight = UiTweaks.getCurrentScreenDimensions().y;
                    ViewGroup.LayoutParams params = videoView.getLayoutParams();
                    Log.e(TAG, height + " - " + width);
                    // Example on a 1080 by 2160 screen: a 720 wide by 1280 high video gets height
                    // 2160 and width 2160 / 1.78 = 1215; a 1280 wide by 720 high one gets width
                    // 1080 and height 1080 * 0.5625 = 607.
                    if (height > width) {
                        params.height = (int) screenHeight;
                        params.width = (int) (screenHeight / ratio);
                    } else {
                        params.width = (int) screenWidth;
                        params.height = (int) (screenWidth * ratio);
                    }
                    Log.e(TAG, params.height + " - " + params.width);
                    videoView.setLayoutParams(params);
                }
            }

            @Override
            public void onPlayWhenReadyCommitted() {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {

            }
        });

    }

    /**
     * Both icons call the same toggle; only one of them is visible at a time.
     */
    private void addMuteControls() {
        muteControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMuteStatus();
            }
        });

        muteControllsMuted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMuteStatus();
            }
        });
    }

    private void toggleMuteStatus() {
        // Needs exoPlayer and audioRenderer from a video that was started, which holds while the
        // mute icons are visible.
        if (isAudioCurrentlyMute) {
            // A true flag means the next tap mutes: volume 0, the muted icon shows and the flag
            // becomes false.
            exoPlayer.sendMessage(audioRenderer[0], MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 0f);
            muteControls.setVisibility(View.GONE);
            muteControllsMuted.setVisibility(View.VISIBLE);
            isAudioCurrentlyMute = false;
        } else {
            // Volume 1 restores sound, and the flag becomes true so the next tap mutes again.
            exoPlayer.sendMessage(audioRenderer[0], MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, 1f);
            isAudioCurrentlyMute = true;
            muteControls.setVisibility(View.VISIBLE);
            muteControllsMuted.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the posts that follow the last one loaded for this plate and appends them to the
     * anchor's list; an empty reply marks the list as ended.
     */
    private void requestForMorePostsCurrentPlateID(final boolean shouldShowProgressBar) {
        // Once the ended flag is set, no later swipe sends another request for this anchor post.
        if (currentPostWithOldPosts.getHasNextPostListEnded()) {
            Log.e(TAG, "Reached the end, no posts to load");
            return;
        }
        final ProgressDialog mProg;
        // The dialog cannot be cancelled, so only the reply or a failure dismisses it.
        if (shouldShowProgressBar) {
            mProg = new ProgressDialog(mContext);
            mProg.setMessage("Please Wait");
            mProg.setCanceledOnTouchOutside(false);
            mProg.setCancelable(false);
            mProg.show();
        } else mProg = null;
        // Set before the request and cleared in both callbacks, so a failure does not block later
        // swipes.
        newPostsLoadRequestInProgress = true;
        String lastPostID;
        platesVolley pv = new platesVolley();
        // With an empty list the request starts after the anchor post; otherwise after the last
        // loaded one, for example the third id when three are loaded.
        lastPostID = currentPostWithOldPosts.getId();
        if (currentPostWithOldPosts.getNextPosts().size() != 0) {
            lastPostID = currentPostWithOldPosts.getNextPosts().get(currentPostWithOldPosts.getNextPosts().size() - 1).getId();
        }
        getUrl getUrl = new getUrl();
        // The row may be rebound before the reply, which belongs to this post's list.
        final mainFeedData requestedPost = currentPostWithOldPosts;
        // The plate id comes from the post on screen, while the post id marks where the next batch
        // starts.
        pv.makeRequest(getUrl.getUrlGet() + "getLastThree.php?code=" + getUrl.BUILD_ACCESS_CODE + "&platesID=" + currentPost.getPlatesId() + "&postID=" + lastPostID, new VolleyResponse() {
            @Override
            public void onError() {
                newPostsLoadRequestInProgress = false;
                if (shouldShowProgressBar) mProg.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                // Cleared before parsing, so a reply that fails to parse still allows a new
                // request.
                newPostsLoadRequestInProgress = false;
                if (shouldShowProgressBar) mProg.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        // The array is converted back to a string so Gson can map it onto
                        // mainFeedData objects.
                        mainFeedData[] morePostsArray = gson.fromJson("" + jsonArray, mainFeedData[].class);
                        // Appends to the captured anchor's list, so a row rebound meanwhile does
                        // not receive these posts.
                        requestedPost.getNextPosts().addAll(Arrays.asList(morePostsArray));
                    } else {
                        // An empty array is the end marker that the next request checks first.
                        requestedPost.setHasNextPostListEnded(true);
                    }

                } catch (JSONException e) {
                    // A reply that is not a JSON array only prints a stack trace; the list and the
                    // ended flag stay unchanged.
                    e.printStackTrace();
                }

            }
        });
    }

    private void addOverflowOptionsClickHandler() {
        threDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu stays closed until the owner flag is known, which for fetched posts
                // means after the details reply.
                if (currentPost.getOwner() == null) return;
                CharSequence[] items = null;
                // Owners get three items and other users two, so the same index means different
                // actions in each case.
                if (currentPost.getOwner()) {
                    items = new CharSequence[]{
                            Html.fromHtml("<strong><font color='#3a3b3b'>Edit Post</font></strong>"),
                            Html.fromHtml("<strong><font color='#3a3b3b'>Delete Post</font></strong>"),
                            Html.fromHtml("<strong><font color='#3a3b3b'>Share this post</font></strong>")
                    };
                } else {
                    //Other's plate
                    items = new CharSequence[]{
                            Html.fromHtml("<br><strong><font color='#3a3b3b'>Report</font></strong>"),
                            Html.fromHtml("<strong><font color='#3a3b3b'>Share this photo</font></strong>")
                    };
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Index 0 is edit for owners and report otherwise; index 1 is delete or
                        // share; a third index exists only for owners and means share.
                        if (which == 0) {
                            if (currentPost.getOwner()) editPost();
                            else reportPost();
                        } else if (which == 1) {
                            if (currentPost.getOwner()) deletePost();
                            else sharePost();
                        } else {
                            //Handling more options for owner
                            //2nd option is share if owner
                            sharePost();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Reporting only shows a toast; no request is sent.
     */
    private void reportPost() {
        Toast.makeText(mContext, "I will report it ", Toast.LENGTH_LONG).show();
    }

    private void sharePost() {
        // Private plates need confirmation and a server call before sharing; other posts are
        // shared with a link built from the post id.
        if (currentPost.getPlatePrivacy().equals("private")) {
            new android.app.AlertDialog.Builder(mContext)
                    .setMessage("This post is from a private plate. Anyone with the sharable url will be able to see this post. Do you want to continue ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            final ProgressDialog mProg = new ProgressDialog(mContext);
                            mProg.setMessage("Please Wait");
                            mProg.setCancelable(false);
                            mProg.setCanceledOnTouchOutside(false);
                            mProg.show();

                            // The server reply body is used as the link to share; a failure shows
                            // a toast and shares nothing.
                            new platesPosts().unlockPrivatePostForSharing(currentPost.getId(), currentPost.getPlatesId(), new VolleyResponse() {
                                @Override
                                public void onError() {
                                    mProg.dismiss();
                                    Toast.makeText(mContext, "Unable to share photo, please try again later", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String result) {
                                    mProg.dismiss();
                                    createSharableIntent(result);
                                }
                            });
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            }).show();
        } else
            createSharableIntent("http://photoshare.example/photos/" + currentPost.getId());
    }

    private void createSharableIntent(String result) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The link is wrapped in a plain-text sentence and offered through the system chooser.
        i.putExtra(Intent.EXTRA_TEXT, "Check this post on " + Uri.parse(result));
        i.setType("text/plain");
        mContext.startActivity(Intent.createChooser(i, "Share this post "));
    }

    private void editPost() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Edit");

        // The layout is inflated with itemView as parent only for layout params; false keeps it
        // out of the row.
        View viewInflated = LayoutInflater.from(mContext).inflate(R.layout.text_edit_post, (ViewGroup) itemView, false);
        final EditText input = viewInflated.findViewById(R.id.input);
        input.setText(currentPost.getCaption());
        builder.setView(viewInflated);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    // Stored on the listener so the server callback can read the text entered at
                    // the time OK was pressed.
                    public String newCaption;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final ProgressDialog mprog = new ProgressDialog(mContext);
                        mprog.setMessage("Editing your post, please wait..");
                        mprog.show();
                        // The caption is read after the edit dialog is dismissed; the progress
                        // dialog stays until the server reports success.
                        newCaption = input.getText().toString();
                        new platesPosts().editPost(currentPost.getId(), newCaption, new onDeletePost() {
                            @Override
                            public void onSuccess(String msg) {
                                mprog.dismiss();
                                // The new caption is set as plain text, not through setCaption, so
                                // links and shortening are not applied until the post is shown
                                // again.
                                caption.setText(newCaption);
                                currentPost.setCaption(newCaption);
                                Toast.makeText(mContext, "Edit successfully completed", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();


    }

    private void deletePost() {
        new android.app.AlertDialog.Builder(mContext)
                .setMessage("Are you sure that you want to delete this post ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletion runs only after the confirm dialog's Yes, and the row is
                        // removed only on success.
                        new platesPosts().deletePost(currentPost.getId(), mContext, new onDeletePost() {
                            @Override
                            public void onSuccess(String msg) {
                                // The adapter position is read when the reply arrives, so it is
                                // the row's position then, or RecyclerView.NO_POSITION if the
                                // holder is no longer bound.
                                mParentUiElementListener.onDelete(getAdapterPosition());
                            }
                        });
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }

}
