/*
 * Shows one photo or video post full screen with its author, caption, plate, like and comment
 * counts, and an action menu that differs for owners and other viewers. The post comes by one of
 * two routes. Either all of it arrives in intent extras and is packed into a JSON object, or only
 * its id arrives and the post is fetched from the server. Both routes go through parsePost,
 * onSuccess and setData, which fills the views and wires the click handlers. For a video post,
 * getHeightWidth fetches the clip size, then playTracks builds an ExoPlayer whose ready state
 * resizes the surface to the clip's aspect ratio, and onPause releases that player. Likes change
 * the screen first and then notify the server.
 */
package com.example.skmishra.plates.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.easyandroidanimations.library.SlideOutAnimation;
import com.example.skmishra.plates.Constants.Constants;
import com.example.skmishra.plates.Data.AnalyticEvent;
import com.example.skmishra.plates.Data.commentRv;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Data.singleImageData;
import com.example.skmishra.plates.Dialog.expandedCaption;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Interface.onDeletePost;
import com.example.skmishra.plates.Interface.onLikePost;
import com.example.skmishra.plates.Library.Fonts;
import com.example.skmishra.plates.Library.SharedPrefs;
import com.example.skmishra.plates.Library.UiTweaks;
import com.example.skmishra.plates.Managers.AnalyticsManager;
import com.example.skmishra.plates.Network.platesNotifications;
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
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.telviro.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Activity for a single post. Views are found in onCreate, post fields are filled by onCreate and
 * parsePost, and the click handlers set up in setData read them, so the post-related fields stay
 * null until a post has been parsed.
 */
public class image_singleton extends AppCompatActivity {
    ImageView proPic, mainView, hrtIco, chatIco;
    private RelativeLayout relFeedAct, nameLayout, platesClickable;
    TextView mainName, tdate, plateNameTXT, liketext, tcaption, commentText;
    private static final String TAG = "Touch";
    private static final float MIN_ZOOM = 1f, MAX_ZOOM = 1f;
    public ArrayList<commentRv> mArrayList = new ArrayList<commentRv>();
    RelativeLayout likeImWrap, pNWrap, likeTextWrap, thredots, mParent;
    private LinearLayout bottomActionsRelativeWrap;
    Fonts mFonts;
    RelativeLayout comWrap;
    RelativeLayout mRel;
    Boolean gen = false;
    private platesPosts mPlatesPosts;
   private RelativeLayout nameLayoutElementsWrapper;
    private PhotoViewAttacher mAttac;
    private ImageView muteControlls;
    private ImageView muteControllsMuted;
    private SurfaceView videoView;
    private ImageView vidplay;
    /**
     * The post built from intent extras, keyed the same way as a fetched post, so that parsePost
     * can read both.
     */
    JSONObject msing;
    /**
     * Rows for the screen. Index 0 is the post, onSuccess appends a view-type-2 row after it, and
     * parseJSON drops that trailing row before adding comment rows.
     */
    private ArrayList<singleImageData> mArray;
    /**
     * Post fields copied from the extras. plateID and authorID are overwritten by parsePost and
     * later read by plateRed and profileRed.
     */
    private String caption, author, id, likeCount, commentCount, plateName, date, uid, authorPicU, plateID, authorID, postPrivacy;
    private boolean pojo, owner;
    /**
     * Guards playTracks so that only one player is built at a time. onPause clears it after
     * releasing the player.
     */
    private boolean isPlaying = false;
    private ExoPlayer exoPlayer = null;
    /**
     * Allocator segment size of 64 KiB. Multiplied by BUFFER_SEGMENT_COUNT (256), it gives the 16
     * MiB buffer limit of the sample source.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * Screen width in pixels, written by getWidth together with completeHeight.
     */
    private int width;
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * Kept so that muteVideo can reach the audio renderer. It is null until playTracks has run.
     */
    private TrackRenderer[] audioRenderer;
    private CircularProgressView cpv;
    /**
     * True while sound is on, so the next muteVideo call silences it.
     */
    private boolean toMute = true;
    /**
     * Empty means a photo post. A non-empty value taken from the extra starts the video flow at
     * the end of onCreate.
     */
    private String vidUrl = "";
    /**
     * Screen height in pixels. playTracks reads it right after calling getWidth, which refreshes
     * it.
     */
    private int completeHeight;

