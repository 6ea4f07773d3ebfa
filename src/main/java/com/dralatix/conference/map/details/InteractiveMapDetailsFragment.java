/*
 * Lists the stored maps in a spinner and loads the chosen map's image in a background task,
 * downloading it to a local file only when that file is missing. Once loaded, the map's landmarks
 * are placed on the QMapView as regions. Tapping regions fills the list under the map and pins the
 * nearest one; tapping a row opens the linked exhibitor, event or a list of links. The arguments
 * can pick a starting map and a landmark to pin, and the search menu pins the landmark it returns.
 * Setup runs in a fixed order: the adapter and spinner are built before handleArguments selects an
 * item, and each selection starts a load whose completion rebuilds the regions.
 */
package com.dralatix.conference.map.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.conference.events.QPEventsComponent;
import com.dralatix.conference.exhibitor.details.ExhibitorDetailsMappingFragmentActivity;
import com.dralatix.conference.map.landmark.LandmarkLinksFragmentActivity;
import com.dralatix.conference.search.LandmarkSearchActivity;
import com.dralatix.conference.view.map.Layer;
import com.dralatix.conference.view.map.MapElement;
import com.dralatix.conference.view.map.MapElementOptions;
import com.dralatix.conference.view.map.QMapModel;
import com.dralatix.conference.view.map.QMapView;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QPComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.EventMapping;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.ExhibitorMapping;
import com.dralatix.quickstart.model.Landmark;
import com.dralatix.quickstart.model.Map;
import com.dralatix.symcevents2014.R;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.MyDefaultHttpClient;
import com.dralatix.webservice.MyDefaultHttpPost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public class InteractiveMapDetailsFragment extends QMFragment implements AdapterView.OnItemSelectedListener {

	/**
	 * Request code for the landmark search; onActivityResult acts only on results that carry it.
	 */
	private static final int REQUEST_LANDMARK_SEARCH = 66;
	
	/**
	 * Replaced by every getMaps call. initSpinner makes the last call, so this is the list the
	 * spinner adapter shows, and an index here is also a spinner position.
	 */
	private List<QMapModel> mMapModels;
	
	private QMapView mMapView;
	private ViewGroup mMapGroup;
	private ProgressBar mLoadingProgressBar;
	private ListView mDetailSection;
	private Spinner mMapSpinner;
	private DetailListAdapter mDetailListAdapter;
	/**
	 * Shared with DetailListAdapter as its backing list, so in-place changes here are what the
	 * list view shows.
	 */
	private List<MapElement> mSelectedElements =  new ArrayList<MapElement> ();
	private TextView mStatusDescription;
	private Vector<MapElement> mVectorOfLandmarkRegions;
	
	/**
	 * Landmark from the "ID" argument, or null when no such record exists; it is pinned after
	 * every map image load.
	 */
	private Landmark mPreSelectedLandmark;
	
	/**
	 * mapId is stored only when non-empty; without it handleArguments falls back to the first map.
	 */
	public static InteractiveMapDetailsFragment newInstance(long landmarkId, String mapId) {
		InteractiveMapDetailsFragment f = new InteractiveMapDetailsFragment();
		Bundle args = new Bundle();
		args.putLong("ID", landmarkId);        
		if (!TextUtils.isEmpty(mapId))
			args.putString("mapId", mapId);
		f.setArguments(args);    
		return f;
	}
	
	/**
	 * Used with the hosting activity's intent extras, so the keys handleArguments reads ("ID",
	 * "mapId") must come from the caller.
	 */
	public static InteractiveMapDetailsFragment newInstance(Bundle bundle) {
		InteractiveMapDetailsFragment f = new InteractiveMapDetailsFragment();
		f.setArguments(bundle);    
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mVectorOfLandmarkRegions = new Vector<MapElement>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(mLayout, container, false);
		// setupFragment must run first because bindContents works on the view fields it assigns.
		setupFragment(mView);
		bindContents();
		return mView;
	}
	
	@Override
	protected void styleViews() {

	}

	@Override
	protected void setupFragment(View view) {
		mMapView = (QMapView) view.findViewById(R.id.map);
		mDetailSection = (ListView) view.findViewById(R.id.detailSection);
		mMapSpinner = (Spinner) view.findViewById(R.id.map_seletionSpinner);
		mMapGroup = (ViewGroup) view.findViewById(R.id.map_group);
		mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.map_loading_bar);
		mStatusDescription = (TextView) view.findViewById(R.id.status_description);
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.map_fragment;
	}

	@Override
	protected void bindContents() {
		// With no maps, no listeners, adapter or spinner are set up, so no image load is ever
		// started.
		if(getMaps().isEmpty()) {
			mMapGroup.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
			mStatusDescription.setVisibility(View.VISIBLE);
			mStatusDescription.setText("No Map Available");
		} else {
			// The detail adapter must exist before any map loads, because onMapImageLoaded clears
			// it. handleArguments comes last since it reads mMapModels from initSpinner's getMaps
			// call and makes the selection that starts a load.
			setupMapView();
			setupDetailSectionList();
			initSpinner();
			handleArguments();
		}
	}
	
	protected void setupMapView() {
		mMapView.setTapMissedListener(getOnTapMissedListener());
		mMapView.showRegionBound(false);
		mMapView.setOnRegionsSelectedListener(getOnRegionsSelectedListener());
	}
	
	protected void setupDetailSectionList() {
		mDetailListAdapter = new DetailListAdapter(getActivity(), R.layout.detail_section_row, mSelectedElements);
		mDetailSection.setAdapter(mDetailListAdapter);
		
		AdapterView.OnItemClickListener onClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos,
					long id) {
				MapElement e = (MapElement)parent.getItemAtPosition(pos);
				launchDetail(e);
			}
			
		};
		
		mDetailSection.setOnItemClickListener(onClickListener);
	}
	
	protected void initSpinner() {
		ArrayAdapter<QMapModel> adapter = new ArrayAdapter<QMapModel>(
				getActivity(), android.R.layout.simple_spinner_item,
				getMaps());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMapSpinner.setAdapter(adapter);
		mMapSpinner.setOnItemSelectedListener(this);

		// With only one map there is nothing to choose, so the spinner is hidden while keeping its
		// place in the layout.
		if (adapter.getCount() <= 1) {
			TextUtility.setViewVisibility(mMapSpinner, View.INVISIBLE);
		}
	}
	
	protected List<QMapModel> getMaps() { 
		// Each call runs a fresh query and builds a new list.
		mMapModels = new ArrayList<QMapModel>();
		
		Cursor cursor = Map.getAllMap();
        for(int i = 0; i < cursor.getCount(); i++){
        	Map map = new Map(cursor, i);

            // The last argument is the local image path that MapLoader checks before downloading.
            QMapModel mapModel = new QMapModel(
            		map.getString("mapId"),
                    map.getString("name"), 
                    map.getString("imageURL"),
            		map.getMapImageFilePathName(getActivity()));
            
            mMapModels.add(mapModel);
            
            cursor.moveToNext();
        }
        cursor.close();
        return mMapModels;
	}

	protected void handleArguments() {
		Bundle arguments = getArguments();
		String mapKey = null;
		// Bundle.getLong returns 0 for a missing key, so the id is -1 without arguments and 0
		// without "ID". exists() then filters either one out.
		long preSelectedElementId = -1;
		if (arguments != null) {
			mapKey = arguments.getString("mapId");
			preSelectedElementId = getArguments().getLong("ID");
		}
		mPreSelectedLandmark = new Landmark(preSelectedElementId);
		if (!mPreSelectedLandmark.exists()){
			mPreSelectedLandmark.invalidate();
			mPreSelectedLandmark = null;
		}
		// The loop does not break, so with duplicate ids the last match wins. If no id matches,
		// the spinner keeps its current item.
		if (mapKey != null && !mapKey.isEmpty()) {
			for (int i = 0; i < mMapModels.size(); i++) {
				QMapModel m = mMapModels.get(i);
				if (m.getId().equals(mapKey))
					mMapSpinner.setSelection(i);

			}
		} else {
			// default the spinner to first item
			mMapSpinner.setSelection(0);
		}
	}
	
	protected void loadMapImage(QMapModel mapModel){
		// The map stays hidden behind the loading bar and message until onMapImageLoaded runs.
		mMapGroup.setVisibility(View.GONE);
		mLoadingProgressBar.setVisibility(View.VISIBLE);
		mStatusDescription.setVisibility(View.VISIBLE);
		mStatusDescription.setText(L.getString(mContext, L.ALERT_LOADING_MESSAGE, R.string.ALERT_LOADING_MESSAGE));
		// A new task starts for each selection. Each task that finishes while the fragment is
		// added calls onMapImageLoaded.
		MapLoader loader = new MapLoader(mapModel);
		loader.execute();
	}
	
	protected void onMapImageLoaded(Uri uri) {
		mMapView.setImageURI(uri);
		mMapView.reset();
		mDetailSection.setVisibility(View.GONE);
		// The adapter holds the same list as mSelectedElements; clearing through it also refreshes
		// the list view.
		mSelectedElements.clear();
		mDetailListAdapter.clear();
		mMapGroup.setVisibility(View.VISIBLE);
		mStatusDescription.setVisibility(View.GONE);
		mLoadingProgressBar.setVisibility(View.GONE);
		// Regions are taken from the spinner's current item, not from the model the task loaded.
		QMapModel selectedMapModel = (QMapModel) mMapSpinner.getSelectedItem();
		loadRegions(selectedMapModel);
		// The preselected landmark is kept, so it is pinned again after each map switch; search
		// returns null when the current map lacks it.
		if(mPreSelectedLandmark!=null){
			MapElement e = mMapView.search(mPreSelectedLandmark.getObjectId());
			if (e != null) {
				MapElementOptions opt = e.getOptions();
				mMapView.dropMarker(opt.getX(), opt.getY(), getActivity().getResources().getDrawable(R.drawable.pin_red));
			}
		}
	}
	
	protected void loadRegions(QMapModel mapModel) {
		Cursor cursor = Landmark.getLandmarkByMapId(mapModel.getId());
		mVectorOfLandmarkRegions.clear();

		for (int i = 0; i < cursor.getCount(); i++) {
			final Landmark landmark = new Landmark(cursor, i);
		
			MapElementOptions option = new MapElementOptions();
			option.key(landmark.getObjectId());
			option.title(landmark.getString("name"));
			option.description(landmark.getString("description"));	
			// The stored coordinates are divided by the screen density. For example, x = 301 at
			// density 2.0 gives 150.5, and the int cast truncates that to 150.
			int x = landmark.getInt("x");
			int y = landmark.getInt("y");
			x = (int) ((float) (x) / getResources().getDisplayMetrics().density);
			y = (int) ((float) (y) / getResources().getDisplayMetrics().density);
			option.position(x,y);

			// The returned elements are kept for showAllElements.
			MapElement landmarkRegion = mMapView.loadRegion(option);

			mVectorOfLandmarkRegions.add(landmarkRegion);
			
			cursor.moveToNext();
		}
		cursor.close();
	}

	private void selectElement(String key) {
		// A null or empty key, or a key with no region on the current map, changes nothing.
		if (!TextUtils.isEmpty(key)) {
			MapElement e = mMapView.search(key);
			if (e != null)
				selectElement(e);
		}
	}

	protected void selectElement(MapElement selectedElement) {
		// A single element is both the clicked list and the nearest element.
		List<MapElement> list = new ArrayList<MapElement>();
		list.add(selectedElement);
		selectElements(list, selectedElement);
	}

	protected void showAllElements() {
		for (MapElement e : mVectorOfLandmarkRegions) {
			MapElementOptions opt = e.getOptions();

			mMapView.dropMarker(opt.getX(), opt.getY(), getActivity().getResources().getDrawable(R.drawable.pin_red));
		}
	}
	
	protected void selectElements(List<MapElement> clickedElements, MapElement nearestElement) {
		// Earlier pins go first, so only the nearest clicked element carries a pin.
		mMapView.clearMarkers();
		mDetailSection.setVisibility(View.VISIBLE);
		mSelectedElements.clear();
		mSelectedElements.addAll(clickedElements);
		// Needed because the backing list was changed directly rather than through the adapter.
		mDetailListAdapter.notifyDataSetChanged();
		MapElementOptions options = nearestElement.getOptions();
		// The pin is placed 10 units above the element's y position.
		mMapView.dropMarker(options.getX(), options.getY() -10, getActivity().getResources().getDrawable(R.drawable.pin_red));
		mMapView.loadRegion(options);
	}
	
	protected void launchDetail(MapElement selectedElement) {
		// The element key is the landmark objectId set in loadRegions. The target depends on the
		// counts: 1 exhibitor plus 1 event (total 2) opens the links list, 1 exhibitor and no
		// events opens the exhibitor details, no exhibitors and 1 event opens the event details,
		// and none of either starts nothing.
		String landmarkId = selectedElement.getOptions().getKey();
		Landmark qLandmark = new Landmark(landmarkId);
		
		Bundle bundle = new Bundle();
		
		Cursor cursorExhibitor = ExhibitorMapping
				.getExhibitorsWithLandmarkId(qLandmark.getObjectId());
		int numExhibitors = cursorExhibitor.getCount();

		Cursor cursorEvent = EventMapping.getEventsWithLandmarkId(qLandmark
				.getObjectId());
		int numEvents = cursorEvent.getCount();

		if (numExhibitors + numEvents >= 2) {
			bundle.putString("activeRecordObjectID", qLandmark.getObjectId());
			bundle.putString("activity_title", L.getString(mContext,
					L.LABEL_MAP_LANDMARKS, R.string.LABEL_MAP_LANDMARKS));
			// This branch starts from mContext, while the two single-item branches use the
			// fragment's startActivity.
			Intent landmarkLinkListIntent = new Intent(mContext, LandmarkLinksFragmentActivity.class);
			landmarkLinkListIntent.putExtras(bundle);
			mContext.startActivity(landmarkLinkListIntent);
		} else if (numExhibitors == 1) {
			bundle.putLong("ID", (new Exhibitor(cursorExhibitor).getId()));
			bundle.putString("activity_title", L.getString(mContext,
					L.LABEL_DETAILS, R.string.LABEL_DETAILS));
			Intent exhibitorIntent = new Intent(mContext, ExhibitorDetailsMappingFragmentActivity.class);
			exhibitorIntent.putExtras(bundle);
			startActivity(exhibitorIntent);
		} else if (numEvents == 1) {
			bundle.putLong("ID", (new Event(cursorEvent).getId()));
			bundle.putString("activity_title", L.getString(mContext,
					L.LABEL_DETAILS, R.string.LABEL_DETAILS));
			// The event detail intent comes from the events component of the current event.
			QPComponent eventsComponent = qpMultiEventManager.getSnapEventByAppId(qpMultiEventManager.getCurrentSnapEventId()).getQPComponentsByName().get(QPEventsComponent.getComponentName());
			Intent eventIntent = eventsComponent.getDetailIntent(mContext, null);
			eventIntent.putExtras(bundle);
			startActivity(eventIntent);
		}
		// Both cursors are closed on every branch, including when nothing is launched.
		cursorExhibitor.close();
		cursorEvent.close();
	}
	
	private QMapView.onTapMissedListener getOnTapMissedListener() {
		return new QMapView.onTapMissedListener() {

			@Override
			public void onMissed() {
				// A tap outside every region hides the list, removes the pins and empties the
				// selection.
				mDetailSection.setVisibility(View.GONE);
				mMapView.clearMarkers();
				mSelectedElements.clear();
			}
		};
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View convertView, int pos,
			long id) {
		// Every selection, including the one made in handleArguments, reloads the map.
		QMapModel mapModel = (QMapModel) parent.getItemAtPosition(pos);
		loadMapImage(mapModel);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	
	/**
	 * Ignores its params. Returns the file's Uri even when the download failed and the file was
	 * removed.
	 */
	private class MapLoader extends AsyncTask <String, Integer, Uri> {
		QMapModel mapModel;
		private int BUFFER_SIZE = 1024*8;
		
		MapLoader (QMapModel model) {
			mapModel = model;
		}
	    @Override
	    protected Uri doInBackground(String... params) {
	    	String destinationPath = mapModel.getFilePath();
	    	File mapFile = new File(destinationPath);
	    	// An existing file serves as the cached image, so it is never downloaded again.
	    	if (!mapFile.exists())
	    		downloadMap(mapFile);
	    	return Uri.fromFile(mapFile);
	    }
	    
	    protected void downloadMap(File file) {
	    	try {
	    		HttpClient httpClient = MyDefaultHttpClient.getMyDefaultHttpClient();
	    		HttpUriRequest request = MyDefaultHttpPost.getMyDefaultHttpPost(mapModel.getUrl());
	    		HttpResponse response = httpClient.execute(request);
	    		// An error status has no image to keep.
	    		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	    			throw new IOException(response.getStatusLine().toString());
	    		}
	    		// Closing in finally releases the file even when writing fails partway, before the
	    		// catch deletes it.
	    		OutputStream out = new FileOutputStream(file);
	    		try {
	    			response.getEntity().writeTo(out);
	    		} finally {
	    			out.close();
	    		}
			} catch (IOException e) {
				e.printStackTrace();
				// The partial file, if any, is removed, so the next load of this map tries the
				// download again.
				file.delete();
			}
	    }
	    
	    @Override
	    protected void onPostExecute(Uri uri) {
	    	// A fragment that has left its screen meanwhile has no map to show it on.
	    	if (isAdded()) {
	    		onMapImageLoaded(uri);
	    	}
	    }
	}
	

	private Layer.OnElementsSelectedListener mRegionsSelectedListener;
	/**
	 * Created on first request and reused afterwards.
	 */
	private Layer.OnElementsSelectedListener getOnRegionsSelectedListener()
	{
		if(mRegionsSelectedListener != null) {
			return mRegionsSelectedListener;
		}
		
		mRegionsSelectedListener = new Layer.OnElementsSelectedListener() {
			
			@Override
			public void onElementsSelected(List<MapElement> clickedElements, MapElement nearestElement) {
				selectElements(clickedElements, nearestElement);
			}
		};
		return mRegionsSelectedListener;
	}

	private class DetailListAdapter extends ArrayAdapter<MapElement> {

		int mRowLayout;
		Context mContext;

		public DetailListAdapter(Context context, int resource, List<MapElement> objects) {
			super(context, resource, objects);
			mRowLayout = resource;
			mContext = context;
		}

		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Each call inflates a new row without reusing convertView. Title and description come
	        // from the options set in loadRegions.
	        LayoutInflater inflater = (LayoutInflater) mContext
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View rowView = inflater.inflate(mRowLayout, parent, false);
	        TextView elementDetailView = (TextView) rowView.findViewById(R.id.mapElement_detail);
	        TextView elementTitleView = (TextView) rowView.findViewById(R.id.mapElement_title);

	        MapElement e = getItem(position);
	        elementTitleView.setText(e.getOptions().getTitle());
	        elementDetailView.setText(e.getOptions().getDescription());

	        return rowView;
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful search result is handled. Its "ID" is a landmark record id, converted
		// here to the objectId used as the region key.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_LANDMARK_SEARCH:
					Bundle bundle = data.getExtras();
					if(bundle != null){
						long landmarkRecordId = bundle.getLong("ID");
					
						Landmark qLandmark = new Landmark(landmarkRecordId);
						String landmarkId = qLandmark.getObjectId();
						qLandmark.invalidate();
						mMapView.clearMarkers();
						// When the landmark is not on the current map, the pins are cleared and
						// none is dropped.
						MapElement e = mMapView.search(landmarkId);
						if (e != null) {
							MapElementOptions options = e.getOptions();
							mMapView.dropMarker(options.getX(), options.getY(), getActivity().getResources().getDrawable(R.drawable.pin_red));
						}
					}
					break;
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_standard_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch(item.getItemId()) {

		case R.id.search: //Send to Search Activity

			// The current map's id limits the search to that map. startActivityForResult on the
			// fragment sends the result back to this fragment's onActivityResult.
			QMapModel model = (QMapModel) mMapSpinner.getSelectedItem();		
			Bundle bundle = new Bundle();   
			bundle.putBoolean("activityIsCalledForReturn", true);
			bundle.putString("component_name_analytics_override", "Search");
			bundle.putString("mapId", model.getId());
			bundle.putString("snapEventAppId", 
					qpMultiEventManager.getCurrentSnapEventId());
			Intent searchIntent = new Intent(mContext, LandmarkSearchActivity.class);	
			searchIntent.putExtras(bundle);
			startActivityForResult(searchIntent, REQUEST_LANDMARK_SEARCH);
			break;
		default:
			// Other menu items are left to the superclass.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}
}
