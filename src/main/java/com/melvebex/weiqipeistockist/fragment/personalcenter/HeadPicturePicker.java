/*
 * show() opens the choice dialog and starts either the camera or the grid under the request code
 * given at construction. The owning activity passes its onActivityResult arguments to picked(),
 * which turns them into a file. cameraFile records which way the last show() took, so picked()
 * answers for the most recent pick.
 */
package com.melvebex.weiqipeistockist.fragment.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvebex.weiqipeistockist.AppConfig;
import com.melvebex.weiqipeistockist.model.ImageItem;
import com.melvebex.weiqipeistockist.view.PictureChoiceDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks a head picture through PictureChoiceDialog: a photo from the camera, or one picture from
 * ImageGridActivity.
 */
class HeadPicturePicker {
	private final Activity activity;
	private final int requestCode;
	private File cameraFile;

	HeadPicturePicker(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	void show() {
		new PictureChoiceDialog(activity, new PictureChoiceDialog.OnPictureChoiceSelectedListener() {
			@Override
			public void OnPictureChoiceSelected(int choice) {
				if (choice == 1) {
					// A fixed file under EXT_STORAGE_ROOT, so each new photo replaces the last
					// one.
					cameraFile = new File(AppConfig.EXT_STORAGE_ROOT, "headpic.jpg");
					activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), requestCode);
				} else {
					cameraFile = null;
					activity.startActivityForResult(new Intent(activity, ImageGridActivity.class).putExtra("Count", 1),
							requestCode);
				}
			}
		}).showDialog();
	}

	/** The picture a result brings, or null when the result is not a pick of this picker. */
	File picked(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancels give null, so the owner can pass every result through
		// here.
		if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
			return null;
		}
		// For the camera the intent is not read; the file given as EXTRA_OUTPUT is the answer.
		if (cameraFile != null) {
			return cameraFile;
		}
		ArrayList<ImageItem> pictures = data == null ? null : data.<ImageItem> getParcelableArrayListExtra("RESULT");
		// Only the first path counts; a missing intent or an empty list gives null.
		return pictures == null || pictures.isEmpty() ? null : new File(pictures.get(0).imagePath);
	}
}