    /**
     * Frees the player when the screen leaves the foreground, and clears isPlaying so that a later
     * playTracks call builds a new player instead of returning early.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        isPlaying = false;
    }

    /**
     * Reads the default display size, stores both dimensions in fields and returns the width. For
     * a 1080 by 2340 display it returns 1080 and leaves completeHeight at 2340.
     */
    public int getWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point viewportSize = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(viewportSize);
        this.width = viewportSize.x;
        this.completeHeight = viewportSize.y;
        return this.width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        setContentView(R.layout.upper_half);
        mPlatesPosts = new platesPosts();
        AnalyticsManager.INSTANCE.trackEvent(AnalyticEvent.PhotoDetails);
        mFonts = new Fonts();
        mainName = findViewById(R.id.mainName);
        Log.e("mainN+", mainName.toString());
        tdate = findViewById(R.id.date);
        tcaption = findViewById(R.id.descText);
        proPic = findViewById(R.id.profile_image);
        mainView = findViewById(R.id.mainImageFeed);
        vidplay = findViewById(R.id.vidplay);
        liketext = findViewById(R.id.heartText);
        commentText = findViewById(R.id.comText);
        hrtIco = findViewById(R.id.heartIco);
        chatIco = findViewById(R.id.chatIco);
        thredots = findViewById(R.id.threeDots);
        mRel = findViewById(R.id.relFeedMmain);
        comWrap = findViewById(R.id.comWrap);
        likeImWrap = findViewById(R.id.hrtIcoWrap);
        likeTextWrap = findViewById(R.id.likers);
        plateNameTXT = findViewById(R.id.textView22);
        mParent = findViewById(R.id.relImgHeaderM);
        videoView = findViewById(R.id.videoView);
        muteControlls = findViewById(R.id.muteControlls);
        muteControllsMuted = findViewById(R.id.muted);
        bottomActionsRelativeWrap = findViewById(R.id.bottomActionsRelativeWrap);
        nameLayout = findViewById(R.id.nameLayout);
        nameLayoutElementsWrapper = findViewById(R.id.nameElementsWrapper);
        platesClickable = findViewById(R.id.platesClickable);
        relFeedAct = findViewById(R.id.relFeedAct);

