/*
 * Shows a grid of stickers in a dialog and reports the tapped one to a listener. Each cell's image
 * comes from ImageSplitter at the cell's position, so the position handed to onSelectStricker is
 * the sticker's index there. The target user id comes from setCurUid; if it was never called, null
 * is passed.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvivel.ksong.R;
import com.welvivel.ksong.utilities.ImageSplitter;

public class StrickersDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	private Context context;
	private StrickerListener listener;
	private String curUid;

	public StrickersDialog(Context context, StrickerListener listener) {
		super(context, R.style.Theme_dialog);
		this.listener = listener;
		this.context = context;
	}

	public void setCurUid(String curUid) {
		this.curUid = curUid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strickers_item);
		GridView grd = (GridView) findViewById(R.id.strickerLsv);
		this.setCanceledOnTouchOutside(true);
		Adapter adapter = new Adapter();
		grd.setAdapter(adapter);
		grd.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is dismissed first, then the listener gets the position and the user id last
		// set by setCurUid.
		dismiss();
		listener.onSelectStricker(position, curUid);

	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read each time the grid asks, so it follows ImageSplitter's current
			// array size.
			return ImageSplitter.getInstance().getArraySize();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built for every cell; convertView is not reused.
			ImageView img = new ImageView(context);
			img.setImageBitmap(ImageSplitter.getInstance().getStickerBitmap(position));
			
			return img;
		}

	}

	public interface StrickerListener {
		void onSelectStricker(int position, String czuid);
	}
}
