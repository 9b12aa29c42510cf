/*
 * Gets storage permissions and then lets the user pick one image to open in BlurActivity. onCreate
 * starts a chain: write permission (request code 2), then read permission (code 3), then the
 * picker (code 1). Each step runs directly if the permission is already held, or from
 * onRequestPermissionsResult once the user grants it. Denying either permission shows a
 * non-cancelable warning whose OK button finishes the activity.
 */
package com.elvalia.auto_blur_lib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvalia.auto_blur_lib.R;
import com.elvalia.auto_blur_lib.ui.blur.BlurActivity;

public final class SelectActivity extends Activity {
    /**
     * Wraps one permission in the array that requestPermissions takes; the answer comes back
     * through onRequestPermissionsResult with the same requestCode.
     */
    public final void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    public final void ensureReadPermission() {
        // Any result other than PERMISSION_GRANTED requests the permission with code 3.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermission("android.permission.READ_EXTERNAL_STORAGE", 3);
        } else {
            launchImagePicker();
        }
    }

    /**
     * Start of the permission chain; read is checked only once write is held, so the two prompts
     * come one after the other.
     */
    public final void ensureWritePermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2);
        } else {
            ensureReadPermission();
        }
    }

    public final void launchImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // Request code 1 is matched in onActivityResult; the chooser lets the user pick which app
        // supplies the image.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1 is the picker request
        if (resultCode == RESULT_OK && requestCode == 1) {
            // A cancelled pick or any other request code starts nothing; the chosen Uri is passed
            // twice, as the intent data and as the "ImageUri" extra.
            Intent blurIntent = new Intent(this, BlurActivity.class);
            blurIntent.setData(intent.getData());
            blurIntent.putExtra("ImageUri", intent.getData());
            startActivity(blurIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureWritePermission();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the write request, handled after this block, and code 3 is the read request;
        // any other code goes to the superclass.
        if (requestCode != 2) {
            if (requestCode != 3) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            boolean granted = true;
            // Counts as granted only when exactly one result arrives and it is PERMISSION_GRANTED;
            // an empty array, as after an interrupted request, counts as a denial.
            if (grantResults.length != 1 || grantResults[grantResults.length - 1] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
            if (granted) {
                launchImagePicker();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.permission_warn_storage);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    SelectActivity.this.finish();
                }
            });
            // Non-cancelable, so the dialog closes only through OK, which ends the activity.
            builder.setCancelable(false);
            builder.create().show();
            return;
        }
        boolean writeGranted = true;
        if (grantResults.length != 1 || grantResults[grantResults.length - 1] != PackageManager.PERMISSION_GRANTED) {
            writeGranted = false;
        }
        if (writeGranted) {
            // With write held, the chain continues to the read check, which either prompts again
            // or opens the picker.
            ensureReadPermission();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.permission_warn_storage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                SelectActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
