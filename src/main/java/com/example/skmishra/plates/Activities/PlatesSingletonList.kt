/*
 * Shows posts from the shared list plates_singleton_images.platesPhotos in a vertical
 * RecyclerView, opened at the position passed in the intent. onCreate reads the extras, builds the
 * list with mainFeedAdapter and then scrolls to that post. Pulling down to refresh asks
 * platesPosts for posts newer than the first item and puts them at the front. Reaching the bottom
 * shows a null placeholder row, asks for posts older than the last item and adds them at the end.
 * Prepends, appends and deletes all set plates_singleton_images.needsUpdate.
 */
package com.example.skmishra.plates.Activities

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.skmishra.plates.Adapters.mainFeedAdapter
import com.example.skmishra.plates.Constants.Constants
import com.example.skmishra.plates.Data.AnalyticEvent
import com.example.skmishra.plates.Data.AnalyticEventProperty
import com.example.skmishra.plates.Data.AnalyticEventValues
import com.example.skmishra.plates.Data.mainFeedData
import com.example.skmishra.plates.Fragments.plates_singleton_images
import com.example.skmishra.plates.Interface.ParentUIElementDelegate
import com.example.skmishra.plates.Interface.platesPostFeedLoadMoreInterface
import com.example.skmishra.plates.Interface.platesPostsInterface
import com.example.skmishra.plates.Library.Fonts
import com.example.skmishra.plates.Library.LinearLayoutManagerPlatesPosts
import com.example.skmishra.plates.Library.UiTweaks
import com.example.skmishra.plates.Managers.AnalyticsManager
import com.example.skmishra.plates.Network.platesPosts
import com.google.gson.Gson
import com.telviro.R

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException

// Single list view of mainFeedAdapter.  Used after single post is selected.
class PlatesSingletonList : AppCompatActivity() {

   // Parameters passed alongside intent
   object IntentParams {
      /**
       * Extras keys read by decodeIntentDetails; callers must use these same strings when starting
       * this activity.
       */
      const val focusedPostParam = "focusedPost"
      const val plateNameParam = "plateName"
   }

   private lateinit var mPostsRecyclerView: RecyclerView
   private lateinit var mFeedPostsAdapter: mainFeedAdapter
   private var focusedPost = 0; // The post to scroll to when the list opens
   private var plateName: String = ""
   private lateinit var mPlatesLinearLayoutManager: LinearLayoutManagerPlatesPosts
   /**
    * True while an older-posts request is pending, which stops repeated bottom-of-list scroll
    * events from sending duplicate requests.
    */
   private var isStillLoadingOldPosts = false

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      AnalyticsManager.trackEvent(
         AnalyticEvent.SingleList,
         mapOf(AnalyticEventProperty.Source to AnalyticEventValues.SingleListSource.GridImage.value)
      )
      setContentView(R.layout.plates_singleton_list)

