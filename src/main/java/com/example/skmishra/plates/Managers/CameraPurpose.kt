/*
 * Lists why the image picker is opened; each case carries a string property.
 */
package com.example.skmishra.plates.Managers

enum class CameraPurpose(val property: String) {
    ChangeProfilePhoto("changeProfile"),
    ChangePlateCover("changeCover"),
    CreatePlate("createPlates"),
    PlateSelectUpload("psuUpload"),
    PlateDirectUpload("straightRedPsu"),
    EditPsuUpload("editPhoto")
}
