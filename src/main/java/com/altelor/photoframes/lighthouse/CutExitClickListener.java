/*
 * Reaches the editor through the save listener's activity field, so both dialog listeners always
 * act on the same editor.
 */
package com.altelor.photoframes.lighthouse;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Not now" on the saved dialog: the image is already written, so this only closes the editor.
 */
final class CutExitClickListener implements SweetAlertDialog.OnSweetClickListener {

	private CutSaveClickListener outer;

	CutExitClickListener(CutSaveClickListener outer)
	{
		this.outer = outer;
	}

	@Override
	public void onClick(SweetAlertDialog sDialog)
	{
		outer.activity.finish();
	}
	
}
