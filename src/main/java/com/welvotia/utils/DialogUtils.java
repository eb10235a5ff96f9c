/*
 * Shows native alert dialogs over Unity's current activity. Each method posts the building of the
 * dialog to the UI thread, because Android views must be created there. The OK/Cancel variant
 * reports the chosen button back to the AndroidNativeDialog Unity object.
 */
package com.welvotia.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class DialogUtils {

	/**
	 * The caller's listener handles the single positive button; the strings are captured as finals
	 * for the runnable.
	 */
	public static void showAlertDialogOk(final String title, final String message, final String buttonText, final DialogInterface.OnClickListener onClick) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				new AlertDialog.Builder(UnityPlayer.currentActivity)
						.setTitle(title)
						.setPositiveButton(buttonText, onClick)
						.setMessage(message).show();
			}
		});
	}

	public static void showAlertDialogOkCancel(final String title, final String message,
											   final String okbuttonText,
											   final String cancelButtonText
	) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				new AlertDialog.Builder(UnityPlayer.currentActivity)
						.setTitle(title)
						.setPositiveButton(okbuttonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The buttons only send a message, and the dialog closes itself
								// through the default button behaviour.
								UnityPlayer.UnitySendMessage("AndroidNativeDialog", "AskForReviewOk", "");
							}
						})
						.setNegativeButton(cancelButtonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								UnityPlayer.UnitySendMessage("AndroidNativeDialog", "AskForReviewCancel", "");
							}
						})
						.setMessage(message).show();
			}
		});
	}
}
