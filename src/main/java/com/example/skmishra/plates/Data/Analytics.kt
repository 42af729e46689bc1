/*
 * Maps every AnalyticEvent constant to two strings: a readable label through displayName and a
 * sentence saying when the event applies through description. Both are extension properties whose
 * getters run a when over the enum on every read, so nothing is cached or stored. Neither when has
 * an else branch, so each is exhaustive: a constant added to AnalyticEvent stops this file
 * compiling until it gets an entry in both maps.
 */
package com.example.skmishra.plates.Data

// Readable name of each event
val AnalyticEvent.displayName: String
  get() = when (this) {
    // Labels are free text and are not derived from the constant names; for example
    // GettingStartedVisited yields "Getting Started", without the word Visited.
    AnalyticEvent.GettingStartedVisited -> "Getting Started"
    // Constants named Opened map to a Visited label, so LoginOpened reads as "Login Visited" and
    // RegistrationOpened as "Registration Visited"; searching labels by constant name will miss
    // these.
    AnalyticEvent.LoginOpened -> "Login Visited"
    AnalyticEvent.LoginInitiated -> "Login Initiated"
    AnalyticEvent.RegistrationOpened -> "Registration Visited"
    AnalyticEvent.RegistrationInitiated -> "Registration Initiated"
    AnalyticEvent.UsernameVisited -> "Username Visited"
    AnalyticEvent.UsernameEntered -> "Username Entered"
    AnalyticEvent.PremierPlateSelection -> "Premier Plate Selection"
    AnalyticEvent.FirstFeedNudgeSeen -> "First Feed Nudge Seen"
    AnalyticEvent.SecondFeedNudgeSeen -> "Second Feed Nudge Seen"
    AnalyticEvent.FirstPlateCreationAttempt -> "First Plate Creation Attempt"
    AnalyticEvent.Feed -> "Feed"
    AnalyticEvent.FeedPlateSelect -> "Feed Plate Select"
    AnalyticEvent.SingleList -> "Single List"
    AnalyticEvent.ProfileOwn -> "Profile Own"
    AnalyticEvent.ProfileJoined -> "Profile Joined"
    AnalyticEvent.ProfileSubscription -> "Profile Subscription"
    // Word order can flip between constant and label: ShareProfile gives "Profile Shared", and
    // EditPlate and DeletePlate below likewise give "Plate Edited" and "Plate Deleted".
    AnalyticEvent.ShareProfile -> "Profile Shared"
    AnalyticEvent.Picker -> "Picker Opened"
    AnalyticEvent.ShowOut -> "Show Out"
    AnalyticEvent.CreatePlates -> "Create Plate"
    AnalyticEvent.PlateCreationStarted -> "Plate Creation Started"
    // This entry and UploadTimeTaken name a measured time rather than a screen visit, as their
    // descriptions below also say.
    AnalyticEvent.PlateCreationDuration -> "Plate Creation Duration"
    AnalyticEvent.PlateDetailsPhotos -> "Plates Details Photos"
    AnalyticEvent.EditPlate -> "Plate Edited"
    AnalyticEvent.DeletePlate -> "Plate Deleted"
    AnalyticEvent.PlateDetailsCuration -> "Plate Details Curation"
    AnalyticEvent.PlateDetailsSubscribers -> "Plate Details Subscribers"
    AnalyticEvent.PlateSelectUpload -> "Plate Select Upload"
    AnalyticEvent.PlateSelectUploadJoined -> "Plate Select Upload Joined"
    AnalyticEvent.PlatesUpload -> "Plate Upload"
    AnalyticEvent.UploadStarted -> "Upload Started"
    // UploadTimeTaken shares only the word Upload with its label, which reads "Plate Upload
    // Duration".
    AnalyticEvent.UploadTimeTaken -> "Plate Upload Duration"
    AnalyticEvent.Discover -> "Discover"
    // The label uses Discovery rather than Discover, so DiscoverCategory reads "Discovery
    // Category".
    AnalyticEvent.DiscoverCategory -> "Discovery Category"
    AnalyticEvent.Search -> "Search"
    AnalyticEvent.PeopleSearch -> "People Search"
    AnalyticEvent.PlateSearch -> "Plate Search"
    AnalyticEvent.Notifications -> "Notifications"
    AnalyticEvent.NotificationOthers -> "Notification Others"
    AnalyticEvent.PhotoDetails -> "Photo Details"
    AnalyticEvent.Settings -> "Settings"
    // UserLogout drops the User prefix and yields only "Logout".
    AnalyticEvent.UserLogout -> "Logout"
    AnalyticEvent.AppAbout -> "App About"
    AnalyticEvent.AppQuit -> "App Quit"
    AnalyticEvent.Guidance -> "Guidance"
    AnalyticEvent.Followers -> "Followers"
    AnalyticEvent.Following -> "Following"
    AnalyticEvent.Likers -> "Likers"
    AnalyticEvent.Comments -> "Comments"
    AnalyticEvent.ForgotPassword -> "Forgot Password"
    AnalyticEvent.ReviewRequestPresented -> "Review Request Presented"
    AnalyticEvent.ReviewRequestReceived -> "Review Request Received"
    AnalyticEvent.AuthenticationStarted -> "Authentication Started"
    // Last branch; because there is no else, a removed or renamed constant must also be removed or
    // renamed here and in description.
    AnalyticEvent.AuthenticationCompleted -> "Authentication Completed"
  }

