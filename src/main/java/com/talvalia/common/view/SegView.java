/*
 * Shows a row of up to six selectable segments inflated from common_seg_view, each a container
 * holding a title text and an indicator image. setTitleArrayAndListener fills the titles and hides
 * unused segments. A tap on a title (onClick) and a programmatic setSelection both go to a
 * per-segment state method. When the index differs from currType, that method restyles the old and
 * new segments through changeState, records the new index and reports it to SegListener. initView
 * runs from every constructor, so the cached child views exist before any other method touches
 * them.
 */
package com.talvalia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.ksong.R;

import java.util.ArrayList;

/**
 * 功能说明：segment view
 */
public class SegView extends LinearLayout implements View.OnClickListener {
	
	//list
	private ArrayList<String> titleArray;
	
	/**
	 * Receives the 0-based index of each newly selected segment; onClick ignores taps while it is
	 * null.
	 */
	private SegListener segListener;
	
	//seg1
	private LinearLayout oneLl;
	/**
	 * Each segment has a title text, which alone takes clicks, and an image that is shown only
	 * while that segment is selected.
	 */
	private TextView oneStateTv;
	private ImageView oneStateImg;
	//seg2
	private LinearLayout twoLl;
	private TextView twoStateTv;
	private ImageView twoStateImg;
	//seg3
	private LinearLayout threeLl;
	private TextView threeStateTv;
	private ImageView threeStateImg;
	//seg4
	private LinearLayout fourLl;
	private TextView fourStateTv;
	private ImageView fourStateImg;
	
	//seg5
	private LinearLayout fiveLl;
	private TextView fiveStateTv;
	private ImageView fiveStateImg;
	
	//seg6
	private LinearLayout sixLl;
	private TextView sixStateTv;
	private ImageView sixStateImg;
	
	/**
	 * Index of the selected segment, 0 to 5; because it starts at ONE_TYPE, selecting index 0 on a
	 * fresh view changes nothing and fires no callback.
	 */
	private int currType = ONE_TYPE;
	
	/**
	 * Segment indices; they equal the positions used by setSelection, the title list and the
	 * callback.
	 */
	private static final int ONE_TYPE = 0;
	
	private static final int TWO_TYPE = 1;
	
	private static final int THREE_TYPE = 2;
	
	private static final int FOUR_TYPE = 3;
	
	private static final int FIVE_TYPE = 4;
	
	private static final int SIX_TYPE = 5;

	public SegView(Context context) {
		super(context);
		initView(context);
	}
	
