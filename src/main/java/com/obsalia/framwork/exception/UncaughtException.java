/*
 * Replaces the default handler for uncaught exceptions with one shared instance that shows a
 * dialog the user cannot cancel, then ends the process when its button is tapped. getInstance
 * creates that instance lazily. init must run after it, because init registers the static field.
 * setContext must supply a context before any crash, since the dialog is built from it.
 */
package com.obsalia.framwork.exception;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 *
 * 捕获异常
 *
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private static UncaughtException mUncaughtException;
	private Context context;

	public static synchronized UncaughtException getInstance() {
		if (mUncaughtException == null) {
			mUncaughtException = new UncaughtException();

		}
		return mUncaughtException;
	}

	public void init() {
		// If getInstance has not run yet, this registers null.
		Thread.setDefaultUncaughtExceptionHandler(mUncaughtException);
	}

	public void setContext(Context context) {
		this.context = context;

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		showDialog(ex);

	}



	private void showDialog(final Throwable ex) {
		/**
		 * 弹窗提示，确定后退出程序
		 */
		new Thread() {
			@Override
			public void run() {
				// The new thread needs its own Looper, prepared here and looped below, so the
				// dialog can show and receive the click; loop blocks until the process exits.
				Looper.prepare();
				new AlertDialog.Builder(context)
				.setTitle("程序开个小差，请稍后重试！")
				.setCancelable(false)
				.setNeutralButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Exiting ends the whole process, including the looping dialog
								// thread.
								System.exit(0);
							}
						}).create().show();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Returns the full stack trace as text. Returns the exception's toString if writing fails, and
	 * null for null input.
	 */
	private String getStack(Throwable e) {

		if (e != null) {
			ByteArrayOutputStream baos = null;
			PrintStream ps = null;
			try {
				baos = new ByteArrayOutputStream();
				ps = new PrintStream(baos);
				e.printStackTrace(ps);
				String error = baos.toString();
				baos.close();
				ps.close();
				return error;
			} catch (Exception e2) {
				return e.toString();

			}
		}
		return null;
	}
}
