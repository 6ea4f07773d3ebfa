/*
 * Login screen that takes a username and password and, only when both are non-empty and the device
 * is online, shows a progress dialog and sends them through the JSON-RPC login module. On a
 * non-empty result the callback logs in the first returned Attendee through the shared user
 * manager, reports analytics and finishes with RESULT_OK. An empty result or a service failure
 * shows the failure dialog instead. Cancel, back and, when the snap app is enabled, the home item
 * all go through cancelLogin. The three dialogs are created by id through showDialog and
 * onCreateDialog.
 */
package com.dralatix.conference.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.LoginModule;

import java.util.ArrayList;

public class LoginActivity extends QMActivity {

    public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;

	public static final String SHARED_PREFS_INITIAL_APPLICATION_LAUNCH_INDICATOR_KEY = "initialAppStart";

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; each must be distinct.
	 */
	private static final int DIALOG_INVALID_LOGIN_FORM = 4;
	private static final int DIALOG_LOGIN_PROGRESS = 5;
	private static final int DIALOG_LOGIN_FAIL = 6;

    private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	private Button mLoginButton;
	private Button mForgetPasswordButton;
	private TextView mCancelButton;

    private ImageView mLogoImageView;

	/**
	 * The launching Intent, returned as result data on both success and cancel so the caller gets
	 * its extras back.
	 */
	private Intent originalIntent;
	/**
	 * Holds the progress dialog created in onCreateDialog so the success callback can dismiss it.
	 */
	ProgressDialog dialog = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		originalIntent = getIntent();
		
		setupActivity();
		
		// The optional "setDisplayShowHomeEnabled" extra drives both the home icon and the up
		// arrow with one boolean; without it the defaults from setupActivity stay.
		if(originalIntent!=null && originalIntent.getExtras()!=null && originalIntent.getExtras().containsKey("setDisplayShowHomeEnabled")){
			getSupportActionBar().setDisplayShowHomeEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
		}