        Intent i = getIntent();
        // Looks up a bitmap in the application's memory cache under the key passed as worthyImage.
        // This lets an image show at once, before the download in setData replaces it.
        SharedPrefs mSharedPrefs = new SharedPrefs(PlatesApplication.getmMemoryCache());
        if (i.hasExtra("worthyImage")) {
            Bitmap dwnImg = mSharedPrefs.getBitmapFromMemCache(i.getExtras().getString("worthyImage"));
            mainView.setImageBitmap(dwnImg);
        }
        if (i.hasExtra("vidUrl")) {
            vidUrl = i.getExtras().getString("vidUrl");
        }
        cpv = findViewById(R.id.progress_view);
        // The play button stays hidden, because a video starts on its own once its size is known.
        vidplay.setVisibility(View.GONE);
        Log.e("VID URL", vidUrl);
        mFonts.setRalewayBold(this, mainName);
        mFonts.setRalewayRegular(this, tcaption);
        mFonts.setRalewaySemiBold(this, plateNameTXT);
        if (i.hasExtra("fromNot")) {
            new platesNotifications().updateAllNots();
        }
        // First route: a caption extra marks that the whole post was passed in, so no request for
        // the post is made. This route doesn't call makeRequest, so comments aren't loaded here.
        if (i.hasExtra("caption")) {
            caption = i.getExtras().getString("caption");
            author = i.getExtras().getString("author");
            id = i.getExtras().getString("id");
            date = i.getExtras().getString("date");
            authorPicU = i.getExtras().getString("authorPic");
            postPrivacy = i.getExtras().getString("platePrivacy");
            uid = i.getExtras().getString("uid");
            // Missing boolean extras read as false.
            pojo = i.getExtras().getBoolean("pojo");
            likeCount = i.getExtras().getString("likeCount");
            commentCount = i.getExtras().getString("commentCount");
            owner = i.getExtras().getBoolean("owner");
            plateName = i.getExtras().getString("plateName");
            plateID = i.getExtras().getString("plateID");
            authorID = i.getExtras().getString("authorID");


            // These keys must match the ones parsePost reads. authorID is stored under user_id,
            // and authorName comes straight from the intent, because author is never read back.
            // With org.json, putting a null value removes the key, so a missing extra makes the
            // matching getString throw later.
            msing = new JSONObject();
            try {
                msing.put("caption", caption);
                msing.put("author", author);
                msing.put("authorName", i.getExtras().getString("authorName"));
                msing.put("id", id);
                msing.put("date", date);
                msing.put("authorPic", authorPicU);
                msing.put("pojo", pojo);
                msing.put("likeCount", likeCount);
                msing.put("commentCount", commentCount);
                msing.put("owner", owner);
                msing.put("uid", uid);
                msing.put("plateName", plateName);
                msing.put("platePrivacy", postPrivacy);
                msing.put("plateID", plateID);
                msing.put("user_id", authorID);
                // Runs synchronously, so the views are filled before onCreate returns.
                parsePost(msing);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Second route: only an id is known. An int extra named ints takes priority over a
            // string id, so ints 42 becomes id "42".
            if (i.hasExtra("ints")) {
                int ids = i.getExtras().getInt("ints");
                id = String.valueOf(ids);
            } else {
                id = i.getExtras().getString("id");
            }

            // Fetches the post by id. On success the JSON goes through parsePost, and only then
            // does makeRequest load the comments, so mArray already holds the post row. Request
            // errors are ignored.
            mPlatesPosts.getPhotoSingleton(id, new VolleyResponse() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject mainPostJSON = new JSONObject(response);
                        parsePost(mainPostJSON);
                        makeRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }

        // Installed after the views are found, because the listener replaces the layout params of
        // nameLayoutElementsWrapper and bottomActionsRelativeWrap.
        correctUIAccordingToInsets();
        // A video post plays once the server has told its size (height first, see getHeightWidth).
        if (!TextUtils.isEmpty(vidUrl)) getHeightWidth((height, videoWidth) -> playTracks(videoWidth, height));
    }


    /**
     * Lets content draw behind the status bar and makes that bar see-through.
     * correctUIAccordingToInsets then moves the controls clear of the system bars.
     */
    private void makeFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void correctUIAccordingToInsets() {
        // Runs on each insets dispatch. The top row's margin is the status bar inset plus the
        // shared top padding converted from dp, so a 63 px inset plus 48 px of padding gives a 111
        // px margin.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, windowInsets) -> {
            int topPaddingSpacing = UiTweaks.convertDpToPixel(Constants.topPaddingUniversal, this);
            int topPadding = windowInsets.getSystemWindowInsetTop() + topPaddingSpacing;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = topPadding;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            nameLayoutElementsWrapper.setLayoutParams(layoutParams);

            // The bottom action bar is fixed at 40 dp tall and lifted by the navigation bar inset,
            // so it is not drawn under that bar.
            RelativeLayout.LayoutParams layoutParamsBottom = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    UiTweaks.convertDpToPixel(40, this));
            int bottomPaddingSpacing = windowInsets.getSystemWindowInsetBottom();
            layoutParamsBottom.bottomMargin = bottomPaddingSpacing;
            bottomActionsRelativeWrap.setLayoutParams(layoutParamsBottom);

            // The insets are returned unconsumed, so other views still receive them.
            return windowInsets;
        });
    }

    /**
     * Builds and starts an ExoPlayer for vidUrl. vwidth and vheight are the clip's pixel size, and
     * they are used only once the player reports ready, to size the surface.
     */
    public void playTracks(final int vwidth, final int vheight) {

        if (isPlaying == false) {
            isPlaying = true;
            vidplay.setVisibility(View.GONE);
            // The still image is hidden and the video surface takes its place.
            mainView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
            DataSource[] dataSource = new DataSource[]{
                    new DefaultUriDataSource(this, "userAgent")};
            // The URL goes through replaceHttpWithHttps before it is parsed, and the rewritten
            // value is stored back in the field.
            vidUrl = new platesVolley().replaceHttpWithHttps(vidUrl);
            // One extractor source feeds both renderers, with a buffer limit of 64 KiB × 256 = 16
            // MiB.
            SampleSource[] sampleSource = new SampleSource[]{
                    new ExtractorSampleSource(Uri.parse(vidUrl), dataSource[0], allocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT)};
            TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(this,
                    sampleSource[0], MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            audioRenderer = new TrackRenderer[]{
                    new MediaCodecAudioTrackRenderer(sampleSource[0],
                            MediaCodecSelector.DEFAULT)
            };
            // Renderer order matters. Index 0 is video and receives the surface below. Index 1 is
            // audio, which muteVideo addresses through audioRenderer.
            final TrackRenderer[][] renderers = {{videoRenderer, audioRenderer[0]}};
            exoPlayer = ExoPlayer.Factory.newInstance(renderers[0].length);
            exoPlayer.prepare(renderers[0]);
            // Hands the video renderer the surface of videoView, which is where its frames are
            // drawn.
            exoPlayer.sendMessage(renderers[0][0], 1, videoView.getHolder().getSurface());
            exoPlayer.setPlayWhenReady(true);
            // The spinner shows from the start and hides at READY. Because the listener shows it
            // again on BUFFERING, it reappears on each stall.
            cpv.setVisibility(View.VISIBLE);
            exoPlayer.addListener(new ExoPlayer.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == ExoPlayer.STATE_BUFFERING) {
                        Log.e("State:", "Buffering " + playbackState);
                        cpv.setVisibility(View.VISIBLE);
                    } else if (playbackState == ExoPlayer.STATE_IDLE) {
                        Log.e("State:", "Idle " + playbackState);
                    } else if (playbackState == ExoPlayer.STATE_ENDED) {
                        Log.e("State:", "Ended " + playbackState);
                        exoPlayer.seekTo(0);
                    } else if (playbackState == ExoPlayer.STATE_READY) {
                        cpv.setVisibility(View.GONE);
                        int w = vwidth;
                        int h = vheight;
                        float ratioVid = (float) h / (float) w;
                        // Must run before the next two lines, because it refreshes width and
                        // completeHeight.
                        getWidth();
                        float widthScreen = image_singleton.this.width;
                        float heightScreen = completeHeight;

                        ViewGroup.LayoutParams params = videoView.getLayoutParams();
                        Log.e("Dc", h + " - " + w);
                        if (h > w) {
                            params.height = (int) heightScreen;
                            params.width = (int) (heightScreen / ratioVid);

                        } else {
                            params.width = (int) widthScreen;
                            params.height = (int) (width * ratioVid);
                        }

                        Log.e("Height ", params.height+" - "+params.width);
                        videoView.setLayoutParams(params);
                    }
                }

                @Override
                public void onPlayWhenReadyCommitted() {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }
            });
        }
    }

    /**
     * Turns one post object into a singleImageData and hands it to onSuccess as row 0. Keys are
     * read in order, and the first missing one throws. The catch logs it, every field after it
     * keeps its default, and the row is still added and shown. A missing caption on its own
     * becomes an empty string.
     */
    public void parsePost(JSONObject JSON) {
        ArrayList<singleImageData> singleMountData = new ArrayList<>();

        singleImageData singleMemberData = new singleImageData();
        try {
            singleMemberData.setAuthorName(JSON.getString("authorName"));
            singleMemberData.setId(JSON.getString("id"));
            singleMemberData.setUser_id(JSON.getString("user_id"));
            singleMemberData.setDate(JSON.getString("date"));
            if (JSON.has("caption")) {
                singleMemberData.setCaption(JSON.getString("caption"));

            } else {
                singleMemberData.setCaption("");
            }
            singleMemberData.setAuthorPic(JSON.getString("authorPic"));
            // The uid value serves as the main image URL that setData downloads.
            singleMemberData.setMainImgurl(JSON.getString("uid"));
            singleMemberData.setPojo(JSON.getBoolean("pojo"));
            singleMemberData.setLikeCount(JSON.getString("likeCount"));
            singleMemberData.setCommentCount(JSON.getString("commentCount"));
            singleMemberData.setOwner(JSON.getBoolean("owner"));
            singleMemberData.setPlateName(JSON.getString("plateName"));
            singleMemberData.setPlatePrivacy(JSON.getString("platePrivacy"));
            singleMemberData.setPlateID(JSON.getString("plateID"));
            // Kept in fields so that plateRed and profileRed can open the plate and the author.
            plateID = JSON.getString("plateID");
            authorID = JSON.getString("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        singleMountData.add(singleMemberData);
        onSuccess(singleMountData, true);
    }

    /**
     * Takes a View so it can act as a click handler, and behaves like the system back button.
     */
    public void BackPressed(View view) {
        super.onBackPressed();
    }

    /**
     * Requests the comments for id. In this class it is called only on the fetch-by-id route,
     * after parsePost.
     */
    public void makeRequest() {

        mPlatesPosts.getComments(id, this, this, true);
    }

    /**
     * Merges a comment array into mArray, which onSuccess must have filled first. The trailing
     * view-type-2 row is removed first. Then one row is appended per comment, with name, body,
     * time and pro_pic mapped to author, caption, date and picture. A comment missing a key keeps
     * only the fields read before it. An empty array still removes the trailing row.
     */
    public void parseJSON(JSONArray array) {
        if (array.length() > 0) {
            mArray.remove(mArray.size() - 1);
            Log.e("TAGS", array.toString());
            for (int k = 0; k < array.length(); k++) {
                singleImageData singleMemberData = new singleImageData();
                JSONObject JSON = null;
                try {
                    JSON = array.getJSONObject(k);
                    singleMemberData.setAuthorName(JSON.getString("name"));
                    singleMemberData.setCaption(JSON.getString("body"));
                    singleMemberData.setDate(JSON.getString("time"));
                    singleMemberData.setAuthorPic(JSON.getString("pro_pic"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                mArray.add(singleMemberData);
            }
            // isPost is false here, so no trailing row is added again, and setData redraws from
            // row 0, which is still the post.
            onSuccess(mArray, false);
        } else {
            mArray.remove(mArray.size() - 1);
        }

    }

    /**
     * Stores the given list itself, not a copy, as mArray and redraws. For a freshly parsed post
     * it appends an empty row of view type 2, so the list becomes [post, marker]. setData reads
     * only row 0.
     */
    public void onSuccess(ArrayList<singleImageData> parsedData, Boolean isPost) {
        mArray = parsedData;
        if (isPost) {
            singleImageData temp = new singleImageData();
            temp.setViewType(2);
            mArray.add(temp);
        }
        setData(mArray);
    }

    /**
     * Returns the start of source, up to ten words. Each repetition matches a run of non-space
     * characters plus any whitespace after it. So "a b c" yields "a b c", and a 40-word caption
     * yields its first ten words with a trailing space. If source has no non-space character, find
     * fails and group throws IllegalStateException. setData calls this only for captions over 30
     * words.
     */
    public String getFirst10Words(String source) {
        Pattern pattern = Pattern.compile("([\\S]+\\s*){1,10}");
        Matcher matcher = null;
        matcher = pattern.matcher(source);
        matcher.find();
        return matcher.group();
    }

    /**
     * Counts the pieces left after splitting on single spaces. Null gives 0, an empty string gives
     * 1, "a b" gives 2, and "a  b" with a double space gives 3 because of the empty piece.
     * Trailing spaces are dropped by split.
     */
    public int getNoOfWords(String words) {
        if (words == null) {
            return 0;
        }
        String[] spl = words.split(" ");
        return spl.length;
    }

    /**
     * Hides the caption, name row, plate link and action bar while the expanded caption dialog is
     * open.
     */
    public void hideUiElements() {
        tcaption.setVisibility(View.GONE);
        nameLayout.setVisibility(View.GONE);
        platesClickable.setVisibility(View.GONE);
        relFeedAct.setVisibility(View.GONE);
        SlideOutAnimation captionSlide = new SlideOutAnimation(tcaption);
        captionSlide.setDuration(500);
        SlideOutAnimation platesSlide = new SlideOutAnimation(platesClickable);
        platesSlide.setDuration(500);
        SlideOutAnimation nameSlide = new SlideOutAnimation(nameLayout);
        nameSlide.setDuration(500);
        SlideOutAnimation actionsSlide = new SlideOutAnimation(relFeedAct);
        actionsSlide.setDuration(500);
    }

    /**
     * Makes the four views hidden by hideUiElements visible again. Both dialog listeners in
     * setData call it.
     */
    public void showUiElements() {
        tcaption.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.VISIBLE);
        platesClickable.setVisibility(View.VISIBLE);
        relFeedAct.setVisibility(View.VISIBLE);
        SlideOutAnimation captionSlide = new SlideOutAnimation(tcaption);
        captionSlide.setDuration(300);
        SlideOutAnimation platesSlide = new SlideOutAnimation(platesClickable);
        platesSlide.setDuration(300);
        SlideOutAnimation nameSlide = new SlideOutAnimation(nameLayout);
        nameSlide.setDuration(300);
        SlideOutAnimation actionsSlide = new SlideOutAnimation(relFeedAct);
        actionsSlide.setDuration(300);
    }

    /**
     * Fills the screen from row 0 and binds every click handler to that row object, so a later
     * call with a new list rebinds them to the new post.
     */
    @SuppressLint("NewApi")
    public void setData(final ArrayList<singleImageData> mArrayData) {

        mParent.setVisibility(View.VISIBLE);
        final singleImageData singleMember = mArrayData.get(0);
        mainName.setText(singleMember.getAuthorName());
        String c = singleMember.getCaption();

        tdate.setText(singleMember.getDate());
        // The full-caption dialog is built up front for the same row. Cancelling and dismissing
        // both bring back the hidden views.
        final expandedCaption dialog = new expandedCaption(image_singleton.this, R.style.DialogTheme, singleMember);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                showUiElements();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showUiElements();
            }
        });
        // Captions of more than 30 space-separated words are cut to their first ten words plus a
        // bold "... more" tag and limited to three lines, and tapping opens the dialog. A 45-word
        // caption shows ten words and then "... more". Shorter captions get no click handler here.
        if (getNoOfWords(c) > 30) {
            tcaption.setMaxLines(3);
            Log.e("THIS IS --->", "***********************");
            c = getFirst10Words(c) + " <strong><font color='#ede9e9'> ... more </font></strong>";
            tcaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideUiElements();
                    dialog.show();
                }
            });

        }
        // The caption is rendered as HTML, so the "... more" tag and any links in it are styled.
        // LinkMovementMethod makes those links tappable, shown in white.
        tcaption.setText(Html.fromHtml(c));
        tcaption.setLinkTextColor(Color.parseColor("#ffffff"));
        tcaption.setMovementMethod(LinkMovementMethod.getInstance());
        commentText.setText(singleMember.getCommentCount());
        liketext.setText(singleMember.getLikeCount());
        plateNameTXT.setText(singleMember.getPlateName());
        if (gen) {
            pNWrap.setVisibility(View.VISIBLE);
            plateNameTXT.setText(singleMember.getPlateName());
        }

        mPlatesPosts = new platesPosts();

        // pojo sets the heart icon: filled when true, outline when false. likeImagePost flips it.
        if (singleMember.getPojo()) {
            hrtIco.setImageResource(R.drawable.heartsel);
        } else {
            hrtIco.setImageResource(R.drawable.heart);
        }
        platesVolley platesVolley = new platesVolley();
        platesVolley.makeImageRequest(singleMember.getAuthorPic(), new VolleyRespImage() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                proPic.setImageBitmap(bitmap);
            }
        });

        platesVolley.makeImageRequest(singleMember.getMainImgurl(), new VolleyRespImage() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The zoom attacher is created on mainView when the full image arrives, and the
                // downloaded bitmap replaces any cached one set in onCreate.
                mAttac = new PhotoViewAttacher(mainView);
                mAttac.update();
                mainView.setImageBitmap(bitmap);
            }
        });


        // The heart wrapper and the icon itself both toggle the like on the same row object.
        likeImWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeImagePost(singleMember, view);
            }
        });
        hrtIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeImagePost(singleMember, view);
            }
        });
        // Likers and comments open their own screens, each given the post id as post_id.
        likeTextWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent likers = new Intent(image_singleton.this, likers.class);
                likers.putExtra("post_id", singleMember.getId());
                startActivity(likers);
            }
        });
        comWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent comments_inflated = new Intent(image_singleton.this, comments_singleton.class);
                comments_inflated.putExtra("post_id", singleMember.getId());
                startActivity(comments_inflated);
            }
        });

        thredots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu depends on ownership. Owners get Edit (0), Delete (1) and Share (2).
                // Other viewers get Report (0) and Share (1).
                if (singleMember.getOwner()) {
                    CharSequence options[] = new CharSequence[]{Html.fromHtml("<strong><font color='#3a3b3b'>Edit Post</font></strong>"), Html.fromHtml("<strong><font color='#3a3b3b'>Delete Post</font></strong>"), Html.fromHtml("<strong><font color='#3a3b3b'>Share this photo</font></strong>")};
                    AlertDialog.Builder builder = new AlertDialog.Builder(image_singleton.this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(image_singleton.this);
                                builder.setTitle("Edit");

                                // Set up the input
                                View view = LayoutInflater.from(image_singleton.this).inflate(R.layout.text_edit_post, (ViewGroup) getWindow().getDecorView().getRootView(), false);
                                // The edit box starts with the row's full caption, not the
                                // shortened text on screen.
                                final EditText input = view.findViewById(R.id.input);
                                input.setText(singleMember.getCaption());
                                builder.setView(view);

                                // Set up the buttons
                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public String m_Text;

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        final ProgressDialog mprog = new ProgressDialog(image_singleton.this);
                                        mprog.setMessage("Editing your post, please wait..");
                                        mprog.show();
                                        m_Text = input.getText().toString();

                                        mPlatesPosts.editPost(singleMember.getId(), m_Text, new onDeletePost() {
                                            @Override
                                            public void onSuccess(String response) {
                                                mprog.dismiss();
                                                // After a successful edit, the caption view shows
                                                // the new text as plain text, without the HTML
                                                // rendering or the long-caption cut from setData.
                                                // The row's stored caption is not changed.
                                                tcaption.setText(m_Text);
                                                Toast.makeText(image_singleton.this, "Edit successfully completed", Toast.LENGTH_LONG).show();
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
                            } else if (which == 1) {
                                new AlertDialog.Builder(image_singleton.this)
                                        .setMessage("Are you sure that you want to delete this post ?")
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Once the server confirms the delete, the general
                                                // feed is opened.
                                                mPlatesPosts.deletePost(singleMember.getId(), image_singleton.this, new onDeletePost() {
                                                    @Override
                                                    public void onSuccess(String response) {

                                                        Intent inHome = new Intent(image_singleton.this, feed.class);
                                                        inHome.putExtra("type", feed.FeedType.general);
                                                        startActivity(inHome);
                                                    }
                                                });
                                            }
                                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.cancel();
                                            }
                                        })
                                        .show();


                            } else if (which == 2) {
                                // Posts from private plates need a confirmation and a server call
                                // that returns a shareable URL. Other posts are shared at once
                                // with a link built from the post id.
                                if (singleMember.getPlatePrivacy().equals("private")) {
                                    new AlertDialog.Builder(image_singleton.this)
                                            .setMessage("This photo is from a private plate. Anyone with the sharable url will be able to see this photo. Do you want to continue ?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    platesVolley volley = new platesVolley();
                                                    getUrl get = new getUrl();
                                                    SharedPrefs instance = new SharedPrefs();
                                                    // The user can't dismiss this progress dialog. Only
                                                    // a successful response closes it.
                                                    ProgressDialog mProg = new ProgressDialog(image_singleton.this);
                                                    mProg.setMessage("Please Wait");
                                                    mProg.setCancelable(false);
                                                    mProg.setCanceledOnTouchOutside(false);
                                                    mProg.show();
                                                    // The query carries the build access code, plate id,
                                                    // post id and the stored user id. The reply's
                                                    // finalUrl becomes the shared link. If it can't be
                                                    // read, urlUri stays empty and the text is shared
                                                    // without a link.
                                                    volley.makeRequest(get.getUrlPut() + "unlockPrivateSharables.php?code=" + get.BUILD_ACCESS_CODE + "&plateID=" + singleMember.getPlateID() + "&postID=" + singleMember.getId() + "&userID=" + instance.getData(image_singleton.this, "userID"), new VolleyResponse() {
                                                        @Override
                                                        public void onSuccess(String response) {
                                                            String urlUri = "";
                                                            mProg.dismiss();
                                                            try {
                                                                urlUri = new JSONObject(response).getString("finalUrl");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            Intent sendIntent = new Intent();
                                                            sendIntent.setAction(Intent.ACTION_SEND);
                                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this photo on " + Uri.parse(urlUri));
                                                            sendIntent.setType("text/plain");
                                                            startActivity(Intent.createChooser(sendIntent, "Share this photo"));
                                                        }

                                                        @Override
                                                        public void onError() {

                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    })
                                            .show();
                                } else {
                                    // The share sheet gets plain text, the link is built from the
                                    // post id, and a chooser lets the user pick the target app.
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this photo on " + Uri.parse("http://photoapp.example/photos/" + singleMember.getId()));
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, "Share this photo"));
                                }
                            }
                        }
                    });
                    builder.show();
                } else {
                    // The <br> at the start of each label adds a blank line above that menu entry.
                    CharSequence options[] = new CharSequence[]{Html.fromHtml("<br><strong><font color='#3a3b3b'>Report</font></strong>"), Html.fromHtml("<br><strong><font color='#3a3b3b'>Share this photo</font></strong>")};
                    AlertDialog.Builder builder = new AlertDialog.Builder(image_singleton.this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == 0) {
                                Toast.makeText(image_singleton.this, "I will report it ", Toast.LENGTH_LONG).show();
                            } else if (which == 1) {
                                // Same private-plate flow as the Share item in the owner menu.
                                if (singleMember.getPlatePrivacy().equals("private")) {
                                    new AlertDialog.Builder(image_singleton.this)
                                            .setMessage("This photo is from a private plate. Anyone with the sharable url will be able to see this photo. Do you want to continue ?")
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    platesVolley volley = new platesVolley();
                                                    getUrl get = new getUrl();
                                                    SharedPrefs instance = new SharedPrefs();
                                                    ProgressDialog mProg = new ProgressDialog(image_singleton.this);
                                                    mProg.setMessage("Please Wait");
                                                    mProg.setCancelable(false);
                                                    mProg.setCanceledOnTouchOutside(false);
                                                    mProg.show();
                                                    volley.makeRequest(get.getUrlPut() + "unlockPrivateSharables.php?code=" + get.BUILD_ACCESS_CODE + "&plateID=" + singleMember.getPlateID() + "&postID=" + singleMember.getId() + "&userID=" + instance.getData(image_singleton.this, "userID"), new VolleyResponse() {
                                                        @Override
                                                        public void onSuccess(String response) {
                                                            String urlUri = "";
                                                            mProg.dismiss();
                                                            try {
                                                                urlUri = new JSONObject(response).getString("finalUrl");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            Intent sendIntent = new Intent();
                                                            sendIntent.setAction(Intent.ACTION_SEND);
                                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this photo on " + Uri.parse(urlUri));
                                                            sendIntent.setType("text/plain");
                                                            startActivity(Intent.createChooser(sendIntent, "Share this photo"));
                                                        }

                                                        @Override
                                                        public void onError() {

                                                        }
                                                    });
                                                }
                                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    })
                                            .show();
                                } else {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this photo on " + Uri.parse("http://photoapp.example/photos/" + singleMember.getId()));
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, "Share this photo"));
                                }
                            }
                        }
                    });
                    builder.show();
                }
            }
        });

    }

    /**
     * Flips the like state on the row and on screen at once, then tells the server. The count is
     * parsed from the row's string, so a non-numeric count throws NumberFormatException. With
     * count 7 and no like, a tap gives a filled heart, count 8, and the tapped view growing from
     * zero to full size around its centre over 420 ms. A second tap gives an outline heart and
     * count 7.
     */
    public void likeImagePost(final singleImageData singleMember, View cgangeMe) {
        Integer cu = Integer.parseInt(singleMember.getLikeCount());
        if (singleMember.getPojo() == false) {
            ScaleAnimation ft = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
            ft.setDuration(420);
            ft.setFillAfter(true);
            hrtIco.setImageResource(R.drawable.heartsel);
            singleMember.setPojo(true);
            cgangeMe.startAnimation(ft);
            singleMember.setLikeCount(String.valueOf(cu + 1));
            liketext.setText(String.valueOf(cu + 1));
        } else {
            hrtIco.setImageResource(R.drawable.heart);
            singleMember.setPojo(false);
            singleMember.setLikeCount(String.valueOf(cu - 1));
            liketext.setText(String.valueOf(cu - 1));
        }


        // The request goes out after the local change. Its callback parses the reply, but the
        // shown state is not changed by it.
        mPlatesPosts.likePost(singleMember.getId(), this, new onLikePost() {
            @Override
            public void onSuccess(String response) {
                String val = null;
                try {
                    JSONObject likeResponse = new JSONObject(response);
                    val = likeResponse.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Integer lik = Integer.parseInt(singleMember.getLikeCount());
            }
        });

    }

    /**
     * Toggles sound by sending a volume of 0.0f to the audio renderer to mute and 1.0f to restore,
     * swapping between the two mute icons. Before playTracks has run, audioRenderer is null and a
     * toast is shown instead.
     */
    public void muteVideo(View view) {
        if (audioRenderer == null || audioRenderer.length == 0) {
            Toast.makeText(this, "Unable to mute video", Toast.LENGTH_LONG).show();
        } else {
            if (toMute == true) {
                exoPlayer.sendMessage(audioRenderer[0], 1, 0.0f);
                muteControlls.setVisibility(View.GONE);
                muteControllsMuted.setVisibility(View.VISIBLE);
                toMute = false;
            } else {
                exoPlayer.sendMessage(audioRenderer[0], 1, 1.0f);
                toMute = true;
                muteControlls.setVisibility(View.VISIBLE);
                muteControllsMuted.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens the author's profile with the authorID stored by parsePost. Before a post is parsed,
     * that extra is null.
     */
    public void profileRed(View view) {
        Intent inp = new Intent(image_singleton.this, profile.class);
        inp.putExtra("id", authorID);
        startActivity(inp);
    }

    /**
     * Opens the post's plate with the plateID stored by parsePost. It is null until a post is
     * parsed.
     */
    public void plateRed(View view) {
        Intent inp = new Intent(image_singleton.this, plates_singleton.class);
        inp.putExtra("id", plateID);
        startActivity(inp);
    }

    /**
     * Callback for getHeightWidth. Its arguments come in the order height, then width.
     */
    interface Callbacks {
        void onSuccess(int height, int width);
    }

    /**
     * Asks the server for the video's size, passing vidUrl as the vid parameter, and calls cb with
     * the two parsed integers. If the reply lacks either key, the JSONException is logged and cb
     * never runs, so playback doesn't start. A failed request is ignored the same way.
     */
    public void getHeightWidth(final Callbacks cb) {

        new platesVolley().makeRequest(new getUrl().getUrlGet() + "getVideoWidth.php?vid=" + vidUrl, new VolleyResponse() {
            @Override
            public void onSuccess(String response) {
                try {
                    cb.onSuccess(Integer.parseInt(new JSONObject(response).getString("height")), Integer.parseInt(new JSONObject(response).getString("width")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

}
