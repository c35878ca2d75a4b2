/*
 * Collects the title, message, button labels and listeners through setters. It applies them to the
 * inflated layout once in onCreate, which Dialog runs when the dialog is first shown, so setters
 * called after that do not change what is displayed.
 */
package com.ralbedor.view.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daozhen.wx_pryl.R;

/** A message dialog with a yes button and, when a listener is set for it, a no button. */
public class MyDialog extends Dialog {
	private String titleStr;
	private String messageStr;
	private String yesStr;
	private String noStr;
	private onYesOnclickListener yesOnclickListener;
	private onNoOnclickListener noOnclickListener;

	public interface onYesOnclickListener {
		void onYesClick();
	}

	public interface onNoOnclickListener {
		void onNoClick();
	}

	public MyDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		// Touching outside does not close the dialog. Neither button dismisses it here either;
		// that is left to the listeners.
		setCanceledOnTouchOutside(false);
		TextView title = (TextView) findViewById(R.id.mydialog_title);
		TextView message = (TextView) findViewById(R.id.mydialog_message);
		Button yes = (Button) findViewById(R.id.mydialog_yes);
		Button no = (Button) findViewById(R.id.mydialog_no);
		// A null title keeps the layout's own text. The message is set even when null and then
		// shows as empty.
		if (titleStr != null) {
			title.setText(titleStr);
		}
		message.setText(messageStr);
		if (yesStr != null) {
			yes.setText(yesStr);
		}
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesOnclickListener != null) {
					yesOnclickListener.onYesClick();
				}
			}
		});
		// The no button appears only when its listener was set before onCreate; its label is then
		// set even if it is null.
		if (noOnclickListener == null) {
			no.setVisibility(View.GONE);
		} else {
			no.setText(noStr);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noOnclickListener.onNoClick();
				}
			});
		}
	}

	public void setTitle(String title) {
		titleStr = title;
	}

	public void setMessage(String message) {
		messageStr = message;
	}

	public void setYesOnclickListener(String str, onYesOnclickListener listener) {
		yesStr = str;
		yesOnclickListener = listener;
	}

	public void setNoOnclickListener(String str, onNoOnclickListener listener) {
		noStr = str;
		noOnclickListener = listener;
	}
}
