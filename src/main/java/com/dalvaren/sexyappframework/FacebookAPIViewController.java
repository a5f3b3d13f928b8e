/*
 * Shows a full-screen popup of Facebook friends sorted by name and acts on the one tapped. Init
 * builds and shows the popup with a loading spinner on the UI thread. A caller then fills friends
 * and calls RefreshView, which hides the spinner and binds the adapter. Tapping a friend who
 * already uses the app queues a native game on the GL thread, and tapping any other friend sends
 * an app request. After a tap or a press of the close button, CloseView dismisses the popup and
 * empties all three sets, so the next showing starts empty. The context must be an ActivityBase
 * because every step casts it.
 */
package com.dalvaren.sexyappframework;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.evvinex.mobile.bombbuds.ad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class FacebookAPIViewController {

	private Context mContext = null;
	public LayoutInflater mInflater = null;
	public View mLayout = null;
	public PopupWindow mPopup = null;
	public ViewGroup.LayoutParams mParams = null;
	public Button mCloseButton = null;
	public ListView mListView = null;
	
	/**
	 * A HashSet iterates in no useful order. RefreshView and the click handler therefore each sort
	 * their own copy by name.
	 */
	public Set<FacebookFriend> friends = new HashSet<FacebookFriend>(); //cached friends
	/**
	 * Holds the uids of friends with a game in progress (mSessions) and of friends already invited
	 * (mInvited). The adapter checks mSessions first.
	 */
	private Set<String> mInvited = null;
	private Set<String> mSessions = null;

	public FacebookAPIViewController(Context context) {
		mContext = context;
		mInvited = new HashSet<String>();
		mSessions = new HashSet<String>();
	}
	
	private ProgressBar mProgressSpinner;
	/**
	 * The runnable may run later than this call returns. RefreshView needs mProgressSpinner and
	 * mListView, so it must run on the UI thread after this runnable has run.
	 */
	public void Init() {
		((ActivityBase)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        mLayout = mInflater.inflate(R.layout.facebook_friends_list,
		                							   (ViewGroup)((ActivityBase)mContext).findViewById(R.id.popup_element));
		        // create a full-screen PopupWindow
		        mPopup = new PopupWindow(mLayout,
		        						 ((ActivityBase)mContext).mScreenWidth,
		        						 ((ActivityBase)mContext).mScreenHeight, true);
		        // display the popup in the center
		        mPopup.showAtLocation(mLayout, Gravity.CENTER, 0, 0);
		        mCloseButton = (Button)mLayout.findViewById(R.id.closeButton);

				mCloseButton.setOnClickListener(exit_button_listener);
				mListView = (ListView) mLayout.findViewById(R.id.listview);
				mProgressSpinner = (ProgressBar) mLayout.findViewById(R.id.facebookLoadingSpinner);
				mProgressSpinner.setVisibility(ProgressBar.VISIBLE);
			}
		
		});
		
	}
	
	public void RefreshView() {
		mProgressSpinner.setVisibility(ProgressBar.GONE);
		
		ArrayList<String> names = new ArrayList<String>();
		for (FacebookFriend f : friends)
			names.add(f.name);
		
		// names and sortedFriends start from the same set iteration and use stable sorts on the
		// same key. Row i therefore names friend i, even when two friends share a name.
		Collections.sort(names);
		
		FacebookFriend[] sortedFriends = friends.toArray(new FacebookFriend[friends.size()]);
		Arrays.sort(sortedFriends, new Comparator<FacebookFriend>() {
	         @Override
	         public int compare(FacebookFriend lhs, FacebookFriend rhs) {
			        return lhs.name.compareTo(rhs.name);
			    }
	     });
		
		// The session and invited sets are copied into arrays, so later changes to the sets do not
		// show in the adapter.
		FacebookArrayAdapter adapter = new FacebookArrayAdapter(mContext, names.toArray(new String[names.size()]),
				sortedFriends, mSessions.toArray(new String[mSessions.size()]), mInvited.toArray(new String[mInvited.size()]));
		 
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(selection_listener);
	}
	
	/********************* ONCLICK/SELECTION LISTENER ***********************/
	private AdapterView.OnItemClickListener selection_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

			// This rebuilds the same name-sorted array the adapter received, so position picks the
			// friend shown in that row. That holds only while friends is unchanged since
			// RefreshView.
			final FacebookFriend[] friend = friends.toArray(new FacebookFriend[friends.size()]);
	        Arrays.sort(friend, new Comparator<FacebookFriend>() {
	             @Override
	             public int compare(FacebookFriend lhs, FacebookFriend rhs) {
				        return lhs.name.compareTo(rhs.name);
				    }
	         });
	        
	        // Example: a friend with using true starts nativeGameCreate(name, uid) on the GL
	        // thread. A friend with using false gets a request dialog addressed to their uid.
	        if (friend[position].using)
	        	((ActivityBase)mContext).mGLView.queueEvent(new Runnable() {

					@Override
					public void run() {
						((ActivityBase)mContext).nativeGameCreate(friend[position].name, friend[position].uid);
					}
	        		
	        	  });
	        else
	        	FacebookDelegate.MakeAppRequest(friend[position].uid);
			// The queued runnable captured the final friend array, so it still reaches the chosen
			// friend after CloseView clears friends.
			CloseView();
		}
	  }; // end onClickListener
	  
	  /********************* ONCLICK LISTENER ***********************/
	  private View.OnClickListener exit_button_listener = new View.OnClickListener() {
			public void onClick(View v) {
				CloseView();
			}
	  };
	  
	/**
	 * This also runs from the close button, so a popup closed without a choice is emptied the same
	 * way.
	 */
	private void CloseView() {
		mPopup.dismiss();
		friends.clear();
		mSessions.clear();
		mInvited.clear();
	}
}
