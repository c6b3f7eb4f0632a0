package org.openintents.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvedex.galerie.R;

import java.io.File;
import java.util.ArrayList;

import org.openintents.filemanager.util.FileUtils;

/**
 * List adapter coupled with the IconifiedText object to hold sets of text with
 * understandable icons.
 */
public class IconifiedTextListAdapter extends BaseAdapter {
	private final int MSG_GET_THUMBNAIL = 1;
	private final int MSG_UPDATE_UI = 2;
 
	/** Remember our context so we can use it when constructing views. */
	private Context mContext;

	/** This is where we keep our IconifiedText objects */
	private ArrayList<IconifiedText> mItems = new ArrayList<IconifiedText>();
	/**
	 * Each adapter has its own worker thread and handler, so its requests are decoded from its
	 * own items; destroy() ends the thread.
	 */
	private HandlerThread mLooper;

	private Handler mHandler;
	/**
	 * Bound to the looper of the thread that builds the adapter, so the list refresh runs there.
	 */
	Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_UI) {
				notifyDataSetChanged();
			}
		}
	};

	public IconifiedTextListAdapter(Context context) {
		super();
		mContext = context;
		mLooper = new HandlerThread("looper");
		mLooper.start();
		mHandler = new Handler(mLooper.getLooper(), new RequestCallback());
	}

	/** Add an item to this list adapter. */
	public void addItem(IconifiedText it) {
		mItems.add(it);
	}

	/** Replace the items of this adapter with lit. */
	public void setListItems(ArrayList<IconifiedText> lit) {
		mItems = lit;
	}

	/** Flip an item's selection status. */
	public void setItemSelected(int position) {
		IconifiedText icTextOld = mItems.get(position);
		icTextOld.setSelected(!icTextOld.isSelected());
	}

	/** @return The number of items in the list */
	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	/** Use the array index as a unique id. */
	public long getItemId(int position) {
		return position;
	}

	/** @return A view for the data pointed to by position * */
	public View getView(int position, View convertView, ViewGroup parent) {
		IconifiedTextView btv;

		if (convertView == null)
			btv = (IconifiedTextView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.filelist_item, null);
		else {
			btv = (IconifiedTextView) convertView;
		}

		/* Set the values of the view; missing thumbnails are loaded in the background */
		IconifiedText icText = mItems.get(position);
		if (icText.getIcon() == null) {
			// The row position travels in arg1; the worker re-reads the item from mItems by that
			// position.
			Message msg = Message.obtain();
			msg.arg1 = position;
			msg.obj = icText;
			msg.what = MSG_GET_THUMBNAIL;
			// Front of the queue, so the rows shown most recently are decoded first.
			mHandler.sendMessageAtFrontOfQueue(msg);
		}
		btv.setSelected(icText.isSelected());
		btv.setText(icText.getText());
		btv.setIcon(icText.getIcon());

		return btv;
	}

	/**
	 * Drops pending thumbnail and refresh requests and ends the worker thread. A decode already
	 * running still finishes and posts its refresh.
	 */
	public void destroy() {
		if (mHandler != null) {
			mHandler.removeMessages(MSG_GET_THUMBNAIL);
		}
		if (mLooper != null) {
			mLooper.quit();
		}
		if (mUIHandler != null) {
			mUIHandler.removeMessages(MSG_UPDATE_UI);
		}
	}

	private class RequestCallback implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			int position = msg.arg1;
			// The position is checked again because the list may have been replaced or shrunk
			// since the request was queued.
			if (mItems != null && mItems.size() > 0 && position < mItems.size()) {
				IconifiedText icText = mItems.get(position);
				String path = icText.getPath();
				if (!TextUtils.isEmpty(path)) {
					// Decoded at 60 by 60 off the UI thread. The refresh is handed to mUIHandler
					// rather than called here.
					Bitmap bitmap = FileUtils.decodeFile(new File(path), 60, 60);
					icText.setIcon(new BitmapDrawable(mContext.getResources(), bitmap));
					mUIHandler.sendEmptyMessage(MSG_UPDATE_UI);
				}
			}
			// Returning false lets the worker Handler's own handleMessage run as well.
			return false;
		}
	}

}
