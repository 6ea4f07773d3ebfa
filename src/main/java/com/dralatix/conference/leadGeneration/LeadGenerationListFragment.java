/*
 * Shows the user's lead-generation contacts from a local cursor and lets the user add a lead by
 * typing a PIN code into a header or by scanning a QR code. The "codeType" extra of the "Lead
 * Generation" component decides which of the two entry paths appear. A code passes local checks in
 * validateAndSendWS, is sent to the server, and on success getMyLeadsFromWS saves the returned
 * records and rebuilds the adapter from a fresh cursor. Note edits from the row dialog are saved
 * locally, sent to the server, and also end in a reload. Every web-service callback posts its work
 * to the UI thread before it touches views.
 */
package com.dralatix.conference.leadGeneration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.leadGeneration.adapter.LeadGenerationRowCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMGenericEditTextDialogFragment;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.AttendeeLeadGen;
import com.dralatix.quickstart.model.MyLeadGeneration;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.MyLeadGenerationModule;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the cursor-based list loader and receives the text from the note dialog that the row
 * adapter opens.
 */
public class LeadGenerationListFragment extends
		QMListLoaderFragment<QMCursorAdapter, Cursor> implements
		QMGenericEditTextDialogFragment.GenericEditTextDialogFragmentListener {

	/**
	 * Set in onCreate, so it is ready before onCreateView and onCreateOptionsMenu. hasPINOption
	 * and hasQROption read it and dereference it without a null check.
	 */
	private String mCodeType;

	// input header view
	private TextView mInputLabelTextView, mInputCodeTextView,
			mInputHeaderBottomCenterText;
	private EditText mInputEditText;
	private Button mSubmitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra is compared case-insensitively with the CODE_TYPE names, so "QR" and "qr" both
		// select the scan-only mode.
		mCodeType = QMComponent.getComponentByName("Lead Generation")
				.getExtraWithKey("codeType");

		// A missing or empty extra falls back to "both", which shows the PIN header and, on
		// devices with a camera, the scan item.
		if (TextUtils.isEmpty(mCodeType)) {
			mCodeType = MyLeadGeneration.CODE_TYPE.both.toString();
		}

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When local leads exist, the adapter is set before the layout is built, so cached rows
		// show while the server request started in bindContents is still running.
		boolean hasLeadsToPreload = MyLeadGeneration.hasLeadGenerations();
		if (hasLeadsToPreload) {
			mCursor = MyLeadGeneration.getMyLeadGenerationContacts();
			this.mLoaderHelper.setAdapter(createListAdapter(mCursor));
		}
		// The order matters: super inflates the layout, setupFragment finds the header views, and
		// styleViews and bindContents then use those fields.
		mView = super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(mView);
		styleViews();
		bindContents();
		// Called only after super.onCreateView has created mListView, which onLoaderFinish needs
		// to attach the click listener.
		if (hasLeadsToPreload) {
			onLoaderFinish(mCursor);
		}
		return mView;
	}

	@Override
	protected void setupFragment(View view) {
		View exchangeHeaderView = view.findViewById(R.id.listViewExchangeHeader);
		mInputEditText = (EditText) exchangeHeaderView
				.findViewById(R.id.inputHeaderEditText);
		mSubmitButton = (Button) exchangeHeaderView
				.findViewById(R.id.inputHeaderButton);
		mInputLabelTextView = (TextView) exchangeHeaderView
				.findViewById(R.id.inputHeaderCodeTextLabel);
		mInputCodeTextView = (TextView) exchangeHeaderView
				.findViewById(R.id.inputHeaderCodeTextValue);
		mInputHeaderBottomCenterText = (TextView) exchangeHeaderView
				.findViewById(R.id.inputHeaderBottomCenterText);

		// The header is shown for "both" or "pin". In "qr" mode it is GONE, so codes can only
		// arrive through a scan.
		if (hasPINOption()) {
			exchangeHeaderView.setVisibility(View.VISIBLE);
		} else {
			exchangeHeaderView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindContents() {
		// Label and behavior of the field section
		TextUtility.setText(
				mInputLabelTextView,
				L.getString(mContext, L.LABEL_YOUR_PINCODE, R.string.LABEL_YOUR_PINCODE));
		mSubmitButton
				.setText(L.getString(mContext, L.BUTTON_SUBMIT, R.string.BUTTON_SUBMIT));

		mSubmitButton.setOnClickListener(submitLeadButtonListener());
		// Returning true consumes every editor action. A null event (the IME action button) or a
		// key-down submits once.
		mInputEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// A key's up event is not a second action.
						if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
							mSubmitButton.performClick();
						}
						return true;
					}
				});

		// Shows the user's own exchange number so that other attendees can enter it. The record is
		// invalidated once it has been read, as validateAndSendWS does.
		Attendee myAttendee = new Attendee(User.getUserAttendeeId());
		if (myAttendee.exists()) {
			TextUtility.setText(mInputCodeTextView,
					myAttendee.getString("exchangeNumber"));
		}
		myAttendee.invalidate();

		String attendeesTitle = QMComponent.getComponentByName("Attendees")
				.getTitle();
		// An empty component title falls back to the localized "Attendees" label.
		if (TextUtils.isEmpty(attendeesTitle)) {
			attendeesTitle = L.getString(mContext, L.LABEL_ATTENDEES,
					R.string.LABEL_ATTENDEES);
		}
		TextUtility.setText(mInputHeaderBottomCenterText, attendeesTitle);

		// Load data
		getMyLeadsFromWS();
	}

	private View.OnClickListener submitLeadButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw text is passed untrimmed. A code made only of spaces is not empty to
				// TextUtils.isEmpty, so it goes on to the attendee lookup.
				validateAndSendWS(mInputEditText.getText().toString());
			}
		};
	}

	/**
	 * Checks run in a fixed order: empty code, unknown code, the user's own code, then an existing
	 * lead. Only a code that passes all four reaches the server. Each branch invalidates the
	 * records it opened.
	 */
	private void validateAndSendWS(String code) {
		if (TextUtils.isEmpty(code)) {
			ActivityUtility.showSmartToastMessage(mContext, L.getString(mContext, L.ALERT_EMPTY_CODE_SUBMIT, R.string.ALERT_EMPTY_CODE_SUBMIT));
		} else {
			// The attendee is looked up by the entered code itself, not by an attendee id.
			Attendee attendee = new AttendeeLeadGen(code);
			if (!attendee.exists()) {
				ActivityUtility.showSmartToastMessage(mContext, L.getString(mContext, L.ALERT_INVALID_CODE, R.string.ALERT_INVALID_CODE));
				attendee.invalidate();
			} else if (attendee.getString("attendeeId")
					.equalsIgnoreCase(User.getUserAttendeeId())) {
				ActivityUtility.showSmartToastMessage(mContext,L.getString(mContext, L.ALERT_INVALID_SELF_CODE, R.string.ALERT_INVALID_SELF_CODE));
				attendee.invalidate();
			} else {
				// Check if lead already exists
				MyLeadGeneration leadGen = new MyLeadGeneration(attendee.getObjectId(), User.getUserAttendeeId());
				// The lead key pairs the attendee's object id with the current user's attendee id,
				// so a contact already collected by this user is rejected before any request.
				if (leadGen.exists()) {
					ActivityUtility.showSmartToastMessage(
							mContext,
							L.getString(mContext, L.LABEL_DUPLICATE_LEAD_GENERATION_MESSAGE, R.string.LABEL_DUPLICATE_LEAD_GENERATION_MESSAGE));
					attendee.invalidate();
					leadGen.invalidate();
				} else {
					attendee.invalidate();
					leadGen.invalidate();
					// The local records are invalidated before the request. The result arrives
					// only through generateLeadsFromWSCallback.
					WebService webService = new JSONRPCWebService(generateLeadsFromWSCallback());
					MyLeadGenerationModule.generateLeadContact(webService, code, "");
					// Either callback of generateLeadsFromWSCallback hides this progress bar
					// again.
					setLoadingProgressBarVisible(true);
				}
			}
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_with_exchange_header;
	}

	@Override
	protected int getRowLayout() {
		return R.layout.leadgen_row;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The scan item is added before the standard menu is inflated, so the loop below also
		// applies getMenuItemIsVisible to it.
		MenuItem item = menu.add(
				0,
				R.id.qr_scan,
				0,
				L.getString(mContext, L.BUTTON_SCAN_A_CODE, R.string.BUTTON_SCAN)).setIcon(
				R.drawable.button_qr_scan);

		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		inflater.inflate(R.menu.list_standard_menu, menu);
		MenuItem menuItem;
		for (int i = 0; i < menu.size(); i++) {
			menuItem = menu.getItem(i);
			menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));

		}
		// Runs after the visibility pass, so it sees the final menu contents.
		updateOptionsMenuTitle(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (item.getItemId()) {
			case R.id.qr_scan:
				// The scanner's answer comes back through onActivityResult, which feeds it to the
				// same validation as typed codes.
				IntentIntegratorSupportV4.initiateScan(this);
				break;
			default:
				success = super.onOptionsItemSelected(item);
				break;
		}
		return success;
	}

	@Override
	protected boolean getMenuItemIsVisible(int itemId) {
		boolean visible = false;
		switch (itemId) {
			case R.id.qr_scan:
				visible = hasQROption();
				break;
			case R.id.search:
				// Search is always hidden for this list, whatever the parent class would decide.
				visible = false;
				break;
			default:
				visible = super.getMenuItemIsVisible(itemId);
				break;
		}
		return visible;
	}

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
		String emptyMessageTitle = L.getString(mContext,
				L.LABEL_EMPTY_LEAD_GENERATION_TITLE, R.string.LABEL_EMPTY_LEAD_GENERATION_TITLE);
		// The empty-state title and message appear when the cursor has no rows.
		setListAdapter(this.mLoaderHelper.getAdapter(), 0, emptyMessageTitle,
				L.getString(mContext, L.LABEL_EMPTY_LEAD_GENERATION_MESSAGE, R.string.LABEL_EMPTY_LEAD_GENERATION_MESSAGE));
		// The listener is attached again on every call, because each reload replaces the adapter
		// through this method.
		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
		return new LeadGenerationRowCursorAdapter(mContext, data, R.layout.leadgen_row, true,
				getChildFragmentManager(), this);
	}

	@Override
	public Cursor getLoaderContents() {
		return MyLeadGeneration.getMyLeadGenerationContacts();
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Opens the attendee detail screen of the Attendees component, passing the
				// adapter's row id for the clicked lead as "ID".
				QPComponent attendeesComp = qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
				Intent detailIntent = attendeesComp.getDetailIntent(mContext, null);

				QL.with(this).i("Item clicked: " + id);

				Bundle extras = new Bundle();
				extras.putLong("ID", id);
				extras.putString("activity_title",
						L.getString(mContext, L.LABEL_DETAILS, R.string.LABEL_DETAILS));

				detailIntent.putExtras(extras);

				startActivity(detailIntent);

			}
		};
	}

	@Override
	protected void styleViews() {
		TextUtility.setTextStyle(mInputHeaderBottomCenterText,
				QMDefaultStyleSheet.getDefaultTextSize() + 2.0F,
				QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mInputCodeTextView,
				QMDefaultStyleSheet.getDefaultTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
		TextUtility.setTextStyle(mInputLabelTextView,
				QMDefaultStyleSheet.getDefaultTextSize(),
				QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A null or empty scan content, for example after a cancelled scan, takes the empty-code
		// branch of validateAndSendWS.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		validateAndSendWS(scanResult.getContents());
	}

	/************** WebService calls and callbacks ************ */

	private void getMyLeadsFromWS() {
		// Also called after each successful add or note edit, so the list always reflects the
		// server's answer.
		WebService ws = new JSONRPCWebService(getLeadsFromWSCallback());
		MyLeadGenerationModule.getMyLeadContacts(ws);
		setLoadingProgressBarVisible(true);
	}

	private WebServiceCallbackAdapter getLeadsFromWSCallback() {
		return new WebServiceCallbackAdapter() {
			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> lists,
					Bundle bundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each record is saved on its own. A failing save is logged, and the
						// remaining records are still saved.
						for (int i = 0; i < lists.size(); i++) {
							MyLeadGeneration contact = (MyLeadGeneration) lists.get(i);
							try {
								contact.save();
							} catch (Exception e) {
								Log.e("LeadGenerationListFragment", String.valueOf(e.getMessage()));
							}
						}
						// The old cursor is closed and the adapter cleared before a new cursor is
						// queried, so the list never holds a closed cursor.
						if (mCursor != null) {
							mCursor.close();
						}

						mLoaderHelper.setAdapter(null);
						mCursor = MyLeadGeneration.getMyLeadGenerationContacts();
						mLoaderHelper.setAdapter(createListAdapter(mCursor));
						// Reattaches the new adapter and its click listener, the same way the
						// preload path does.
						onLoaderFinish(mCursor);

						// Clears the code field and hides the keyboard after every successful
						// reload, including the first one from bindContents.
						cleanUp();
						setLoadingProgressBarVisible(false);
					}
				});
			}

			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A load failure shows a generic connection message, not the server's
						// text.
						ActivityUtility.showSmartToastMessage(mContext, L.getString( mContext, L.ALERT_CONNECTION_ERROR_MESSAGE, R.string.ALERT_CONNECTION_ERROR_MESSAGE));
						setLoadingProgressBarVisible(false);
					}
				});
			}
		};
	}

	private WebServiceCallbackAdapter generateLeadsFromWSCallback() {
		return new WebServiceCallbackAdapter() {
			@Override
			public void webServiceFail(final String errorMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The server's own error text is shown, for example when the server
						// rejects the code.
						ActivityUtility.showSmartToastMessage(mContext, errorMessage);
						setLoadingProgressBarVisible(false);
					}
				});
			}

			@Override
			public void webServiceCalbackWithJson(final JSONObject jsonObject,
					Bundle dataBundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// A response without "attendee" or "attendeeId" throws JSONException.
							// In that case no toast is shown, but the progress bar is still hidden
							// and the list reloads.
							String attendeeId = jsonObject.getJSONObject("attendee")
									.getString("attendeeId");
							Attendee attendee = new Attendee(attendeeId);
							// The success message names the attendee only when that attendee
							// exists locally; otherwise no message is shown.
							if (attendee.exists()) {
								ActivityUtility.showSmartToastMessage(
										mContext,
										L.formatWithLocalizedKey(mContext, L.LABEL_LEAD_GENERATED, R.string.LABEL_LEAD_GENERATED, new String[] { attendee.getFullName() }));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setLoadingProgressBarVisible(false);
						// Reloads so that the new lead is saved locally and appears in the list.
						getMyLeadsFromWS();
					}
				});
			}
		};
	}

	private WebServiceCallbackAdapter editNoteCallback() {
		return new WebServiceCallbackAdapter() {
			@Override
			public void webServiceFail(final String errorMessage, Bundle bundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// No progress bar is touched here, because a note edit never shows one.
						ActivityUtility.showSmartToastMessage(mContext, errorMessage);
					}
				});
			}

			@Override
			public void webServiceCalbackWithJson(JSONObject jsonObject, Bundle dataBundle) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ActivityUtility.showSmartToastMessage(mContext,	L.getString(mContext, L.LABEL_CONTACT_UPDATED, R.string.LABEL_CONTACT_UPDATED));
						getMyLeadsFromWS();
					}
				});
			}
		};
	}

	private boolean hasQROption() {
		// Both conditions must hold: a device without a camera never shows the scan item, even in
		// "qr" mode.
		return mContext.getPackageManager().hasSystemFeature( PackageManager.FEATURE_CAMERA)
		&& (mCodeType.equalsIgnoreCase(MyLeadGeneration.CODE_TYPE.both.toString()) || mCodeType.equalsIgnoreCase(MyLeadGeneration.CODE_TYPE.qr.toString()));
	}

	private boolean hasPINOption() {
		return mCodeType.equalsIgnoreCase(MyLeadGeneration.CODE_TYPE.both.toString())
				|| mCodeType.equalsIgnoreCase(MyLeadGeneration.CODE_TYPE.pin.toString());
	}

	private void cleanUp() {
		// Emptying the field prevents the same code from being resubmitted by the editor action.
		mInputEditText.setText("");
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}

	@Override
	public void onEditTextDialogComplete(Object fieldId, String editTextValue) {
		// fieldId is turned into a string by concatenation, so a null value becomes "null" and
		// simply matches no lead.
		MyLeadGeneration myLead = new MyLeadGeneration(fieldId + "", User.getUserAttendeeId());
		if (myLead.exists()) {
			// Only an existing lead owned by the current user gets its note changed.
			myLead.setValue("note", editTextValue);
			try {
				myLead.save();
			} catch (Exception e) {
				Log.e("LeadGenerationListFragment", String.valueOf(e.getMessage()));
			}
			// editLeadContactNote
			WebService ws = new JSONRPCWebService(editNoteCallback());
			// The server call is sent even if the local save threw. On success, editNoteCallback
			// reloads from the server, which replaces the local copy.
			MyLeadGenerationModule.editLeadContactNote( ws, myLead.getObjectId(), editTextValue);
		}
	}
}
