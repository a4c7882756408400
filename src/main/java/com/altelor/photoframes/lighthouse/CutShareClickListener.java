/*
 * Keeps the dialog and path captured when the save succeeded, and closes the dialog given at
 * construction rather than the callback's argument. The path goes out under "ImagePath", the extra
 * SavePicActivity reads.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Share" on the saved dialog: closes the dialog and opens SavePicActivity with the saved file's
 * path. It then finishes the editor so back does not return here.
 */
final class CutShareClickListener implements SweetAlertDialog.OnSweetClickListener {

	private CutSaveClickListener outer;
	private String sharePath;
	private SweetAlertDialog alertDialog;

	CutShareClickListener(CutSaveClickListener outer, SweetAlertDialog alertDialog, String path)
	{
		this.outer = outer;
		this.alertDialog = alertDialog;
		sharePath = path;
	}

	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog)
	{
		alertDialog.cancel();
		// Builds the explicit Intent with the application context. Only the target class matters
		// here.
		Intent i = new Intent(outer.activity.getApplicationContext(), SavePicActivity.class);
		i.putExtra("ImagePath", sharePath);
		outer.activity.startActivity(i);
		outer.activity.finish();
	}
	
}
