/*
 * Stand-in for the colour picker in com.weldezo.ambilwarna, a changed copy of AmbilWarna whose
 * code is not here: its R class in src/main names a hex field that the AmbilWarna on Maven Central
 * (package yuku.ambilwarna) lacks. Only the calls the app makes: a dialog with a hex field holding
 * the current colour. OK hands the entered colour to onOk (text that is no colour keeps the current
 * one), Cancel calls onCancel.
 */
package com.weldezo.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	public final AlertDialog dialog;
	public final EditText etHexValue;

	public AmbilWarnaDialog(Context context, final int color, final OnAmbilWarnaListener listener) {
		etHexValue = new EditText(context);
		etHexValue.setId(R.id.etHexValue);
		etHexValue.setText(String.format("#%08X", color));
		dialog = new AlertDialog.Builder(context)
				.setView(etHexValue)
				.setPositiveButton(android.R.string.ok, (d, which) -> {
					int picked = color;
					try {
						picked = Color.parseColor(etHexValue.getText().toString().trim());
					} catch (IllegalArgumentException e) {
						// not a colour: keep the current one
					}
					listener.onOk(AmbilWarnaDialog.this, picked);
				})
				.setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel(AmbilWarnaDialog.this))
				.setOnCancelListener(d -> listener.onCancel(AmbilWarnaDialog.this))
				.create();
	}

	public void show() {
		dialog.show();
	}
}
