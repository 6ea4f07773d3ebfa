/*
 * Shows a consent screen with an overall opt-in toggle and three sharing toggles (email, phone,
 * message), seeded from the stored attendee record. On accept, the choices are written to the
 * local attendee record and sent to a remote settings call. That call's callback records a
 * per-app, per-attendee "seenOptIn" preference and finishes with RESULT_OK. Back, or home in snap
 * app mode, instead clears the logged-in flag and returns RESULT_CANCELED. The progress and
 * failure dialog ids and the login callback builder together form a dialog flow; the progress
 * dialog is kept in a field so the login callback can dismiss it.
 */
package com.dralatix.conference.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.util.AQUtility;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.configuration.QMSnapEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.SettingsModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class OptInActivity extends QMActivity {
	
	// Dialog identifiers
	private static final int DIALOG_INVALID_LOGIN_FORM = 4;
	private static final int DIALOG_LOGIN_PROGRESS = 5;
	private static final int DIALOG_LOGIN_FAIL = 6;
	
	public static final String SHARED_PREFS_INITIAL_APPLICATION_LAUNCH_INDICATOR_KEY = "initialAppStart";
	public static final int INTENT_INITIAL_LOGIN_REQUEST_CODE = 10914;
	
	/**
	 * Every result, OK or CANCELED, is returned with the launching intent, so the caller gets its
	 * own extras back.
	 */
	private Intent originalIntent = null;
	
	private ToggleButton allowEmailButton;
	private ToggleButton allowPhoneButton;
	private ToggleButton allowMessageButton;
	private ToggleButton optInButton;
	
	/**
	 * Stays null until onCreateDialog builds DIALOG_LOGIN_PROGRESS; the login success callback
	 * dismisses through this field.
	 */
	ProgressDialog dialog = null;
	
	String text = "disclaimer text in HTML form goes here";
	private Button mAcceptButton;
	private TextView description;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opt_in);
		
		originalIntent = getIntent();
		
		setupActivity();
		
		// One boolean extra drives all five action bar flags; if the extra is absent, the action
		// bar keeps whatever the superclass set up.
		if(originalIntent != null && originalIntent.getExtras() != null){
		if(originalIntent.getExtras().containsKey("setDisplayShowHomeEnabled")){
			getSupportActionBar().setDisplayShowHomeEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			getSupportActionBar().setDisplayHomeAsUpEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			getSupportActionBar().setHomeButtonEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			getSupportActionBar().setDisplayShowCustomEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			getSupportActionBar().setDisplayUseLogoEnabled(originalIntent.getExtras().getBoolean("setDisplayShowHomeEnabled"));
			}
		}
		setTitle(L.getString(L.LABEL_LOGIN, qComponent.getTitle()));
	}

	@Override
	protected void setBackground() {
		
	}
	
	/**
	 * Clears the logged-in flag before returning the result. finish() does not stop this method,
	 * so the global-login branch below still runs: in snap app mode the app is reset, otherwise
	 * the whole task is moved to the background.
	 */
	private void cancelLogin(){
		
		QPUserManagerClassic.sharedUserManager().setUserLoggedIn(false);
		
		setResult(RESULT_CANCELED, originalIntent);
		finish();
			
			
			// If this is the global login then reset the app or send it to the background
			if (QMSnapApp.isEnabled()) {
				if (QMSnapEvent.isGlobalLogin()) {
					QMSnapApp.reset();
				}
			} else {
				if (QMSnapEvent.isGlobalLogin()) {
					moveTaskToBack(true);
				}
			}
	}
	
	@Override
	public void onBackPressed(){
		// Routes back through cancelLogin so the caller gets RESULT_CANCELED and the global-login
		// handling runs.
		cancelLogin();
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
		
		mAcceptButton = (Button) findViewById(R.id.button);
		mAcceptButton.setEnabled(true);
		mAcceptButton.setOnClickListener(new OnLoginListener());
		
		((TextView)findViewById(R.id.optIn).findViewById(R.id.viewToggleTV)).setText("Opt-in: Sharing of personal information");
		((TextView)findViewById(R.id.optIn).findViewById(R.id.viewToggleTV)).setMaxLines(2);
		// Converts 96dp to pixels for this row's height, leaving room for the two-line label set
		// just above.
		findViewById(R.id.optIn).getLayoutParams().height = AQUtility.dip2pixel(this,96.0f);
		((TextView)findViewById(R.id.allowEmail).findViewById(R.id.viewToggleTV)).setText(L.getString(L.LABEL_DISPLAY_EMAIL, getString(R.string.LABEL_DISPLAY_EMAIL)));
		((TextView)findViewById(R.id.allowPhone).findViewById(R.id.viewToggleTV)).setText(L.getString(L.LABEL_DISPLAY_PHONE, getString(R.string.LABEL_DISPLAY_PHONE)));
		((TextView)findViewById(R.id.allowMessage).findViewById(R.id.viewToggleTV)).setText(L.getString(L.LABEL_ALLOW_MSG, getString(R.string.LABEL_ALLOW_MSG)));
		
		// Each row is an included layout, and every row uses the same viewToggleCheckBox id, so
		// the lookup must start from the row view.
		allowEmailButton = (ToggleButton)findViewById(R.id.allowEmail).findViewById(R.id.viewToggleCheckBox);
		allowPhoneButton = (ToggleButton)findViewById(R.id.allowPhone).findViewById(R.id.viewToggleCheckBox);
		allowMessageButton = (ToggleButton)findViewById(R.id.allowMessage).findViewById(R.id.viewToggleCheckBox);
		optInButton = (ToggleButton)findViewById(R.id.optIn).findViewById(R.id.viewToggleCheckBox);
		
		
		Attendee user = new Attendee(User.getUserAttendeeId()); 
		
		// Stored flags are ints where 1 means allowed; any other value leaves the toggle
		// unchecked.
		int allowMessageValue = user.getInt("allowMessage");
		int allowEmailValue = user.getInt("allowEmail");
		int allowPhoneValue = user.getInt("allowPhone");
		
		// When opted in, all three toggles are enabled and show the stored values. When not opted
		// in, each toggle is enabled only if its stored value is 1. For example, allowEmail=1 and
		// allowPhone=0 gives email enabled and checked, phone disabled and unchecked.
		if(User.isOptIn()){
			optInButton.setChecked(true);
			allowEmailButton.setEnabled(true);
			allowPhoneButton.setEnabled(true);
			allowMessageButton.setEnabled(true);
			
			allowMessageButton.setChecked(allowMessageValue == 1);
			allowEmailButton.setChecked(allowEmailValue == 1);
			allowPhoneButton.setChecked(allowPhoneValue == 1);
		}else{
			optInButton.setChecked(false);
			allowMessageButton.setEnabled(allowMessageValue == 1);
			allowEmailButton.setEnabled(allowEmailValue == 1);
			allowPhoneButton.setEnabled(allowPhoneValue == 1);
			
			allowMessageButton.setChecked(allowMessageValue == 1);
			allowEmailButton.setChecked(allowEmailValue == 1);
			allowPhoneButton.setChecked(allowPhoneValue == 1);
		}
		
		// Attached after the initial state is set, so the seeding above does not trigger this
		// listener.
		optInButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Turning opt-in on enables and checks all three toggles. Turning it off only
				// disables them and keeps their checked state, so the values saved on accept still
				// carry those checks. Re-setting optInButton to its current value does not fire
				// the listener again, because CompoundButton only notifies on a change.
				if(isChecked){
					optInButton.setChecked(true);
					allowEmailButton.setEnabled(true);
					allowPhoneButton.setEnabled(true);
					allowMessageButton.setEnabled(true);
					
					allowMessageButton.setChecked(true);
					allowEmailButton.setChecked(true);
					allowPhoneButton.setChecked(true);
				}else{
					optInButton.setChecked(false);
					allowEmailButton.setEnabled(false);
					allowPhoneButton.setEnabled(false);
					allowMessageButton.setEnabled(false);
				}
				
				
			}
		});
	
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// The OK handler is empty; the AlertDialog button dismisses the dialog by itself.
			case DIALOG_INVALID_LOGIN_FORM : {
				dialog = new AlertDialog.Builder(this).setMessage(L.getString(this, L.ALERT_LOGIN_MISSING_FIELDS_MESSAGE, R.string.ALERT_LOGIN_MISSING_FIELDS_MESSAGE)).setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).create();
				break;
			}

			case DIALOG_LOGIN_PROGRESS : {
				// Kept in the field so the login callback can dismiss it
				this.dialog = new ProgressDialog(this);
				this.dialog.setMessage(L.getString(this, L.ALERT_LOGGING_IN_MESSAGE, R.string.LABEL_ACTIVITY_INDICATOR_AUTHORIZE));
				this.dialog.setIndeterminate(true);
				dialog = this.dialog;
				break;
			}

			case DIALOG_LOGIN_FAIL : {
				dialog = new AlertDialog.Builder(this).setTitle(L.getString(this, L.ALERT_LOGIN_FAILED_TITLE, R.string.ALERT_LOGIN_FAILED_TITLE)).setMessage(L.getString(this, L.ALERT_LOGIN_INCORRECT_MESSAGE, R.string.ALERT_LOGIN_INCORRECT_MESSAGE)).setPositiveButton(L.getString(this, L.BUTTON_OK, R.string.BUTTON_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).create();
				break;
			}

			default : {
				// Any other id goes to the superclass, so these three ids must not collide with
				// ids it handles.
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int menuId, QMHeader header) {

		boolean menuShow = false;

		switch (menuId) {

			// The home item is shown only in snap app mode; all other items keep the superclass
			// visibility.
			case R.id.home : {
				menuShow = QMSnapApp.isEnabled();

				break;
			}

			default : {
				menuShow = super.getMenuItemIsVisible(menuId, header);
			}
		}

		return menuShow;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean itemAction = false;

		switch (item.getItemId()) {

			// In snap app mode, home cancels the login just like back; otherwise the superclass
			// handles it.
			case android.R.id.home : {
				if (QMSnapApp.isEnabled()) {
					cancelLogin();
					itemAction = true;
				} else {
					itemAction = super.onOptionsItemSelected(item);
				}
			}
				break;

			default : {
				itemAction = super.onOptionsItemSelected(item);
			}
		}

		return itemAction;
	}
	
	/**
	 * Builds the same four "1"/"0" flags twice: as request parameters and as values on the local
	 * attendee. The overall opt-in is stored under the key "publish".
	 */
	private class OnLoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Map<String,String> params = new HashMap<String,String>();
			params.put("publish", optInButton.isChecked()?"1":"0");
			params.put("allowEmail", allowEmailButton.isChecked()?"1":"0");
			params.put("allowMessage", allowMessageButton.isChecked()?"1":"0");
			params.put("allowPhone", allowPhoneButton.isChecked()?"1":"0");
			
			Attendee attendee = new Attendee(User.getUserAttendeeId());
			attendee.setValue("publish", optInButton.isChecked()?"1":"0");
			attendee.setValue("allowEmail", allowEmailButton.isChecked()?"1":"0");
			attendee.setValue("allowMessage", allowMessageButton.isChecked()?"1":"0");
			attendee.setValue("allowPhone", allowPhoneButton.isChecked()?"1":"0");

			// A failed local save is only printed, and the remote request is still sent.
			try {
				attendee.save();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The JSON and raw response handlers are empty; only the records path and the failure
			// path finish the activity.
			WebService ws = new JSONRPCWebService(new WebServiceCallback(){

				@Override
				public void webServiceCalbackWithJson(JSONObject json,
						Bundle userInfo) {
					
				}

				@Override
				public void webServiceCallback(
						ArrayList<? extends ActiveRecord> records, Bundle userInfo) {
					
					
						// The key is "seenOptIn" followed by the app id and then the attendee id,
						// so the flag is kept separately for each event app and each attendee.
						QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, 
								"seenOptIn"+QMSnapEvent.getAppId()+User.getUserAttendeeId(),true);
						
						setResult(RESULT_OK, originalIntent);
 					finish();
				}

				@Override
				public void webServiceFail(String error, Bundle userInfo) {
					// Failure also marks the screen as seen and returns RESULT_OK after showing
					// the error as a toast, so the result code is the same as on success.
					QMSharedPreferenceUtility.putBooleanSharedPreferences(Globals.context, 
							  "seenOptIn"+QMSnapEvent.getAppId()+User.getUserAttendeeId(),true);
					ActivityUtility.showShortToastMessage(Globals.context, error);
					setResult(RESULT_OK, originalIntent);
					finish();
				}

				@Override
				public void webServiceResponse(HttpResponse response) {
				}
				
			});
			
			// The activity finishes only from the callback above, never directly after this call.
			SettingsModule.saveOptIn(ws, params);
		}

	}
	
	// Support Activity methods
	@Override
	protected void bindContents() {
	}

	@Override
	protected void launchSearchView() {
	}

	@Override
	protected void styleViews() {
	}

	/**
	 * On the first returned record, logs the user in, sets the logged-in flag and reports success
	 * analytics with the attendee id. It then dismisses the progress dialog and finishes with
	 * RESULT_OK. An empty record list changes nothing.
	 */
	private WebServiceCallbackAdapter getLoginWebserviceCallback() {

		return new WebServiceCallbackAdapter() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> records, Bundle userInfo) {
				if (records.size() > 0) {
				
					Attendee user = (Attendee)records.get(0);
					
					QPUserManagerClassic.sharedUserManager().logInUser(user);
					QPUserManagerClassic.sharedUserManager().setUserLoggedIn(true);
					stopAnalytics();
					reportAnalytics("success:primary",QPUserManagerClassic.sharedUserManager().getUserAttendeeId());
					// Dismissing the dialog and finishing are posted with runOnUiThread rather
					// than run directly in the callback.
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() { 
							// Relies on the field set when DIALOG_LOGIN_PROGRESS was created; if
							// that dialog was never built, the field is still null.
							dialog.dismiss();
							setResult(RESULT_OK,originalIntent);
							finish();
						}
	
					});
				}
			}

			@Override
			public void webServiceFail(String error, Bundle userInfo) {

				// Reports the failure, then replaces the progress dialog with the login-failed
				// dialog on the UI thread.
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


	
}
