/*
 * Draws one list row per friend: the name in bold, a status line and the square picture through
 * ImageLoader. ArrayAdapter gets names only for the item count and values, while getView reads
 * mFriends at the same position. The two arrays must therefore share one order.
 */
package com.dalvaren.sexyappframework;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.mobile.bombbuds.ad.R;
import com.dalvaren.sexyappframework.ImageLoader.ImageLoader;

class FacebookArrayAdapter extends ArrayAdapter<String>
{
	private Context mContext = null;
	private String[] mSessions = null;
	private String[] mInvited = null;
	private FacebookFriend[] mFriends = null;
	/**
	 * Entries 0 and 1 match the order of list in getView (sessions, then invited). Entries 2 and 3
	 * are the fallbacks chosen by the using flag.
	 */
	private String states[] = { "Already Playing", "Already Invited", "Start a new game!", "Invite to play Bomb Buds!"};
	public ImageLoader mImageLoader;
	
    public FacebookArrayAdapter(Context context, String[] names,
    							FacebookFriend[] friends, String[] sessions, String[] invited) 
    {
       super(context, R.layout.row_layout, names);
       mContext = context;
       mSessions = sessions;
       mInvited = invited;
       mFriends = friends;
       
       mImageLoader = new ImageLoader(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) 
			mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_layout, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		ImageView imgView = (ImageView) rowView.findViewById(R.id.image);
		
		String state = null;
		
		// Sessions are checked before invited, and the outer break stops at the first match. A uid
		// found in both sets therefore shows "Already Playing".
		String[][] list = { mSessions, mInvited };
		
		for (int i = 0; i < 2; i++)
		{
			boolean found = false;
			for (String s : list[i])
			{
				if (mFriends[position].uid.equals(s))
				{
					state = states[i];
					found = true;
					break;
				}
			}
			if (found)
				break;
		}
		
		// Example: a uid found in neither set, with using true, gets "Start a new game!". With
		// using false it gets "Invite to play Bomb Buds!".
		if (state == null)
		{
			if (mFriends[position].using)
				state = states[2];
			else
				state = states[3];
		}

		String html = "<b>" + mFriends[position].name + "</b><br /><small>" + state + "</small>";
		textView.setText(Html.fromHtml(html));
	    
	    String path = mFriends[position].pic_square;
	    imgView.setTag(path);
	    mImageLoader.DisplayImage(path, null, imgView);
		
		return rowView;
	}
}
