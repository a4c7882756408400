/*
 * Captures the editor's galleryLayout as a bitmap and writes it as a full-quality JPEG under
 * external storage. On success it broadcasts a scan of the file and turns the same dialog into a
 * share prompt wired to CutShareClickListener and CutExitClickListener. The activity field is
 * package-visible so those two listeners reach the editor through this object.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.BitmapUtils;

/**
 * Save action from the back-press dialog. It writes galleryLayout as a JPEG named after the
 * current time and notifies the media scanner. Then it reuses the same dialog as a success prompt
 * that offers to share.
 */
final class CutSaveClickListener implements SweetAlertDialog.OnSweetClickListener
{
	final CutEditorActivity activity;

	CutSaveClickListener(CutEditorActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog)
	{

		Bitmap saveImage = BitmapUtils.getBitmapFromView(activity.galleryLayout);

		FileOutputStream out = null;

		Date date = new Date();
		// Names follow the pattern, so a save at 14:05:09 ends in "_14-05-09.jpeg". Two saves
		// within the same second get the same name, and the second overwrites the first.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

		String sDirectoryPath = Environment.getExternalStorageDirectory()
				+ activity.getResources().getString(R.string.app_file_path);
		String sFileName = sDirectoryPath + "/" + sdf.format(date) + ".jpeg";

		try
		{
			// Throws FileNotFoundException when the app_file_path folder does not exist, since
			// nothing here creates it. out then stays null and the save is reported as failed.
			out = new FileOutputStream(sFileName);

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// Only a file that opened and took the whole picture counts as saved; otherwise the user is
		// told and the dialog stays as it is.
		boolean saved = out != null && saveImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try
		{
			if (out != null)
			{
				// The stream is closed whether or not compress succeeded. A failed close also
				// counts as a failed save.
				out.close();
			}
		} catch (IOException e1)
		{
			e1.printStackTrace();
			saved = false;
		}
		if (!saved)
		{
			Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_LONG).show();
			return;
		}

		File file = new File(sFileName);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		activity.sendBroadcast(intent);

		// The texts and listeners are replaced first, and changeAlertType switches the dialog to
		// the success style last.
		sweetAlertDialog.setTitleText("Image Saved").setContentText("Share Image?").setConfirmText("Share")
				.setConfirmClickListener(new CutShareClickListener(this, sweetAlertDialog, sFileName))
				.setCancelText("Not now").setCancelClickListener(new CutExitClickListener(this))
				.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
	}
}