	public SegView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SegView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	  public SegView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	    super(context, attrs, defStyleAttr, defStyleRes);
	    initView(context);
	  }
	
	/**
	 * Titles fill segments in order, and segments past the list size are set GONE; for example,
	 * three titles hide segments four to six. A null or empty list hides the whole view.
	 * Containers are only ever hidden here, never made visible again, and currType is left as it
	 * was.
	 */
	public void setTitleArrayAndListener(ArrayList<String> list, SegListener listener)
	{
		titleArray=list;
		segListener = listener;
		if (titleArray != null && titleArray.size() > 0){
			switch (titleArray.size()) {
			case 1:
				oneStateTv.setText(titleArray.get(0));
				twoLl.setVisibility(View.GONE);
				threeLl.setVisibility(View.GONE);
				fourLl.setVisibility(View.GONE);
				fiveLl.setVisibility(View.GONE);
				sixLl.setVisibility(View.GONE);
				break;
			case 2:
				oneStateTv.setText(titleArray.get(0));
				twoStateTv.setText(titleArray.get(1));
				threeLl.setVisibility(View.GONE);
				fourLl.setVisibility(View.GONE);
				fiveLl.setVisibility(View.GONE);
				sixLl.setVisibility(View.GONE);
				break;
			case 3:
				oneStateTv.setText(titleArray.get(0));
				twoStateTv.setText(titleArray.get(1));
				threeStateTv.setText(titleArray.get(2));
				fourLl.setVisibility(View.GONE);
				fiveLl.setVisibility(View.GONE);
				sixLl.setVisibility(View.GONE);
				break;
			case 4:
				oneStateTv.setText(titleArray.get(0));
				twoStateTv.setText(titleArray.get(1));
				threeStateTv.setText(titleArray.get(2));
				fourStateTv.setText(titleArray.get(3));
				fiveLl.setVisibility(View.GONE);
				sixLl.setVisibility(View.GONE);
				break;
			case 5:
				oneStateTv.setText(titleArray.get(0));
				twoStateTv.setText(titleArray.get(1));
				threeStateTv.setText(titleArray.get(2));
				fourStateTv.setText(titleArray.get(3));
				fiveStateTv.setText(titleArray.get(4));
				sixLl.setVisibility(View.GONE);
				break;
			case 6:
				oneStateTv.setText(titleArray.get(0));
				twoStateTv.setText(titleArray.get(1));
				threeStateTv.setText(titleArray.get(2));
				fourStateTv.setText(titleArray.get(3));
				fiveStateTv.setText(titleArray.get(4));
				sixStateTv.setText(titleArray.get(5));
				break;
			// Lists longer than six land here: the list and listener are stored, but no titles are
			// set and no segment is hidden.
			default:
				break;
			}
		}else{
			this.setVisibility(View.GONE);
		}
	}
	
	   @Override
	public void onClick(View v) {
		// Taps do nothing until setTitleArrayAndListener has stored both a listener and a list; an
		// empty but non-null list still passes this check.
		if (segListener != null && titleArray != null){
			// Only the six title text views are registered in initView, so these ids cover every
			// click this view receives.
			switch (v.getId()) {
			case R.id.oneStateTv:
				oneState();
				break;
			case R.id.twoStateTv:
				twoState();
				break;
			case R.id.threeStateTv:
				threeState();
				break;
			case R.id.fourStateTv:
				fourState();
				break;
			case R.id.fiveStateTv:
				fiveState();
				break;
			case R.id.sixStateTv:
				sixState();
				break;	
			default:
				break;
			}
		}
	}
	   
	   /**
	    * Selects by 0-based position as if that title were tapped, including the callback;
	    * positions outside 0 to 5 are ignored. Unlike onClick, it does not check segListener, so a
	    * listener must be set whenever pos differs from currType.
	    */
	   public void setSelection(int pos){
		   switch (pos) {
		case 0:
			oneState();
			break;
		case 1:
			twoState();
			break;
		case 2:
			threeState();
			break;
		case 3:
			fourState();
			break;
		case 4:
			fiveState();
			break;
		case 5:
			sixState();
			break;

		default:
			break;
		}
	   }
	   
	   /**
	    * Same pattern in all six state methods: reselecting the current segment is a no-op, so the
	    * listener fires only on a real change.
	    */
	   private void oneState(){
			if (currType != ONE_TYPE){
				// changeState runs before currType is updated because it reads currType to find
				// the segment to deselect; for example, going from 2 to 0, it first grays segment
				// 2 and then highlights segment 0.
				changeState(ONE_TYPE);
				currType = ONE_TYPE;
				segListener.onSegAction(ONE_TYPE);
			}
	   }
	   
	   private void twoState(){
			if (currType != TWO_TYPE){
				changeState(TWO_TYPE);
				currType = TWO_TYPE;
				segListener.onSegAction(TWO_TYPE);
			}
	   }
	   
	   private void threeState(){
			if (currType != THREE_TYPE){
				changeState(THREE_TYPE);
				currType = THREE_TYPE;
				segListener.onSegAction(THREE_TYPE);
			}
	   }
	   
	   private void fourState(){
			if (currType != FOUR_TYPE){
				changeState(FOUR_TYPE);
				currType = FOUR_TYPE;
				segListener.onSegAction(FOUR_TYPE);
			}
	   }
	   
	   private void fiveState(){
			if (currType != FIVE_TYPE){
				changeState(FIVE_TYPE);
				currType = FIVE_TYPE;
				segListener.onSegAction(FIVE_TYPE);
			}
	   }
	   
	   private void sixState(){
			if (currType != SIX_TYPE){
				changeState(SIX_TYPE);
				currType = SIX_TYPE;
				segListener.onSegAction(SIX_TYPE);
			}
	   }
	   
	   /**
	    * Restyles in two passes: the segment in currType gets gray text and a hidden image, then
	    * the segment given by type gets the highlight color and a visible image. Values outside 0
	    * to 5 match no case and change nothing in that pass.
	    */
	   private void changeState(int type){
		      //disSelect
				switch (currType) {
				case ONE_TYPE:
					oneStateTv.setTextColor(getResources().getColor(R.color.gray));
					oneStateImg.setVisibility(View.GONE);
					break;
				case TWO_TYPE:
					twoStateTv.setTextColor(getResources().getColor(R.color.gray));
					twoStateImg.setVisibility(View.GONE);
					break;
				case THREE_TYPE:
					threeStateTv.setTextColor(getResources().getColor(R.color.gray));
					threeStateImg.setVisibility(View.GONE);
					break;
				case FOUR_TYPE:
					fourStateTv.setTextColor(getResources().getColor(R.color.gray));
					fourStateImg.setVisibility(View.GONE);
					break;
				case FIVE_TYPE:
					fiveStateTv.setTextColor(getResources().getColor(R.color.gray));
					fiveStateImg.setVisibility(View.GONE);
					break;
				case SIX_TYPE:
					sixStateTv.setTextColor(getResources().getColor(R.color.gray));
					sixStateImg.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				//select
				switch (type) {
				case ONE_TYPE:
					oneStateTv.setTextColor(getResources().getColor(R.color.caoliu_purple_bg));
					oneStateImg.setVisibility(View.VISIBLE);
					break;
				case TWO_TYPE:
					twoStateTv.setTextColor(getResources().getColor(R.color.caoliu_purple_bg));
					twoStateImg.setVisibility(View.VISIBLE);
					break;
				case THREE_TYPE:
					threeStateTv.setTextColor(getResources().getColor(R.color.caoliu_purple_bg));
					threeStateImg.setVisibility(View.VISIBLE);
					break;
				case FOUR_TYPE:
					fourStateTv.setTextColor(getResources().getColor(R.color.caoliu_purple_bg));
					fourStateImg.setVisibility(View.VISIBLE);
					break;
				case FIVE_TYPE:
					fiveStateTv.setTextColor(getResources().getColor(R.color.caoliu_purple_bg));
					fiveStateImg.setVisibility(View.VISIBLE);
					break;
				case SIX_TYPE:
					sixStateTv.setTextColor(getResources().getColor(R.color.caoliu_purple_bg));
					sixStateImg.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
	   }
	
	private void initView(Context context)
	{
		// Inflates common_seg_view with this as the parent, attaching its children to this
		// LinearLayout so the findViewById calls below search them.
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_seg_view, this);
		
		//one
		oneLl = (LinearLayout) this.findViewById(R.id.oneLl);
		oneStateTv = ((TextView) this.findViewById(R.id.oneStateTv));
		// Only the text views get this as their click listener; taps on a container or image
		// outside the text are not routed to onClick.
		oneStateTv.setOnClickListener(this);
		oneStateImg = ((ImageView) this.findViewById(R.id.oneStateImg));
		
		// two
		twoLl = (LinearLayout) this.findViewById(R.id.twoLl);
		twoStateTv = ((TextView) this.findViewById(R.id.twoStateTv));
		twoStateTv.setOnClickListener(this);
		twoStateImg = ((ImageView) this.findViewById(R.id.twoStateImg));
		
		// three
		threeLl = (LinearLayout) this.findViewById(R.id.threeLl);
		threeStateTv = ((TextView) this.findViewById(R.id.threeStateTv));
		threeStateTv.setOnClickListener(this);
		threeStateImg = ((ImageView) this.findViewById(R.id.threeStateImg));
		
		// four
		fourLl = (LinearLayout) this.findViewById(R.id.fourLl);
		fourStateTv = ((TextView) this.findViewById(R.id.fourStateTv));
		fourStateTv.setOnClickListener(this);
		fourStateImg = ((ImageView) this.findViewById(R.id.fourStateImg));
		
		// five
		fiveLl = (LinearLayout) this.findViewById(R.id.fiveLl);
		fiveStateTv = ((TextView) this.findViewById(R.id.fiveStateTv));
		fiveStateTv.setOnClickListener(this);
		fiveStateImg = ((ImageView) this.findViewById(R.id.fiveStateImg));
		
		// six
		sixLl = (LinearLayout) this.findViewById(R.id.sixLl);
		sixStateTv = ((TextView) this.findViewById(R.id.sixStateTv));
		sixStateTv.setOnClickListener(this);
		sixStateImg = ((ImageView) this.findViewById(R.id.sixStateImg));
		
	}
	
	/**
	 * Callback for selection changes, given the 0-based index of the new segment, which also
	 * indexes the title list.
	 */
	public interface SegListener{
		void onSegAction(int pos);
	}

}
