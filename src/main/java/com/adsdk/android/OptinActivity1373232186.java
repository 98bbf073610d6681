/*
 * Shows the opt-in question as a dialog over an otherwise empty activity.
 * MessageReceiver1373232186 starts the activity when the stored show flag is set. onCreate creates
 * and shows OptinDialog. The dialog builds its layout in code from the stored text, or a fixed
 * default, with one opt-in and one opt-out button. The button and cancel listeners receive the
 * dialog or the activity, so they can act on the choice and close both.
 */
package com.adsdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class OptinActivity1373232186: asks the user to opt in to the app's offers.
 */
public class OptinActivity1373232186 extends Activity {
	
	/** The dialog. */
	OptinDialog dialog;
	
	/** The opt-out action, set when the user opted out online. */
	static String optOutValue;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog is created with the activity as its context, so it lives in this activity's
		// window.
		dialog = new OptinDialog(this);
		dialog.show();
	}
	
	/**
	 * The Class OptinDialog: the stored opt-in text with an opt-in and an opt-out button.
	 */
	static class OptinDialog extends Dialog {
		
		/** The context. */
		Context context;
		
		/** The activity. */
		OptinActivity1373232186 activity;
		
		/**
		 * Instantiates a new optin dialog.
		 *
		 * @param activity the activity
		 */
		OptinDialog(OptinActivity1373232186 activity) {
			super(activity);
			this.context = activity;
			this.activity = activity;
			// Back or a touch outside the dialog reaches OptinCancelListener, so the activity does
			// not stay open behind a closed dialog.
			setOnCancelListener(new OptinCancelListener(activity));
		}
		
		/* (non-Javadoc)
		 * @see android.app.Dialog#onCreate(android.os.Bundle)
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			String text = SetPreferences1373232186.getOptInDialogText(context);
			// No stored text means none was ever set, and then the built-in question is shown.
			if (text == null)
				text = "Do you agree to receive offers from this app?";
			
			// The layout is built in code, with no layout resources: the text above the two
			// buttons, stacked vertically.
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			TextView textView = new TextView(context);
			textView.setText(text);
			layout.addView(textView);
			
			Button optIn = new Button(context);
			optIn.setText("Opt in");
			// Each button's listener gets the dialog itself, through which it reaches the context
			// and the activity.
			optIn.setOnClickListener(new OptinOptInClickListener(this));
			layout.addView(optIn);
			
			Button optOut = new Button(context);
			optOut.setText("Opt out");
			optOut.setOnClickListener(new OptinOptOutClickListener(this));
			layout.addView(optOut);
			
			setContentView(layout);
		}
	}
}
