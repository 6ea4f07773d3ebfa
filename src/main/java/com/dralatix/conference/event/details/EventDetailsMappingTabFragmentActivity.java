/*
 * Adds a map action to the event detail tab activity's options menu. onCreateOptionsMenu adds the
 * item, and onPrepareOptionsMenu re-decides every item's visibility through getMenuItemIsVisible.
 * The map item shows only when the "Session Mapping" component is configured and the event has at
 * least one linked landmark. Selecting it opens InteractiveMapDetailsFragmentActivity for the
 * first linked landmark.
 */
package com.dralatix.conference.event.details;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.conference.map.details.InteractiveMapDetailsFragmentActivity;
import com.dralatix.quickstart.configuration.QMHeader;
import com.dralatix.quickstart.configuration.QPSessionMappingComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.LandmarkEventLink;
import com.dralatix.symcevents2014.R;

public class EventDetailsMappingTabFragmentActivity extends EventDetailsTabFragmentActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		//add map menu item
		MenuItem mapMenu = menu.add(Menu.NONE,R.id.map,Menu.NONE, L.getString(this, L.LABEL_MAP, R.string.LABEL_MAP)).setIcon(R.drawable.button_map);
		MenuItemCompat.setShowAsAction(mapMenu, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		updateOptionsMenuTitle(menu);
		return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);		
		//set menu items visibilities
		for(int i = 0; i < menu.size(); i++){
			MenuItem  item = menu.getItem(i);
			// A null header is passed. The map branch does not use it.
			item.setVisible(getMenuItemIsVisible(item.getItemId(), null));
		}
		
		return result;
	}
	
	@Override
	protected boolean getMenuItemIsVisible(int itemId, QMHeader item) {
		boolean visibility = true;
		switch(itemId){
		case R.id.map:
			// Both conditions must hold. The landmark check runs a database query each time the
			// menu is prepared.
			visibility =  QPSessionMappingComponent.componentsContain("Session Mapping") && hasLandmarkEventLink();
			break;
		default:
			visibility = super.getMenuItemIsVisible(itemId, item);
		}
		return visibility;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the map selection as handled. Other ids fall through to the
		// superclass.
		boolean result = true;
		switch(item.getItemId()){
			case R.id.map:{
				mapEventLandmark();
			}break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Only the row count matters here. The cursor is closed on both branches before returning.
	 */
	private boolean hasLandmarkEventLink(){
		boolean hasLink = false;
		Cursor cursor = LandmarkEventLink.getLandmarksByEventId(mDetailObject.getObjectId());
		if(cursor.getCount() > 0){
			cursor.close();
			hasLink = true;
		}else{
			cursor.close();
		}
		return hasLink;
	}
	
	private void mapEventLandmark(){
		Cursor cursor = LandmarkEventLink.getLandmarksByEventId(mDetailObject.getObjectId());
		// The exists() check below gates the launch. The menu item only shows when the link query
		// returned rows.
		cursor.moveToFirst();
		Landmark landmark = new Landmark(cursor);
		if(landmark.exists()){
			Bundle data = new Bundle();
			data.putString("mapId", landmark.getString("mapId"));
			// The map screen receives the landmark's map id, its row id under "ID" and a localized
			// title.
			data.putLong("ID", landmark.getId());
			data.putString("activity_title", L.getString(this, L.LABEL_DETAILS, R.string.LABEL_DETAILS));
			Intent intent = new Intent(this, InteractiveMapDetailsFragmentActivity.class);
			intent.putExtras(data);
			startActivity(intent);
		}
		cursor.close();
	}
		
}
