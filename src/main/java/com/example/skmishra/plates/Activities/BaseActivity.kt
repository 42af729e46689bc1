/*
 * Gives activities a shared photo-picking flow and common navigation. showPicker saves the source,
 * purpose and upload params in fields, checks storage permission, logs analytics, starts the
 * picker and turns off Smartlook rendering. The picker result comes back through onActivityResult,
 * which passes the images to select_image_camera; on success, redirectShowOut opens a screen
 * chosen by the saved purpose. If permission is missing, a granted permission result calls
 * showPicker again with the saved fields, so they must be set before any permission or picker
 * callback arrives. One dialog field is shared by showProgressDialog and hideProgressDialog.
 */
package com.example.skmishra.plates.Activities

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.example.skmishra.plates.Data.AnalyticEvent
import com.example.skmishra.plates.Data.AnalyticEventProperty
import com.example.skmishra.plates.Data.AnalyticEventValues
import com.example.skmishra.plates.Data.PostUploadParams
import com.example.skmishra.plates.Interface.FileSelectionListener
import com.example.skmishra.plates.Library.GuidedReminderManager
import com.example.skmishra.plates.Managers.AnalyticsManager
import com.example.skmishra.plates.Managers.CameraPurpose
import com.example.skmishra.plates.Managers.ImagePickerManager
import com.example.skmishra.plates.Managers.Source
import com.example.skmishra.plates.PlatesApplication
import com.example.skmishra.plates.Permissions.RuntimePermission
import com.smartlook.sdk.smartlook.Smartlook
import com.smartlook.sdk.smartlook.core.api.annotation.RenderingMode

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BaseActivity : AppCompatActivity() {

    /**
     * Holds the latest dialog made by showProgressDialog, which is the only one hideProgressDialog
     * can reach.
     */
    private var _activeDialog: ProgressDialog? = null
    /**
     * These three fields carry the request across the permission and picker round trips and are
     * read back with !! on retry and after a granted permission.
     */
    private var _source: Source? = null
    private var _purpose: CameraPurpose? = null
    private var _uploadParams: PostUploadParams? = null

    private fun stopSmartLookRecording() {
        Smartlook.setRenderingMode(RenderingMode.NO_RENDERING)
    }

    /**
     * Brings native rendering back 2000 ms later on GlobalScope, a coroutine not bound to this
     * activity's lifecycle.
     */
    private fun reEnableRecording() {
        GlobalScope.launch {
            delay(2000)
            Smartlook.setRenderingMode(RenderingMode.NATIVE)
        }
    }

    fun showPicker(source: Source, purpose: CameraPurpose, params: PostUploadParams?) {
        Log.d("BaseActivity", "Show Picker: " + purpose)
        // The fields are saved before the permission check so that a later granted result can
        // repeat this call with the same values.
        this._source = source
        this._purpose = purpose
        this._uploadParams = params

        val runtimePermission = RuntimePermission(this);
        val isPermissionTrue = runtimePermission.checkPermissionForExternalStorage();
        if (!isPermissionTrue) {
            Log.d("BaseActivity", "Request Started...")
            runtimePermission.requestPermissionForExternalStorage(true)
            // Without permission, nothing is logged and no picker opens until the request is
            // granted and this method runs again.
            return;
        }

        handleEventAnalytics(source, purpose)

        ImagePickerManager(this, purpose).getPicker().start()

        // Rendering stays off while the picker is open and is turned back on by reEnableRecording
        // once a selection returns.
        stopSmartLookRecording()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results that the picker library recognises are handled here; super still receives
        // every result.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            handlePhotoPickerSelection(data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleEventAnalytics(source: Source, purpose: CameraPurpose) {
        // The reminder count tells a first plate attempt apart from later ones.
        val reminderData = GuidedReminderManager.shared.getGuidedReminder()
        when (purpose) {
            CameraPurpose.CreatePlate, CameraPurpose.PlateSelectUpload, CameraPurpose.PlateDirectUpload -> {
                // Elvis binds tighter than !=, so a null reminder counts as 0. With numberOfPlates
                // 3, Picker is logged with purpose and source; with null or 0,
                // FirstPlateCreationAttempt is logged with source only.
                if (reminderData?.numberOfPlates ?: 0 != 0) {
                    AnalyticsManager.trackEvent(AnalyticEvent.Picker,
                        mapOf(
                            AnalyticEventProperty.Purpose to purpose.property,
                            AnalyticEventProperty.Source to source.property
                        ))
                } else {
                    AnalyticsManager.trackEvent(AnalyticEvent.FirstPlateCreationAttempt,
                        mapOf(
                            AnalyticEventProperty.Source to source.property
                        ))
                }
            }
            // Cover, profile and edit purposes log Picker with the purpose but no source.
            CameraPurpose.ChangePlateCover, CameraPurpose.ChangeProfilePhoto, CameraPurpose.EditPsuUpload -> {
                AnalyticsManager.trackEvent(AnalyticEvent.Picker,
                    mapOf(
                        AnalyticEventProperty.Purpose to purpose.property
                    ))
            }
        }
    }

    private fun handlePhotoPickerSelection(data: Intent?) {
        // The dialog is shown on the UI thread, and recording is rescheduled before the images are
        // processed.
        runOnUiThread {
            showProgressDialog("Please wait, selecting your photos")
        }
        reEnableRecording()
        val images: List<Image> = ImagePicker.getImages(data)

        val selectListener = select_image_camera(this)
        selectListener.selectPhotos(images as MutableList<Image>,
            object : FileSelectionListener {
                override fun onSuccess() {
                    runOnUiThread {
                        hideProgressDialog()
                    }
                    // redirectShowOut reads selectedPhotos[0], so it depends on the selection
                    // having stored at least one path there.
                    redirectShowOut()
                }

                override fun onError() {
                    runOnUiThread {
                        hideProgressDialog()
                    }
                    // A failed selection reopens the picker with the saved source, purpose and
                    // params.
                    showPicker(_source!!, _purpose!!, _uploadParams)
                }
            })
    }

    internal fun redirectShowOut() {
        val purpose = this._purpose
        // Nothing happens when no purpose has been saved yet.
        if (purpose != null) {
            Log.e(
                "ShowOut",
                "Redirecting to showOut: " + PlatesApplication.selectedPhotos[0] + "Extras " + this._uploadParams
            )
            val intent: Intent?
            when (purpose) {
                CameraPurpose.CreatePlate -> {
                    intent = Intent(this, ShowOut::class.java)
                }
                CameraPurpose.ChangeProfilePhoto -> {
                    intent = Intent(this, ShowOut::class.java)
                }
                CameraPurpose.ChangePlateCover -> {
                    intent = Intent(this, ShowOut::class.java)
                }
                CameraPurpose.PlateDirectUpload -> {
                    intent = Intent(this, psu_upload::class.java)
                }
                CameraPurpose.EditPsuUpload -> {
                    intent = Intent(this, psu_upload::class.java)
                }
                CameraPurpose.PlateSelectUpload -> {
                    intent = Intent(this, plate_select_upload::class.java)
                }
            }

            // Every target gets the same extras: the upload params, the first selected path, video
            // set to false and the purpose.
            intent.putExtra(PostUploadParams.key, this._uploadParams)
            intent.putExtra("pathSelectedPhoto", PlatesApplication.selectedPhotos[0])
            intent.putExtra("video", false)
            intent.putExtra("purpose", purpose)
            this.startActivity(intent)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d("BaseActivity", "Request received...")
        // Only the storage request code is handled. Other codes and empty results are ignored.
        when (requestCode) {
            RuntimePermission.STORAGE -> {
                if (grantResults.isNotEmpty()) {
                    handleStoragePermissionResult(grantResults)
                }
            }
        }
    }

    private fun handleStoragePermissionResult(results: IntArray) {
        // Only the first grant result is read. Denied shows the permission dialog; granted repeats
        // showPicker with the saved fields.
        when (results[0]) {
            PackageManager.PERMISSION_DENIED -> {
                RuntimePermission(this).showPermissionDialog(RuntimePermission.STORAGE)
            }
            PackageManager.PERMISSION_GRANTED -> {
                showPicker(_source!!, _purpose!!, _uploadParams)
            }
        }
    }

    fun showProgressDialog(message: String) {
        // Each call creates a new dialog and overwrites the field.
        _activeDialog = ProgressDialog(this)
        _activeDialog?.setMessage(message)

        _activeDialog?.show()
    }

    fun hideProgressDialog() {
        _activeDialog?.hide()
    }

    fun showPsuPicker(source: Source) {
        // The PSU picker always uses PlateSelectUpload with no upload params.
        showPicker(source, CameraPurpose.PlateSelectUpload, null)
    }

    fun navigateSearch() {
        val switchActivityIntent =
            Intent(this, searchDiscover::class.java)
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // new one.
        switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(switchActivityIntent)
    }

    fun navigateProfile(initiatorScreenOwner: Boolean = true) {
        val switchActivityIntent =
            Intent(this, profile::class.java)
        // When initiatorScreenOwner is false, the flag is skipped, so the profile launches as a
        // new instance.
        if (initiatorScreenOwner) {
            switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        startActivity(switchActivityIntent)
    }

    fun navigateNotifications() {
        val switchActivityIntent = Intent(this, notifications::class.java)
        switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // The source extra marks the footer as where the notifications screen was opened from.
        switchActivityIntent.putExtra("source", AnalyticEventValues.NotificationSource.Footer.value)

        startActivity(switchActivityIntent)
    }

    fun navigateFeed(initiatorScreenOwner: Boolean = true) {
        val switchActivityIntent =
            Intent(this, feed::class.java)
        // The feed always opens with the general type; the reorder flag is added only when
        // initiatorScreenOwner is true.
        switchActivityIntent.putExtra("type", feed.FeedType.general)
        if (initiatorScreenOwner) {
            switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        startActivity(switchActivityIntent)
    }


}
