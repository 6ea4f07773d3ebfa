/*
 * Shows the signed-in user's contact exchanges as a list and lets them add one by typing another
 * attendee's code into a header or by scanning a QR code. onCreate reads the "Contact Exchange"
 * component's extras to choose sync mode and which code types are offered; these decide whether
 * the header and the scan menu item appear. A submitted code is first checked against local
 * attendee data, then either saved locally or, in sync mode, sent to a web service. After a local
 * save, or after the server returns the user's exchanges, the list is rebuilt. Both paths replace
 * the shared mCursor and adapter on the UI thread, closing the old cursor first.
 */
package com.dralatix.conference.contactExchange;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.contactExchange.adapter.ContactExchangeRowCursorAdapter;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.tools.log.QL;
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
import com.dralatix.quickstart.model.AttendeeExchange;
import com.dralatix.quickstart.model.MyContactExchange;
import com.dralatix.quickstart.model.MyContactExchange.CODE_TYPE;
import com.dralatix.quickstart.model.User;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.MyContactExchangeModule;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactExchangeListFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {
	
	/**
	 * Compared case-insensitively with the CODE_TYPE names; "both" stays the default unless
	 * onCreate finds a non-empty codeType extra.
	 */
	private String mCodeType = CODE_TYPE.both.toString();
	/**
	 * When true, the list is fetched from the server whenever the contents are bound, and
	 * submitted codes go to the web service instead of being saved locally.
	 */
	private boolean mIsSync = false;
	
	private EditText mInputEditText;
	private Button mSubmitButton;
	private TextView mInputLabelTextView;
	private TextView mInputCodeTextView;
	private TextView mInputHeaderBottomCenterText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QMComponent contactExchangeComp = QMComponent.getComponentByName("Contact Exchange");
		String syncValue = contactExchangeComp.getExtraWithKey("isSync");
		// Only the exact lowercase string "true" turns sync on; "TRUE" or "yes" leave it off.
		if(!TextUtils.isEmpty(syncValue)) {
			mIsSync = syncValue.equals("true");	
		}
		mCodeType = contactExchangeComp.getExtraWithKey("codeType");
		// An empty or missing codeType extra falls back to both, so the PIN header and the QR scan
		// item can both appear.
		if(TextUtils.isEmpty(mCodeType)) {
			mCodeType = CODE_TYPE.both.toString();
		}
		// Without this, onCreateOptionsMenu is not called and the scan item is never added.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedIntanceState) {
		// When local exchanges already exist, the adapter is installed before the base view is
		// built. onLoaderFinish is then called once the header is bound, so stored rows show right
		// away.
		boolean hasContactsToPreload = MyContactExchange.hasContactExchanges();
		if(hasContactsToPreload) {
			mCursor = MyContactExchange.getMyExchangeContacts();
			mLoaderHelper.setAdapter(createListAdapter(mCursor));
		}
		// setupFragment must run before styleViews and bindContents, because it assigns the header
		// widgets they use.
		mView = super.onCreateView(inflater, viewGroup, savedIntanceState);
		setupFragment(mView);
		styleViews();
		bindContents();
		if(hasContactsToPreload) {
			onLoaderFinish(mCursor);
		}
		return mView;
	}

	@Override
	protected void setupFragment(View view) {
		// The widgets are looked up even when the header will be hidden, so later calls to
		// styleViews, bindContents and cleanUp still get them. The header is GONE when codeType is
		// "qr".
		View exchangeHeaderView = view.findViewById(R.id.listViewExchangeHeader);
		mInputEditText = (EditText) exchangeHeaderView.findViewById(R.id.inputHeaderEditText);
		mSubmitButton = (Button) exchangeHeaderView.findViewById(R.id.inputHeaderButton);
		mInputLabelTextView = (TextView) exchangeHeaderView.findViewById(R.id.inputHeaderCodeTextLabel);
		mInputCodeTextView = (TextView) exchangeHeaderView.findViewById(R.id.inputHeaderCodeTextValue);
		mInputHeaderBottomCenterText = (TextView) exchangeHeaderView.findViewById(R.id.inputHeaderBottomCenterText);
		
		if(hasPINOption()) {
			exchangeHeaderView.setVisibility(View.VISIBLE);
		} else {
			exchangeHeaderView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindContents() {
		TextUtility.setText(mInputLabelTextView, L.getString(mContext, L.LABEL_YOUR_PINCODE, R.string.LABEL_YOUR_PINCODE));
		mSubmitButton.setText(L.getString(mContext, L.BUTTON_SUBMIT, R.string.BUTTON_SUBMIT));
		mSubmitButton.setOnClickListener(submitExchangeContactsButtonListener());
		mInputEditText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, such as Enter or Done, submits the code once: a key's up event
				// is not a second action. Returning true consumes the event.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					mSubmitButton.performClick();
				}
				return true;
			}
		});
		
		// Shows the user's own exchange number so other attendees can type it in. The record is
		// invalidated once it has been read.
		Attendee myAttendee = new Attendee(User.getUserAttendeeId());
		if(myAttendee.exists()) {
			TextUtility.setText(mInputCodeTextView, myAttendee.getString("exchangeNumber"));
		}
		myAttendee.invalidate();
		
		// Uses the Attendees component's title for the caption, or the localized "Attendees" label
		// when that title is empty.
		String attendeesTitle = QMComponent.getComponentByName("Attendees").getTitle();
		if(TextUtils.isEmpty(attendeesTitle)) {
			attendeesTitle = L.getString(mContext, L.LABEL_ATTENDEES, R.string.LABEL_ATTENDEES);
		}
		TextUtility.setText(mInputHeaderBottomCenterText, attendeesTitle);
		
		// Each call to bindContents in sync mode starts a fresh server fetch, and the progress bar
		// stays visible until the callback hides it.
		if (mIsSync) {
			getMyExchangesFromWS();
		}
	}

	private OnClickListener submitExchangeContactsButtonListener() {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Typed codes go through the same validation as scanned ones.
				String inputText = mInputEditText.getText().toString();
				validateAndSendWS(inputText);
			}
		};
		
	}

	private void validateAndSendWS(String inputText) {
		// Checks run in this order: empty, unknown code, the user's own code, an existing
		// exchange, then save. Every branch invalidates the records it opened. Example: a user
		// whose attendee id is "42" types their own number, the matching record's attendeeId
		// equals "42", and only the self-code alert is shown.
		if(TextUtils.isEmpty(inputText)) {
			ActivityUtility.showSmartToastMessage(mContext, L.getString(mContext, L.ALERT_EMPTY_CODE_SUBMIT, R.string.ALERT_EMPTY_CODE_SUBMIT));
		} else {
			Attendee attendee = new AttendeeExchange(inputText);
			if(attendee.exists()) {
				if(attendee.getString("attendeeId").equalsIgnoreCase(User.getUserAttendeeId())) {
					ActivityUtility.showSmartToastMessage(mContext, L.getString(mContext, L.ALERT_INVALID_SELF_CODE, R.string.ALERT_INVALID_SELF_CODE));
					attendee.invalidate();
				} else {
					// The pair is looked up by the matched record's object id and the user's
					// attendee id; it is only used to detect a duplicate and is invalidated either
					// way.
					MyContactExchange exchangeContact = new MyContactExchange(attendee.getObjectId(), User.getUserAttendeeId());
					
					if(exchangeContact.exists()) {
						ActivityUtility.showSmartToastMessage(mContext, L.getString(mContext, L.LABEL_DUPLICATE_CONTACT_EXCHANGE_MESSAGE, R.string.LABEL_DUPLICATE_CONTACT_EXCHANGE_MESSAGE));
						attendee.invalidate();
						exchangeContact.invalidate();
					} else {
						exchangeContact.invalidate();
						if (mIsSync) {
							attendee.invalidate();
							// In sync mode the code is sent as typed, with an empty date string.
							// Any result shows up through generateContactFromWSCallback.
							JSONRPCWebService webService = new JSONRPCWebService(generateContactFromWSCallback());
							String date = "";
							MyContactExchangeModule.generateExchangeContact(webService, inputText, date);
							setLoadingProgressBarVisible(true);
						} else {
							MyContactExchange contact = MyContactExchange.newContact(User.getUserAttendeeId(), attendee.getString("attendeeId"));
							try {
								// If save throws, the error is only logged and no toast appears,
								// but the list is still rebuilt below.
								contact.save();
								ActivityUtility.showSmartToastMessage(mContext, L.formatWithLocalizedKey(mContext, 
										L.LABEL_CONTACT_EXCHANGED, R.string.LABEL_CONTACT_EXCHANGED, new String[] {attendee.getFullName()}));
							} catch(Exception e) {
								Log.e("ContactExchangeListFragment", String.valueOf(e.getMessage()));
							}
							attendee.invalidate();
							// Rebuild sequence shared with the sync callback: close the old
							// cursor, clear the adapter, query again, attach a new adapter, rebind
							// the list, then clear the input.
							if(mCursor != null) {
								mCursor.close();
							}
							mLoaderHelper.setAdapter(null);
							mCursor = MyContactExchange.getMyExchangeContacts();
							mLoaderHelper.setAdapter(createListAdapter(mCursor));
							onLoaderFinish(mCursor);
							cleanUp();
						}
					}
				}
			} else {
				ActivityUtility.showSmartToastMessage(mContext, L.getString(mContext, L.ALERT_INVALID_CODE, R.string.ALERT_INVALID_CODE));
				attendee.invalidate();
			}
		}
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_with_exchange_header;
	}

	@Override
	protected int getRowLayout() {
		return R.layout.contact_exchange_row;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// The scan item is added in code before the standard menu is inflated, so the loop below
		// sets its visibility along with the inflated items.
		MenuItemCompat.setShowAsAction(menu.add(0, R.id.qr_scan, 0, 
				(L.getString(mContext, L.BUTTON_SCAN_A_CODE, R.string.BUTTON_SCAN))).setIcon(R.drawable.button_qr_scan ), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				
		inflater.inflate(R.menu.list_standard_menu, menu);
		for(int i = 0 ; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			menuItem.setVisible(getMenuItemIsVisible(menuItem.getItemId()));
		}
			
		updateOptionsMenuTitle(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.qr_scan:
				// The scan result returns through onActivityResult.
				IntentIntegratorSupportV4.initiateScan(this);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
	@Override
    protected boolean getMenuItemIsVisible(int itemIndex) {
		switch (itemIndex) {
			case R.id.search:
				// Search is always hidden on this screen.
				return false;
			case R.id.qr_scan:
				return hasQROption();
			default:
				return super.getMenuItemIsVisible(itemIndex);
		}
    }

	@Override
	protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl();
	}

	@Override
	protected void onLoaderFinish(Cursor data) {
		
		String emptyMessageTitle = L.getString(mContext, L.LABEL_EMPTY_CONTACT_EXCHANGE_TITLE, R.string.LABEL_EMPTY_CONTACT_EXCHANGE_TITLE);
		// Called both by the loader and by the manual rebuilds. It binds whatever adapter
		// mLoaderHelper holds, with the empty-list title and message, and reattaches the row click
		// listener.
		setListAdapter(mLoaderHelper.getAdapter(), 0, emptyMessageTitle, L.getString(mContext, L.LABEL_EMPTY_CONTACT_EXCHANGE_MESSAGE, R.string.LABEL_EMPTY_CONTACT_EXCHANGE_MESSAGE));

		mListView.setOnItemClickListener(getOnItemClickListener());
	}

	@Override
	protected QMCursorAdapter createListAdapter(Cursor data) {
		// The row adapter is given the Attendees component taken from qpSnapEvent's component map.
		QPAttendeesComponent qpAttendeesComponent = (QPAttendeesComponent) qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
		return new ContactExchangeRowCursorAdapter(mContext, qpAttendeesComponent, data, R.layout.contact_exchange_row, true);
	}

	@Override
	public Cursor getLoaderContents() {
		// Same query the manual rebuilds use, so loader results and rebuilt lists show the same
		// rows.
		return MyContactExchange.getMyExchangeContacts();
	}

	@Override
	protected OnItemClickListener getOnItemClickListener() {
		return new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QPComponent qpAttendeeComponent = qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
				// A row click opens the Attendees component's detail screen, passing the row id
				// under "ID" and a localized title.
				Intent intent = qpAttendeeComponent.getDetailIntent(mContext, null);
				
				QL.with(this).i("Item clicked: " + id);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", id);
				bundle.putString("activity_title", L.getString(mContext, L.LABEL_DETAILS, R.string.LABEL_DETAILS));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
	}
	
	@Override
	protected void styleViews() {
	    // The caption is drawn two units larger than the default text size; the other header texts
	    // use the default.
	    TextUtility.setTextStyle(mInputHeaderBottomCenterText, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	    TextUtility.setTextStyle(mInputCodeTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	    TextUtility.setTextStyle(mInputLabelTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	    
	    // The scan contents go through the same validation as typed input, so null or empty
	    // contents get the empty-code alert.
	    validateAndSendWS(scanResult.getContents());
	}
	
	private void getMyExchangesFromWS(){
		// Requests the user's exchanges from the server; the progress bar is hidden in either
		// callback.
		WebService ws = new JSONRPCWebService(getContactsFromWSCallback());
		MyContactExchangeModule.getMyExchangeContacts(ws);
		setLoadingProgressBarVisible(true);
	}
	
	private WebServiceCallbackAdapter getContactsFromWSCallback() {
		
		return new WebServiceCallbackAdapter() {
			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> lists, Bundle basicData) {
				
				// The work is posted with runOnUiThread because it saves records, swaps the
				// adapter and changes views.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Every returned element is cast to MyContactExchange and saved. A failed
						// save skips only that record, and the list is then rebuilt the same way
						// as after a local save.
						for (int i = 0; i < lists.size(); i++) {
							MyContactExchange contact = (MyContactExchange) lists.get(i);
							try {
							    contact.save();
							} catch (Exception ex) {
								// Failed saves are ignored
							}
						}
						if(mCursor != null) {
							mCursor.close();
						}
						mLoaderHelper.setAdapter(null);
						mCursor = MyContactExchange.getMyExchangeContacts();
						mLoaderHelper.setAdapter(createListAdapter(mCursor));
						onLoaderFinish(mCursor);
						cleanUp();
						setLoadingProgressBarVisible(false);
					}
				});
			}

			@Override
			public void webServiceFail(String message, Bundle basicData) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A failed fetch shows a generic connection alert rather than the server's
						// message.
						ActivityUtility.showSmartToastMessage(mContext, L.getString(mContext, L.ALERT_CONNECTION_ERROR_MESSAGE, R.string.ALERT_CONNECTION_ERROR_MESSAGE));
						setLoadingProgressBarVisible(false);
					}
				});
			}
		};
	}
	
	private WebServiceCallbackAdapter generateContactFromWSCallback() {
		
		return new WebServiceCallbackAdapter() {
			
			@Override
			public void webServiceFail(final String errorMessage, Bundle basicData) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// When creating an exchange fails, the server's own message is shown to
						// the user.
						ActivityUtility.showSmartToastMessage(mContext, errorMessage);
						setLoadingProgressBarVisible(false);
					}
				});
			}

			@Override
			public void webServiceCalbackWithJson(final JSONObject jsonObject, Bundle basicData) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The confirmation appears only if the returned attendee exists
							// locally. A JSONException is printed, and the progress bar is still
							// hidden and the list still refetched.
							String attendeeId = jsonObject.getJSONObject("attendee").getString("attendeeId");
							Attendee attendee = new Attendee(attendeeId);
							if(attendee.exists()) {
								ActivityUtility.showSmartToastMessage(mContext, L.formatWithLocalizedKey(mContext, 
										L.LABEL_CONTACT_EXCHANGED, R.string.LABEL_CONTACT_EXCHANGED, new String[] { attendee.getFullName() }));
							}
							attendee.invalidate();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setLoadingProgressBarVisible(false);
						// The new exchange reaches the list through this refetch, whose callback
						// also clears the input.
						getMyExchangesFromWS();
					}
				});
				
			}
		};
	}
	
	private boolean hasQROption() {
		// Needs a camera and a codeType of both or qr in any case. Example: "QR" on a device with
		// a camera gives true, and "pin" gives false.
		return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) 
				&& (mCodeType.equalsIgnoreCase(CODE_TYPE.both.toString()) || mCodeType.equalsIgnoreCase(CODE_TYPE.qr.toString()));
	}
	
	private boolean hasPINOption() {
		// Example: codeType "qr" gives false, so setupFragment hides the header.
		return mCodeType.equalsIgnoreCase(CODE_TYPE.both.toString()) || mCodeType.equalsIgnoreCase(CODE_TYPE.pin.toString());
	}
	
	private void cleanUp() {
		// Empties the field and hides the soft keyboard using the field's window token, so the
		// next code starts from a blank input.
		mInputEditText.setText("");
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}
}
