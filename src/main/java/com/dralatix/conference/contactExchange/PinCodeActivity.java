/*
 * Lets the user type a PIN and sends it to the server as either a contact or a lead, chosen by the
 * "componentArgument" extra. onCreate sets the layout, then bindContents attaches the matching
 * click handler to the button. The handler reads the field and calls the web-service module. On
 * success it returns to the UI thread, builds the attendee from that PIN and saves a local
 * MyContact or MyLead only when none exists for that attendee and the current user. It then clears
 * the field and opens the attendee detail screen, while a failure only shows a long toast.
 */
package com.dralatix.conference.contactExchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralatix.conference.attendees.QPAttendeesComponent;
import com.dralatix.conference.user.QPUserManagerClassic;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.MyContact;
import com.dralatix.quickstart.model.MyLead;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallbackAdapter;
import com.dralatix.webservice.module.MyContactsModule;
import com.dralatix.webservice.module.MyLeadsModule;

import java.util.ArrayList;

public class PinCodeActivity extends QMActivity {
	/**
	 * Shared by bindContents and both add methods: read when the request is sent and cleared after
	 * a successful reply.
	 */
	private EditText pinCodeEditText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contact);
		setupActivity();
		// bindContents looks up the field and button by id, so it needs the layout set by
		// setContentView above.
		bindContents();
	}
	
	@Override
    protected void styleViews() {

    }
	@Override
    protected void setupActivity() {
        super.setupActivity();
    }
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
    protected void bindContents(){
	    pinCodeEditText= (EditText) findViewById(R.id.pinCodeEditText);
	    Button addPIN = (Button) findViewById(R.id.addContactButton);
	    Bundle b = getIntent().getExtras();
	    // Any other value, or no extras at all, leaves the button without a listener, so tapping
	    // it does nothing; TextUtils.equals takes a null string without throwing.
	    if(b!=null && TextUtils.equals(b.getString("componentArgument"), "Add Contact")){
	        addPIN.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    addContactPIN();
                    
                }
            });
	    }else if(b!= null && TextUtils.equals(b.getString("componentArgument"), "Add Lead")){
	        addPIN.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    addLeadPIN();


                }
            });
	    }
	}
	
	private void addContactPIN(){
		String pinCode = pinCodeEditText.getText().toString();
		// Each callback posts its work through runOnUiThread, so the toasts, view changes and
		// startActivity all run on the UI thread.
		WebServiceCallbackAdapter wsca = new WebServiceCallbackAdapter(){
			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> resultsList, Bundle bundle) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
					    ActivityUtility.showShortToastMessage(PinCodeActivity.this, "Contact Added");

						// The attendee is built from the pinCode that was sent, whatever the field
						// holds by now.
						final Attendee attendee = new Attendee(pinCode,true);

						// Looks up a local record keyed by the attendee's id and the signed-in
						// user's attendee id. A new record is filled in and saved only when none
						// exists, so entering the same PIN twice does not store a second one.
						MyContact qMyContact = new MyContact(attendee.getString("attendeeId"), QPUserManagerClassic.sharedUserManager().getUserAttendeeId());
						if(!qMyContact.exists()){					
							qMyContact = new MyContact();
							// The scanned-object id is the current time in whole seconds, for
							// example 1234567 ms gives "1234".
							qMyContact.setValue("myScannedObjectId", String.valueOf(System.currentTimeMillis()/1000L));
							qMyContact.setValue("objectId", attendee.getString("attendeeId"));
					    	qMyContact.setValue("attendeeId", QPUserManagerClassic.sharedUserManager().getUserAttendeeId());
					    	qMyContact.setValue("qmActive", "1");
					    	qMyContact.setValue("objectType", "contact");
							// A failed save is only printed, and the success toast has already
							// shown, so navigation to the detail screen still goes ahead.
							try {
					    		qMyContact.save();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						pinCodeEditText.setText("");
						// The detail intent comes from the attendees component looked up by name,
						// and the attendee's numeric id goes in as the "ID" extra.
						QPComponent qpAttendeeComponent = qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
						Intent intent = qpAttendeeComponent.getDetailIntent(PinCodeActivity.this, null);
						QL.with(this).i("Pin Code Scanned: " + attendee.getId());
						Bundle bundle = new Bundle();
						bundle.putLong("ID", attendee.getId());
						intent.putExtras(bundle);
						startActivity(intent);	
						}
				});
			}
			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						Toast.makeText(PinCodeActivity.this, "Your contact cannnot be saved at the moment", Toast.LENGTH_LONG).show();						
					}					
				});			
			}
			
		};
		// Seconds since the epoch, sent as a string next to the PIN; the first argument to the
		// module is passed empty.
		long timestamp = System.currentTimeMillis()/1000L;
		WebService ws = new JSONRPCWebService(wsca);
		MyContactsModule.addToMyContacts(ws, "", pinCode, "" + timestamp);
	}
	
/**
 * Follows the same steps as addContactPIN but sends through MyLeadsModule and saves a MyLead with
 * objectType "lead", so a change to one path usually belongs in both.
 */
private void addLeadPIN(){
		
		String pinCode = pinCodeEditText.getText().toString();
		WebServiceCallbackAdapter wsca = new WebServiceCallbackAdapter(){
			@Override
			public void webServiceCallback(final ArrayList<? extends ActiveRecord> resultsList, Bundle bundle) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
					    ActivityUtility.showShortToastMessage(PinCodeActivity.this, "Lead Added");

						final Attendee attendee = new Attendee(pinCode,true);

						MyLead qMyLead = new MyLead(attendee.getString("attendeeId"), QPUserManagerClassic.sharedUserManager().getUserAttendeeId());
						if(!qMyLead.exists()){					
							qMyLead = new MyLead();
							qMyLead.setValue("myScannedObjectId", String.valueOf(System.currentTimeMillis()/1000L));
							qMyLead.setValue("objectId", attendee.getString("attendeeId"));
							qMyLead.setValue("attendeeId", QPUserManagerClassic.sharedUserManager().getUserAttendeeId());
							qMyLead.setValue("qmActive", "1");
							qMyLead.setValue("objectType", "lead");
							try {
								qMyLead.save();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						pinCodeEditText.setText("");
						QPComponent qpAttendeeComponent = qpSnapEvent.getQPComponentsByName().get(QPAttendeesComponent.getComponentName());
						Intent intent = qpAttendeeComponent.getDetailIntent(PinCodeActivity.this, null);
						QL.with(this).i("Pin code scanned: " + attendee.getId());
						Bundle bundle = new Bundle();
						bundle.putLong("ID", attendee.getId());
						intent.putExtras(bundle);
						startActivity(intent);	
						}
				});
			}
			@Override
			public void webServiceFail(String errorMessage, Bundle bundle) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						Toast.makeText(PinCodeActivity.this, "Your contact cannot be saved at the moment", Toast.LENGTH_LONG).show();						
					}					
				});			
			}
			
		};
		long timestamp = System.currentTimeMillis()/1000L;
		WebService ws = new JSONRPCWebService(wsca);
		MyLeadsModule.addToMyLeads(ws, "", pinCode, "" + timestamp);
	}

}