      // Order matters: extras are read before the header text is set. The inset listener uses
      // mFeedPostsAdapter, so it must be installed after setupRecyclerView. The scroll to
      // focusedPost only takes effect once the adapter has been attached.
      decodeIntentDetails()
      setupRecyclerView()
      setPlateName()
      correctUIAccordingToInsets()
      setupSwipeRefreshListener() //You need to set the scrolltoposition after adapter is set
      mPostsRecyclerView.scrollToPosition(focusedPost)
   }

   // Swipe refresh interactions
   private fun setupSwipeRefreshListener() {
      val swipeLayout = findViewById<SwipeRefreshLayout>(R.id.swipe)

      swipeLayout.setOnRefreshListener {
         // Runs on the main thread so the swipe layout can be updated directly after loadNewPosts
         // suspends and resumes.
         GlobalScope.launch(Dispatchers.Main) {
            loadNewPosts()

            // Reached only after the request callback resumes the coroutine, so the spinner stays
            // visible for the whole request.
            swipeLayout.isRefreshing = false
         }
      }
   }

   private fun setPlateName() {
      val plateNameTxtView = findViewById<TextView>(R.id.headerTextFeed)
      plateNameTxtView.visibility = View.VISIBLE
      Fonts().setRalewayBold(this, plateNameTxtView)
      plateNameTxtView.textSize = 18F
      plateNameTxtView.text = plateName
   }

   // --------------------------------------------------------------------------------------------------------
   // Feed data loading.
   suspend fun loadNewPosts() =

      suspendCoroutine<Unit> { cont->

      val firstPost = plates_singleton_images.platesPhotos[0]!!
      val plateRequest = platesPosts()
      plateRequest.getFeedPostsNew(firstPost.id, firstPost.platesId, feed.FeedType.singleList, this, object: platesPostsInterface {
         override fun onCompletedLatestPosts(result_data: String) {
            // Resumes before parsing, so a JSONException still ends the refresh instead of leaving
            // the coroutine suspended.
            cont.resume(Unit)
            try {
               prependPosts(JSONArray(result_data))

            } catch (e: JSONException) {
               print("Error fetching new posts: " + e.localizedMessage)
            }
         }
      })
   }

   fun prependPosts(posts: JSONArray) {
      if (posts.length() > 0) {
         // Gson maps each JSON object onto mainFeedData, keeping server order.
         val arrayOfPosts =
            Gson().fromJson(posts.toString(), Array<mainFeedData>::class.java)

         // Inserting at index 0 shifts existing posts down. For example, 3 new posts on a list of
         // 10 give 13 items, and the adapter is told about range 0 to 3.
         plates_singleton_images.platesPhotos.addAll(0, arrayOfPosts.toList())
         plates_singleton_images.needsUpdate = true
         mFeedPostsAdapter.updateData(plates_singleton_images.platesPhotos, 0, posts.length())
      }
   }

   // PlatesPost recyclerview scroll logic
   private fun loadPreviousPosts() {
      if (!isStillLoadingOldPosts)
      {
         try {
            val mFeedPosts = plates_singleton_images.platesPhotos
            // get the oldest post loaded so far
            val previousPost = mFeedPosts[mFeedPosts.size - 1]
            val oldestId = previousPost!!.id

            // null placeholder item shown while older posts load
            mFeedPosts.add(null)
            isStillLoadingOldPosts = true

            // scroll to the placeholder so it is visible
            mPostsRecyclerView.scrollToPosition(mFeedPosts.size - 1)
            mFeedPostsAdapter.notifyItemInserted(mFeedPosts.size - 1)


            val postRequest = platesPosts()
            postRequest.getFeedPostsOld(oldestId, previousPost.platesId, this, feed.FeedType.singleList, object : platesPostFeedLoadMoreInterface // Interface event
            {
               override fun onCompletedOldPosts(result_data: String) {
                  // After the oldPosts are retrieved, the placeholder is removed
                  mFeedPosts.removeAt(mFeedPosts.size - 1)
                  mFeedPostsAdapter.notifyItemRemoved(mFeedPosts.size)
                  // Cleared before parsing, so a bad response still allows the next bottom scroll
                  // to retry.
                  isStillLoadingOldPosts = false

                  try {
                     appendPosts(JSONArray(result_data))
                  } catch (e: JSONException) {
                     e.printStackTrace()
                  }
               }
            })
         }
         catch (e: ArrayIndexOutOfBoundsException)
         {
            Log.e("Error", "IndexOutOF")
         }
      }
   }

   private fun appendPosts(posts: JSONArray)
   {
      if (posts.length() > 0) {
         // Index of the last post before appending. With 10 posts and 5 new ones, updateData gets
         // 9 and 15.
         val lastCount = plates_singleton_images.platesPhotos.size - 1
         val arrayOfPosts  =
            Gson().fromJson(posts.toString(), Array<mainFeedData>::class.java)

         plates_singleton_images.platesPhotos.addAll(arrayOfPosts.toList())
         plates_singleton_images.needsUpdate = true
         mFeedPostsAdapter.updateData(plates_singleton_images.platesPhotos, lastCount, plates_singleton_images.platesPhotos.size)
      }
   }

   private fun correctUIAccordingToInsets() {

      val decor = window.decorView

      // Runs whenever the window dispatches insets. It hands the adapter the system-bar margins
      // and resizes the header to match.
      decor.setOnApplyWindowInsetsListener { v, insets ->
         val safeRectangle = Rect()

         safeRectangle.bottom = insets.systemWindowInsetBottom
         safeRectangle.left = insets.systemWindowInsetLeft
         safeRectangle.right = insets.systemWindowInsetRight
         safeRectangle.top = insets.systemWindowInsetTop

         mFeedPostsAdapter.safeRectangle = safeRectangle

         // The header is the top inset plus topPaddingUniversal plus 30, converted from dp to
         // pixels.
         var heightOfTopBar = Constants.topPaddingUniversal + 30  // The height of the top header


         val header = findViewById<LinearLayout>(R.id.include)
         header.layoutParams.height =
            safeRectangle.top + UiTweaks.convertDpToPixel(heightOfTopBar, this)

         // Insets are returned unchanged, so they are not consumed here.
         insets

      }
   }

   // RecyclerView for main feed
   private fun setupRecyclerView() {

      // This layout manager lets scrolling be switched off, which recyclerParentInterface uses.
      mPlatesLinearLayoutManager = LinearLayoutManagerPlatesPosts(this)

      mPostsRecyclerView = findViewById(R.id.feedRv)
      mPostsRecyclerView.layoutManager = mPlatesLinearLayoutManager
      mFeedPostsAdapter = mainFeedAdapter(this)
      mFeedPostsAdapter.parentUiDelegateListener = recyclerParentInterface

      mPostsRecyclerView.adapter = mFeedPostsAdapter
      // The adapter is given the shared platesPhotos list, which the load methods later change in
      // place.
      mFeedPostsAdapter.setData(plates_singleton_images.platesPhotos)


      mPostsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
         // True when the last scroll delta was upward or zero; it picks the direction used to
         // snap.
         var top = false

         override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // When a scroll state changes, smooth-scrolls to the first visible item after an
            // upward move, or to the last visible item otherwise, to bring a partly shown post
            // into view. A negative position means nothing is visible and is skipped.
            if (top) {
               val focusPos =
                  mPlatesLinearLayoutManager.findFirstVisibleItemPosition()
               if (focusPos >= 0) {
                  mPostsRecyclerView.smoothScrollToPosition(focusPos)
               }
            } else {
               val focusPos = mPlatesLinearLayoutManager.findLastVisibleItemPosition()
               if (focusPos >= 0) {
                  mPostsRecyclerView.smoothScrollToPosition(focusPos)
               }
            }
         }

         override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            top = dy <= 0

            // Reached the bottom of the list - load older posts
            if (!recyclerView.canScrollVertically(1)) {
               loadPreviousPosts()
            }
         }
      })
   }

   /**
    * Callbacks from mainFeedAdapter. Hide locks both pull-to-refresh and list scrolling, and show
    * unlocks them.
    */
   private val recyclerParentInterface = object: ParentUIElementDelegate
   {
      override fun onParentHide()
      {
         val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe)
         swipeRefresh.isEnabled = false
         mPlatesLinearLayoutManager.enableScrolling(false)
      }

      override fun onParentShow()
      {
         val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipe)
         swipeRefresh.isEnabled = true
         mPlatesLinearLayoutManager.enableScrolling(true)
      }

      // Removes the row at the adapter's position from the adapter's own list, and flags the
      // shared data as changed.
      override fun onDelete(adapterPosition: Int) {
         Log.d("Post deleted.", "-->")
         plates_singleton_images.needsUpdate = true

         mFeedPostsAdapter.mFeedPosts.removeAt(adapterPosition) // delete and refresh
         mFeedPostsAdapter.notifyItemRemoved(adapterPosition)
      }
   }

   private fun decodeIntentDetails() {
      var paramFocusedPost = intent.extras
      if (paramFocusedPost != null) {
         // Bundle.getInt returns 0 for a missing key, so the list then opens at the top.
         focusedPost = paramFocusedPost.getInt(IntentParams.focusedPostParam)
      }

      var paramPlateName = intent.extras
      if (paramPlateName != null) {
         val pn = paramPlateName.getString(IntentParams.plateNameParam)

         // Without a name the header keeps the empty default.
         if (pn != null) {
            plateName = pn
         }
      }
   }

   /**
    * Takes a View so it can serve as a click handler, and hands off to the standard back
    * behaviour.
    */
   fun onBackPressed(view: View) {
      super.onBackPressed();
   }
}
