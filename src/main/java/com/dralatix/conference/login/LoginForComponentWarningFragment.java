/*
 * Fragment that tells the user a component needs a login and offers a button asking the hosting
 * activity to log in. One factory stores a QMComponent's index and name in the arguments, and the
 * other stores a QPComponent's id. onCreate resolves whichever key is present back to a component.
 * bindContents builds the message from that component and, for a QPComponent, also looks up the
 * matching QMComponent. The click listener can then hand a QMComponent and the original arguments
 * to the host. onAttach requires the host activity to implement LoginPromptFragmentListener.
 */
package com.dralatix.conference.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LoginForComponentWarningFragment extends QMFragment {
	private TextView mInstructionTV;
	private Button mLoginButton;

	private QMComponent mComponentToLoginFor;
	private QPComponent mComponentToLogin;

	/**
	 * Stores the component index and name; onCreate resolves the index back to a QMComponent.
	 */
	public static LoginForComponentWarningFragment newInstance(QMComponent comp){
		LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("component_index", comp.getComponentIndex());
		bundle.putString("component_name", comp.getName());

		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Stores only the component id; onCreate resolves it through the event's id map.
	 */
	public static LoginForComponentWarningFragment newInstance(QPComponent comp){
		LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();

		Bundle bundle = new Bundle();
		bundle.putString("component_id", comp.getComponentId());

		frag.setArguments(bundle);
		return frag;
	}

	/**
	 * Implement this interface if you plan to use this fragment
	 * LoginForComponentWarningFragment
	 */
	public interface LoginPromptFragmentListener {
		public void requestLoginForComponent(QMComponent component, Bundle args);
	}

	private LoginPromptFragmentListener mLoginPromptFragListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails the cast, which is rethrown as
			// IllegalArgumentException naming the activity.
			mLoginPromptFragListener = (LoginPromptFragmentListener) activity;
		}catch(Exception e){
			throw new IllegalArgumentException(ActivityUtility.getObjectTag(activity) + " must implement " + LoginPromptFragmentListener.class.getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The index key is checked first. With neither key present, both component fields stay
		// null and the message is empty. Arguments must be set through a factory, or
		// getArguments() is null here.
		if(getArguments().containsKey("component_index")){
			int componentIndex = getArguments().getInt("component_index");

			mComponentToLoginFor = QMComponent.getComponentWithIndex(componentIndex);
		} else if(getArguments().containsKey("component_id")){
			String componentId = getArguments().getString("component_id");

			// An unknown id yields null, leaving the message empty and no component for the
			// listener.
			mComponentToLogin = qpSnapEvent.getQPComponentsById().get(componentId);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupFragment must run before styleViews and bindContents, because both use the views it
		// finds in mView.
		super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(mView);
		styleViews();
		bindContents();
		return mView;
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.login_component_warning;
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);

		mInstructionTV = (TextView) view.findViewById(R.id.loginPromptInstructionTV);
		mLoginButton = (Button) view.findViewById(R.id.loginPromptButton);
	}

	@Override
	protected void bindContents() {
		super.bindContents();
		mLoginButton.setOnClickListener(getLoginRequestOnClickListener());

		String message = "";

		if(mComponentToLoginFor != null) {
			message = "Login is required to access " + mComponentToLoginFor.getTitle() + ". Would you like to login now? ";
		}else if(mComponentToLogin != null){
			message = "Login is required to access " + mComponentToLogin.getTitle() + ". Would you like to login now? ";
			// Converts the QPComponent to its QMComponent by id so the listener always receives a
			// QMComponent; this lookup may yield null.
			mComponentToLoginFor = QMComponent.getComponentById(mComponentToLogin.getComponentId());
		}

		TextUtility.setText(mInstructionTV, message);
	}

	private View.OnClickListener getLoginRequestOnClickListener(){
		return new View.OnClickListener(){

			// Passes the fragment's own arguments back, so the host also gets the stored component
			// index and name, or the id.
			@Override
			public void onClick(View v) {
				//fire interface method; implemented in hosting Activity
				mLoginPromptFragListener.requestLoginForComponent(mComponentToLoginFor, getArguments());
			}

		};
	}

	@Override
	protected void styleViews() {
		// The instruction text gets the primary text style.
		TextUtility.setTextStylePrimary(mInstructionTV);
	}
}
