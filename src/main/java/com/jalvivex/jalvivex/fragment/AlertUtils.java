/*
 * Builds and shows modal AlertDialogs for network, service and account errors, and dialogs that
 * offer to dial or email a contact. Each dialog is built from string resources on the Context
 * passed in and shown at once. The AlertError overload that takes a ResponseStatus dispatches on
 * the status code to the dedicated show methods and otherwise falls back to the server message.
 * The call and email dialogs launch dial or view intents from their positive buttons, and no state
 * is kept between calls.
 */
package com.jalvivex.jalvivex.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.MainActivity;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.response.ResponseStatus;

import will.android.library.Exception.BaseException;
import will.android.library.Logs;

public class AlertUtils {
	/**
	 * Any exception thrown while building or showing the dialog is caught and ignored, so the
	 * caller never sees a failure from this method.
	 */
	public static void InternetNotAvailable(Context obj) {
		try {
			new AlertDialog.Builder(obj).setTitle(R.string.netErrorAlertTitle)
					.setMessage(R.string.netErrorAlertMsg).setCancelable(true)
					.setNegativeButton(R.string.lbl_ok, null).create().show();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the generic service-exception dialog, then logs the exception message and stack trace.
	 * Once one step throws, the steps after it are skipped and the exception is ignored.
	 */
	public static void AlertError(Context obj, BaseException e) {
		try {
			AlertUnknown(obj);
			Utils.printErrorMessage(AlertUtils.class.getName(), e.getMessage());
			e.printStackTrace();
		} catch (Exception ex) {
		}
	}

	/**
	 * The dialog is shown before its message view is looked up, because an AlertDialog only has
	 * that view after show(). The view then gets LinkMovementMethod so links in msg respond to
	 * taps, and setTextSize(float) treats size as scaled pixels. The dialog is returned while it
	 * is already on screen.
	 */
	public static AlertDialog AlertCustomizeMessage(Context obj,
			CharSequence msg, float size) {
		AlertDialog ac = new AlertDialog.Builder(obj).setMessage(msg)
				.setNegativeButton(R.string.lbl_ok, null).setCancelable(true)
				.show();
		TextView tv = (TextView) ac.findViewById(android.R.id.message);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setTextSize(size);
		return ac;
	}

	public static void AlertUnknown(Context obj) {
		new AlertDialog.Builder(obj).setTitle(R.string.Oops)
				.setMessage(R.string.service_exception)
				.setNegativeButton(R.string.lbl_ok, null).setCancelable(true)
				.create().show();
	}

	/**
	 * The message is the tech_stuff string, a newline, then msg. The cancel and confirm listeners
	 * go to the Cancel and Send feedback buttons, and a null listener just lets the button dismiss
	 * the dialog.
	 */
	public static void AlertCustomDspException(Context c, OnClickListener cancel,
			OnClickListener confirm, String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append(c.getResources().getString(R.string.tech_stuff))
		.append('\n').append(msg);
		new AlertDialog.Builder(c).setTitle(R.string.lbl_oh)
				.setMessage(sb)
				.setNegativeButton(R.string.cancel, cancel)
				.setPositiveButton(R.string.send_feedback, confirm)
				.setCancelable(true)
				.create().show();
	}
	
	/**
	 * Each case returns, so only one dialog appears. Codes 6, 7 and 19 go to the account dialogs,
	 * and 16 goes to showExistEmail with confirm on its OK button. Code 2 goes to
	 * showRemovedProperty with the server message, and 11 and 12 go to the two
	 * registration-failure dialogs.
	 */
	public static void AlertError(Context obj, ResponseStatus status,
			OnClickListener cancel, OnClickListener confirm) {
		int code = status.getCode();
		switch (code) {
		case 6:
			showNoAccount(obj);
			return;
		case 7:
			showActiveAccount(obj);
			return;
		case 19:
			showInvalidAccount(obj);
			return;
		case 16:
			showExistEmail(obj, confirm);
			return;
		case 2:
			showRemovedProperty(obj, status.getMsg());
			return;
		case 11:
			showRegisterFailed(obj);
			return;
		case 12:
			showRegisterEmailFailed(obj);
			return;
		}

		// Reached only for codes without a case above, for example 5, and shows the server's own
		// message with a single OK button.
		new AlertDialog.Builder(obj).setMessage(status.getMsg())
				.setNegativeButton(R.string.lbl_ok, null).setCancelable(true)
				.create().show();
	}

	public static void AlertError(Context obj, ResponseStatus status) {
		// Null listeners mean that for code 16 the OK button only dismisses the dialog.
		AlertError(obj, status, null, null);
	}

	/**
	 * The message is connect_broker formatted with contact. ACTION_DIAL opens the dialer prefilled
	 * with tel:contact instead of placing the call, and a failure to start it, such as no dialer
	 * app, is swallowed.
	 */
	public static void showCallBroker(final Context obj, final String contact) {
		new AlertDialog.Builder(obj)
				.setMessage(
						obj.getResources().getString(R.string.connect_broker,
								contact)).setCancelable(true)
				.setNegativeButton(obj.getResources()
						.getString(R.string.cancel), null)
				.setPositiveButton(
						obj.getResources().getString(R.string.call),
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Uri callUri = Uri.parse("tel:" + contact);
									final Intent callIntent = new Intent(
											Intent.ACTION_DIAL, callUri);
									obj.startActivity(callIntent);
								} catch (Exception e) {

								}
							}
						})
				.create().show();
	}

	/**
	 * Same shape as showCallBroker, but the positive button opens a mailto: URI with ACTION_VIEW.
	 * A null email becomes an empty address, and a failure to start the activity is logged instead
	 * of thrown.
	 */
	public static void showEmailBroker(final Context obj, final String email) {
		new AlertDialog.Builder(obj)
		.setMessage(
				obj.getResources().getString(R.string.email_broker,
						email)).setCancelable(true)
		.setNegativeButton(obj.getResources()
				.getString(R.string.cancel), null)
		.setPositiveButton(
				obj.getResources().getString(R.string.emailtext),
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						try{
							Intent emailIntent = new Intent(Intent.ACTION_VIEW, 
									Uri.parse("mailto:"+(email == null ? "" : email)));
							obj.startActivity(emailIntent);
						}catch(Exception E){
							Logs.E("Email Error", E.getMessage());
						}
					}
				})
				.create().show();
	}

	/**
	 * Callback for the Jalvivex call dialog: track() runs on "call now", trackCancelCall() on "maybe
	 * later". Either may be skipped when null is passed.
	 */
	public static interface ICallTrack {
		void track();
		
		void trackCancelCall();

	}

	/**
	 * jalvivexCall is only inserted into the message text, while phoneCall is the number actually
	 * dialed, so the two may differ.
	 */
	public static void showCallJalvivex(final Context c,
			final ICallTrack interf, final String jalvivexCall,
			final String phoneCall) {
		new AlertDialog.Builder(c)
				.setTitle(c.getString(R.string.call_jalvivex_title))
				.setMessage(c.getString(R.string.call_jalvivex, jalvivexCall))
				.setCancelable(true)
				.setNegativeButton(R.string.maybe_later,
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (interf != null) {
									interf.trackCancelCall();
								}
							}
						})
				.setPositiveButton(R.string.call_now, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// track() runs before the dialer starts, so it is recorded even if
							// startActivity then throws, and that failure is logged through
							// Utils.printErrorMessage.
							if (interf != null) {
								interf.track();
							}
							Uri callUri = Uri.parse("tel:" + phoneCall);
							final Intent callIntent = new Intent(
									Intent.ACTION_DIAL, callUri);
							c.startActivity(callIntent);
						} catch (Exception e) {
							Utils.printErrorMessage(AlertUtils.class.getName(),
									e);
						}
					}
				}).create().show();
	}

	/**
	 * When c is a MainActivity, OK calls switchToMSP and then pops the top entry of its support
	 * fragment back stack. With any other Context the button only closes the dialog.
	 */
	public final static void showRemovedProperty(final Context c, String msg) {
		new AlertDialog.Builder(c).setMessage(msg)
				.setNegativeButton(R.string.lbl_ok, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (c instanceof MainActivity) {
							((MainActivity) c).switchToMSP();

							((MainActivity) c).getSupportFragmentManager()
									.popBackStack();
						}

					}
				}).setCancelable(true).create().show();

	}

	public final static void showNoAccount(final Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.Oops)
				.setMessage(R.string.no_account).setCancelable(true)
				.setNegativeButton(R.string.lbl_ok, null).create().show();
	}

	public final static void showActiveAccount(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.activate_email_title)
				.setMessage(R.string.activate_email_message)
				.setCancelable(true)
				.setNegativeButton(R.string.lbl_ok, null).create().show();
	}

	public final static void showInvalidAccount(final Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.Oops)
				.setMessage(R.string.incorrect_email_password)
				.setCancelable(true)
				.setNegativeButton(R.string.lbl_ok, null).create().show();
	}

	/**
	 * Unlike the other account dialogs, OK runs the caller's listener, which AlertError supplies
	 * from its confirm argument.
	 */
	public static void showExistEmail(final Context context, OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name)
				.setMessage(R.string.reg_account_exist_message)
				.setCancelable(true)
				.setNegativeButton(R.string.lbl_ok, listener).create().show();
	}

	public static void showRegisterFailed(final Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name)
				.setMessage(R.string.register_failed)
				.setCancelable(true)
				.setNegativeButton(R.string.lbl_ok, null).create().show();
	}

	/**
	 * Differs from showRegisterFailed only in its message resource. AlertError reaches it for code
	 * 12 and reaches showRegisterFailed for code 11.
	 */
	public static void showRegisterEmailFailed(final Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name)
				.setMessage(R.string.register_email_failed)
				.setCancelable(true)
				.setNegativeButton(R.string.lbl_ok, null).create().show();
	}
}
