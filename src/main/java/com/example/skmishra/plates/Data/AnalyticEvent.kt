package com.example.skmishra.plates.Data

/**
 * Each constant needs a branch in both displayName and description. Those when expressions have no
 * else, so a new constant without them fails to compile.
 */
enum class AnalyticEvent {
  // Start menu
  GettingStartedVisited,
  LoginOpened,
  LoginInitiated,
  RegistrationOpened,
  RegistrationInitiated,
  UsernameVisited,
  UsernameEntered,
  PremierPlateSelection,
  FirstFeedNudgeSeen,
  SecondFeedNudgeSeen,
  FirstPlateCreationAttempt,

  // Feed
  Feed,

  // Feed Select
  FeedPlateSelect,

  // Plate details
  SingleList,

  // Profile
  ProfileOwn,
  ProfileJoined,
  ProfileSubscription,
  ShareProfile,

  // Content creation
  Picker,
  ShowOut,
  CreatePlates,
  PlateCreationStarted,
  PlateCreationDuration,

  // Plate details
  PlateDetailsPhotos,
  EditPlate,
  DeletePlate,
  PlateDetailsCuration,
  PlateDetailsSubscribers,

  // Plate Selection
  PlateSelectUpload,
  PlateSelectUploadJoined,

  // Upload
  PlatesUpload,
  UploadStarted,
  UploadTimeTaken,

  // Discover
  Discover,
  DiscoverCategory,

  // Search
  Search,
  PeopleSearch,
  PlateSearch,

  // Notifications
  Notifications,
  NotificationOthers,

  // Photo Details
  PhotoDetails,

  // Settings
  Settings,

  // Settings Interactions
  UserLogout,
  AppAbout,
  AppQuit,

  // Guidance
  Guidance,

  // Show Interactions
  Followers,
  Following,
  Likers,
  Comments,

  ForgotPassword,

  ReviewRequestPresented,
  ReviewRequestReceived,

  AuthenticationStarted,
  /**
   * The last constant has no trailing comma, so add one before appending another.
   */
  AuthenticationCompleted
}
