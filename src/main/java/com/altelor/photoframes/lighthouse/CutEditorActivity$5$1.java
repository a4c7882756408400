package com.altelor.photoframes.lighthouse;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Not now" on the saved dialog: the image is already written, so this only closes the editor.
 */
final class CutEditorActivity$5$1 implements SweetAlertDialog.OnSweetClickListener {

	private CutEditorActivity$5 outer;

	CutEditorActivity$5$1(CutEditorActivity$5 outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(SweetAlertDialog sDialog)
	{
		outer.activity.finish();
	}
	
}
