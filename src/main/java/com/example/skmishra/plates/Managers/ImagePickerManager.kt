/*
 * Builds an ImagePicker for an Activity. The folder toolbar title and the selection limit depend
 * on the CameraPurpose. Folder mode is on and the in-picker camera is off.
 */
package com.example.skmishra.plates.Managers

import android.app.Activity
import com.esafirm.imagepicker.features.ImagePicker
import com.telviro.R

class ImagePickerManager(val context: Activity, val purpose: CameraPurpose) {
    private fun getTitle(): String {
        // Only CreatePlate gets the cover title; every other purpose shares one string.
        return context.getString(when (purpose)  {
            CameraPurpose.ChangeProfilePhoto -> R.string.camera_plates_upload_singleton
            CameraPurpose.CreatePlate -> R.string.camera_add_cover_plates
            CameraPurpose.PlateSelectUpload -> R.string.camera_plates_upload_singleton
            CameraPurpose.ChangePlateCover -> R.string.camera_plates_upload_singleton
            CameraPurpose.PlateDirectUpload -> R.string.camera_plates_upload_singleton
            CameraPurpose.EditPsuUpload -> R.string.camera_plates_upload_singleton
        })
    }

    // Get the limit for the camera
    private fun getLimit(): Int {
        // Single-image purposes allow 1 pick, and the two bulk upload purposes allow up to 10.
        // Both when blocks are exhaustive, so a new CameraPurpose must be added to each of them.
        return when (purpose) {
            CameraPurpose.ChangePlateCover, CameraPurpose.ChangeProfilePhoto,
            CameraPurpose.CreatePlate, CameraPurpose.EditPsuUpload -> {
                1
            }
            CameraPurpose.PlateSelectUpload, CameraPurpose.PlateDirectUpload -> {
                10
            }
        }
    }

    fun getPicker(): ImagePicker {
        return ImagePicker.create(context).toolbarFolderTitle(getTitle()).theme(R.style.ImagePickerTheme).folderMode(true).showCamera(false).limit(getLimit())
    }
}