        setTitle(L.getString(L.LABEL_LOGIN,qComponent.getTitle()));
    }

    /**
     * Marks the user as logged out, returns RESULT_CANCELED and finishes. Then, if the snap app is
     * enabled and login is global, the app is reset. If the snap app is not enabled but login is
     * global, the whole task is moved back, so the app goes to the background instead of revealing
     * the previous activity.
     */
    private void cancelLogin() {
        QPUserManagerClassic.sharedUserManager().setUserLoggedIn(false);
        setResult(RESULT_CANCELED, originalIntent);
        finish();

        if(QMSnapApp.isEnabled()){
            if(QMSnapEvent.isGlobalLogin())
                QMSnapApp.reset();
        } else if(QMSnapEvent.isGlobalLogin()) {
            // send the app to the background
            moveTaskToBack(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the cancel button's click, so it has exactly the same effect as
        // tapping Cancel.
        mCancelButton.performClick();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        mLoginButton = (Button)findViewById(R.id.loginLoginButton);
        mLoginButton.setOnClickListener(new OnLoginListener());
        mLoginButton.setText(L.getString(L.BUTTON_LOGIN, "Login"));

        // forgot-password button is kept hidden
        mForgetPasswordButton = (Button)findViewById(R.id.loginForgetPasswordButton);
        mForgetPasswordButton.setOnClickListener(new OnForgetPasswordListener());
        mForgetPasswordButton.setVisibility(View.GONE);


        mCancelButton = (TextView) findViewById(R.id.cancelLoginButton);
        mCancelButton.setOnClickListener(new OnCancelLoginListener());
        // The cancel label is underlined over its full length.
        SpannableString cancelSpannable = new SpannableString(L.getString(L.BUTTON_CANCEL,getString(R.string.BUTTON_CANCEL)));
        cancelSpannable.setSpan(new UnderlineSpan(), 0, cancelSpannable.length(), 0);
        TextUtility.setText(mCancelButton, cancelSpannable);

        mUserNameEditText = (EditText) findViewById(R.id.loginUsername);
        mUserNameEditText.setHint(L.getString(L.LABEL_USERNAME, "Username"));

        mPasswordEditText = (EditText) findViewById(R.id.loginPassword);
        mPasswordEditText.setHint(L.getString(L.LABEL_PASSWORD, "Password"));

        mLogoImageView = (ImageView) findViewById(R.id.logoImage);
        // The logo is looked up by resource name; when it is absent, the layout's own image and
        // background stay.
        Drawable main_logo = DrawableUtility.getDrawable(this, "image_main_logo");
        if (main_logo != null) {
            mLogoImageView.setBackgroundColor(Color.TRANSPARENT);
            mLogoImageView.setImageDrawable(main_logo);
        }
	}
	
	@Override
	protected void styleViews() {

	}
	
	@Override
	protected void bindContents() {

	}

    @Override
    protected void launchSearchView() {

    }


	/**
	 * OK buttons have empty listeners, so tapping them only closes the alert. Ids not listed here
	 * fall through to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
			case DIALOG_INVALID_LOGIN_FORM:
				return new AlertDialog.Builder(this)
						.setMessage(L.getString(this, L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE, R.string.ALERT_LOGIN_MISSING_FIELDS_MESSAGE))
						.setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.create();
			// Kept in the field as well as returned, so the success path can dismiss it directly.
			case DIALOG_LOGIN_PROGRESS:
				dialog = new ProgressDialog(this);
				dialog.setMessage(L.getString(this, L.ALERT_LOGGING_IN_MESSAGE, R.string.LABEL_ACTIVITY_INDICATOR_AUTHORIZE));
				dialog.setIndeterminate(true);
				return dialog;
			case DIALOG_LOGIN_FAIL:
				return new AlertDialog.Builder(this).setTitle(L.getString(this, L.ALERT_LOGIN_FAILED_TITLE, R.string.ALERT_LOGIN_FAILED_TITLE))
						.setMessage(L.getString(this, L.ALERT_LOGIN_INCORRECT_MESSAGE, R.string.ALERT_LOGIN_INCORRECT_MESSAGE))
						.setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						})
						.create();
		}
		
		return super.onCreateDialog(id);
	}
	
	private class OnLoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// length() counts raw characters, so whitespace-only input passes as non-empty; an
			// empty field shows the missing-fields alert and nothing is sent.
			if (mPasswordEditText.length() == 0 || mUserNameEditText.length() == 0) {
				showDialog(DIALOG_INVALID_LOGIN_FORM);
			} else {
				// The request is sent only when isOnlineForAction returns true; otherwise no
				// progress dialog is shown and no request goes out.
				if(ActivityUtility.isOnlineForAction(LoginActivity.this)) {
					showDialog(DIALOG_LOGIN_PROGRESS);
					
					WebService ws = new JSONRPCWebService(getLoginWebserviceCallback());
                    LoginModule.login(ws, mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString(), true);
				}
			}
		}
	}
	
	private WebServiceCallbackAdapter getLoginWebserviceCallback() {
		return new WebServiceCallbackAdapter() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> modelObjects, Bundle callbackData) {
				// Login happens only for a non-empty result, else it fails. The first record is taken
				// as the user and must be an Attendee.
				if(modelObjects.size()>0) {
					
					// Throws ClassCastException if the first record is not an Attendee.
					Attendee user = (Attendee) modelObjects.get(0);
					
					QPUserManagerClassic.sharedUserManager().logInUser(user);

					QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);
					
					stopAnalytics();
					reportAnalytics("success:primary", QPUserManagerClassic.sharedUserManager().getUserAttendeeId());

					// Dismissing and finishing are posted with runOnUiThread, so they run on the
					// main thread whichever thread delivers the callback.
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							
							dialog.dismiss();
							setResult(RESULT_OK, originalIntent);
							finish();
						}
					});

				} else {
					// An empty result goes down the same failure path, with a null message.
					webServiceFail(null, callbackData);
				}
			}

			@Override
			public void webServiceFail(String message, Bundle callbackData) {
				// Reports the failure, then on the UI thread swaps the progress dialog for the
				// login-failed alert.
				reportAnalytics("failure:primary");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissDialog(DIALOG_LOGIN_PROGRESS);
						showDialog(DIALOG_LOGIN_FAIL);
					}
				});
			}
		};
	}
	
	private class OnCancelLoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		
            cancelLogin();
		}
		
	}
	
	private class OnForgetPasswordListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Opens the forgot-password details screen with an empty bundle; the button is set
			// GONE in setupActivity.
			launchDetailsActivity(bundle,"ForgetPasswordDetails");
		}
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int menuId, QMHeader header) {
		switch(menuId) {
			case R.id.home:
				return QMSnapApp.isEnabled();
			default:
				return super.getMenuItemIsVisible(menuId, header);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// With the snap app enabled, home cancels the login and consumes the event; otherwise
			// it falls through to the superclass.
			case android.R.id.home:
				if(QMSnapApp.isEnabled()) {
					cancelLogin();
					return true;
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
}