// Description of each event's behaviour
val AnalyticEvent.description: String
  get() = when (this) {
    // Descriptions are whole sentences of free text; like displayName they follow the enum's
    // declaration order, which keeps the two maps easy to compare line by line.
    AnalyticEvent.GettingStartedVisited -> "Plates app opened for the first time"
    AnalyticEvent.LoginOpened -> "Login page opened"
    // LoginInitiated and RegistrationInitiated each cover several sign-in routes under one event;
    // the route itself is not part of either string.
    AnalyticEvent.LoginInitiated -> "User started to login through Google, Facebook, Apple or through a Plates account"
    AnalyticEvent.RegistrationOpened -> "Registration page opened"
    AnalyticEvent.RegistrationInitiated -> "Registration started through Google, Facebook, Apple or through a Plates account"
    AnalyticEvent.UsernameVisited -> "Username page visited"
    AnalyticEvent.UsernameEntered -> "Username entered"
    AnalyticEvent.PremierPlateSelection -> "Premier plate selection page visited"
    AnalyticEvent.FirstFeedNudgeSeen -> "First nudge towards creating a plate seen"
    AnalyticEvent.SecondFeedNudgeSeen -> "Second nudge towards feed behaviour seen"
    AnalyticEvent.FirstPlateCreationAttempt -> "First attempt towards creating a plate made"
    AnalyticEvent.Feed -> "Feed page visited"
    AnalyticEvent.FeedPlateSelect -> "Feed plate select page visited"
    AnalyticEvent.SingleList -> "Visited the page showing posts of a plate in a list"
    AnalyticEvent.ProfileOwn -> "Visited the own section of the profile"
    AnalyticEvent.ProfileJoined -> "Visited the joined section of the profile"
    AnalyticEvent.ProfileSubscription -> "Visited the subscription section of the profile"
    AnalyticEvent.ShareProfile -> "User tried to share their plates profile on other networks"
    // Picker covers four purposes under one event; this text alone does not say which purpose
    // applied.
    AnalyticEvent.Picker -> "Opened the picker to create a plate, upload a photo, change the plate cover or their own profile photo"
    AnalyticEvent.ShowOut -> "Opened the showout page to visualize their selection"
    AnalyticEvent.CreatePlates -> "Create plates page visited"
    AnalyticEvent.PlateCreationStarted -> "Plate creation started"
    AnalyticEvent.PlateCreationDuration -> "Time taken to create a plate"
    AnalyticEvent.PlateDetailsPhotos -> "Visited the photos section of the plates details"
    AnalyticEvent.EditPlate -> "User tried to edit their plate"
    AnalyticEvent.DeletePlate -> "User tried to delete their plate"
    AnalyticEvent.PlateDetailsCuration -> "Visited the curators section of a plate"
    AnalyticEvent.PlateDetailsSubscribers -> "Visited the subscribers section of a plate"
    AnalyticEvent.PlateSelectUpload -> "Plate Select Upload page visited"
    AnalyticEvent.PlateSelectUploadJoined -> "Visited the joined section of the plate select upload page"
    AnalyticEvent.PlatesUpload -> "Visited the plates upload page"
    AnalyticEvent.UploadStarted -> "Upload started"
    AnalyticEvent.UploadTimeTaken -> "Time taken to upload a photo"
    AnalyticEvent.Discover -> "Discover page visited"
    AnalyticEvent.DiscoverCategory -> "Opened one of the category on the discovery page"
    AnalyticEvent.Search -> "Search page visited"
    AnalyticEvent.PeopleSearch -> "User tried to search for a person"
    AnalyticEvent.PlateSearch -> "User tried to search for a plate"
    AnalyticEvent.Notifications -> "Notification visited"
    AnalyticEvent.NotificationOthers -> "Visited the others section of the notifications page"
    AnalyticEvent.PhotoDetails -> "Photo details page opened"
    AnalyticEvent.Settings -> "Settings opened"
    AnalyticEvent.UserLogout -> "User tried to logout of the app"
    AnalyticEvent.AppAbout -> "User tried to look at the app description"
    // AppQuit is described as a completed session rather than as a quit action.
    AnalyticEvent.AppQuit -> "Completed Plates session"
    AnalyticEvent.Guidance -> "Guidance prompt shown to the user"
    AnalyticEvent.Followers -> "Followers page opened"
    AnalyticEvent.Following -> "Following page opened"
    AnalyticEvent.Likers -> "Likers page visited"
    AnalyticEvent.Comments -> "Comments page visited"
    AnalyticEvent.ForgotPassword -> "Forgot Password page visited"
    AnalyticEvent.ReviewRequestPresented -> "User presented with the review request"
    // ReviewRequestReceived covers both outcomes, accepting and declining, under one event, while
    // ReviewRequestPresented above covers only the showing of the request.
    AnalyticEvent.ReviewRequestReceived -> "User interacted with the request and either accepted or declined it"
    // The two authentication events bracket an OAuth flow: Started marks its beginning and
    // Completed its end.
    AnalyticEvent.AuthenticationStarted -> "User started oauth authentication"
    AnalyticEvent.AuthenticationCompleted -> "User completed oauth authentication"
  }
