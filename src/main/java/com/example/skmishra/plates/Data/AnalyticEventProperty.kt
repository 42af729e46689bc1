package com.example.skmishra.plates.Data

// Custom properties that we want to track
enum class AnalyticEventProperty(val property: String) {
  /**
   * The keys are these strings, cased unlike the constant names, as in platesID.
   */
  Provider("provider"),
  Category("category"),
  Source("source"),
  Id("id"),
  Result("result"),
  Purpose("purpose"),
  Type("type"),
  // Plate Details
  Photos("photos"),
  PlatesID("platesID"),
  // Register
  Email("email")
}
