/*
 * Shows a screen for buying or giving good IDs. On start it fetches the full catalogue into
 * goodIdEntity, then shows up to four random entries from each of the id5, id6 and id7 groups in
 * two-column lists, and each group has its own button to draw a new batch. A search box fetches a
 * single entry and shows it in a separate list. Each item's buy or give button calls back through
 * BuyGoodIdListener into this activity, which opens a reused confirmation dialog and sends a GET
 * request when the user confirms. On success it updates the stored user data and, when an anchor
 * ID was passed in, sends a socket message.
 */
package com.welvivel.ksong.home.prop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.GoodIDDataEntity;
import com.welvivel.ksong.home.entity.GoodIDEntity;
import com.welvivel.ksong.home.entity.GoodIDInfo;
import com.welvivel.ksong.home.prop.entity.SearchGoodEntity;
import com.welvivel.ksong.home.video.entity.BuyPropSuccEntity;
import com.welvivel.ksong.socket.EnumMsgType;
import com.welvivel.ksong.socket.SocketManager;
import com.welvivel.ksong.socket.entity.SocketBuyGoodid;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.widget.BuyCustomDialog;
import com.welvivel.ksong.widget.CustomDialogListener;
import com.welvivel.ksong.widget.GivenCustomDialog;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.MobileConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implementing all three listener interfaces lets the activity pass itself to the title bar, the
 * buttons and every Adapter, so all clicks end up in this class.
 */
public class BuyGoodIDActivity extends BaseFragmentActivity implements View.OnClickListener, TitleNavView.TitleListener, BuyGoodIdListener {

	private LinearLayout loadingLayout;
	private EditText searchGoodIdEt;
	private Button searchBtn;
	private ScrollView scrollView;
	//换一批购买列表
	private Button changeBtn;
	//换一批提供的列表
	private ListView fiveListView, sixListView, sevenListView;
	//所有靓号数据
	private GoodIDEntity goodIdEntity;
	//每个不同的换一批 对应的数据
	private ArrayList<GoodIDInfo> fiveGoodIdList = new ArrayList<GoodIDInfo>(); 
	private ArrayList<GoodIDInfo> sixGoodIdList = new ArrayList<GoodIDInfo>(); 
	private ArrayList<GoodIDInfo> sevenGoodIdList = new ArrayList<GoodIDInfo>();
	private Adapter fiveAdapter = null;
	private Adapter sixAdapter = null;
	private Adapter sevenAdapter = null;
	//编辑框输入搜索的靓号
	private ArrayList<GoodIDInfo> searchIdList = new ArrayList<GoodIDInfo>();
	private Adapter searchAdapter = null;
	private ListView searchListView ;
	//提示文字
	private TextView errorTv;
	//如果是直播间进来购买靓号，需传递直播间的ID过来
	private String anchorId = null;
	/**
	 * Screen width, read in initializeData; each grid cell is given half of it in Adapter.getView.
	 */
	private int width;
	private GivenCustomDialog cusDialog;
	private BuyCustomDialog buyDialog;
	// 对话框复用，记录当前对话框对应的靓号
	private GoodIDInfo selectedGoodId;
	/**
	 * The six and seven batch buttons stay local because onClick tells them apart by view ID
	 * alone. Each list gets its own Adapter instance, so the three batches and the search result
	 * never share a backing list.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.buy_goodid_layout);
		new TitleNavView(findViewById(R.id.top), R.string.buy_goodid_title, this, true);
		
		// Null when the extra is absent; a purchase then sends the text "null" as room_id, and no
		// socket message is sent.
		anchorId = getIntent().getStringExtra("ANCHOR_ID_KEY");
		
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		searchGoodIdEt = (EditText) findViewById(R.id.searchGoodIdEt);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		changeBtn = (Button) findViewById(R.id.changeBtn);
		Button changeSixBtn = (Button) findViewById(R.id.changeSixBtn);
		Button changeSevenBtn = (Button) findViewById(R.id.changeSevenBtn);
		
		fiveListView = (ListView) findViewById(R.id.fiveListView);
		sixListView = (ListView) findViewById(R.id.sixListView);
		sevenListView = (ListView) findViewById(R.id.sevenListView);
		fiveAdapter = new Adapter(this);
		sixAdapter = new Adapter(this);
		sevenAdapter = new Adapter(this);
		// Until a search succeeds, this adapter has no entities, so getCount returns 0 and the
		// search list stays empty.
		searchAdapter = new Adapter(this);
		fiveListView.setAdapter(fiveAdapter);
		sixListView.setAdapter(sixAdapter);
		sevenListView.setAdapter(sevenAdapter);
		
		//提示文字
		errorTv = (TextView) findViewById(R.id.errorTv);
		
		searchListView = (ListView) findViewById(R.id.searchListView);
		searchListView.setAdapter(searchAdapter);
		
		changeBtn.setOnClickListener(this);
		changeSixBtn.setOnClickListener(this);
		changeSevenBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
	}

	@Override
	protected void initializeData() {
		// The width is read before the catalogue request starts, so the rows drawn after the
		// response already use it.
		width = MobileConfig.getMobileConfig(this).getWidth();
		loadBuyGoodIDInfo();
	}
	
	@Override
	protected void initializeViews() {
	}

	/**
	 * Called from a GoodIDItemView buy button, with the entry bound to that cell.
	 */
	@Override
	public void onBuyGoodId(GoodIDInfo goodIdInfo) {
		showGoodIdDialog(goodIdInfo);
	}

	@Override
	public void onGivenGoodId(GoodIDInfo goodIdInfo) {
		showGivenDialog(goodIdInfo);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void showGivenDialog(final GoodIDInfo goodIdInfo){
		// The dialog is created once and reused for later entries, so its listener reads
		// selectedGoodId rather than the first goodIdInfo.
		selectedGoodId = goodIdInfo;
		if(cusDialog == null){
			cusDialog = new GivenCustomDialog(this, new CustomDialogListener() {
			    @Override
			    public void onDialogClosed(int closeType) {
			        switch(closeType){
			            case 1:
			            	// The recipient is read from the dialog only when it closes, so the
			            	// value present at confirmation is the one sent.
			            	buyOrSendGoodId(selectedGoodId,true,cusDialog.getGiveUserId());
			                break;
			            default:
			                break;
			        }
			    }
			});
		}
		cusDialog.setCustomMessage(goodIdInfo.getGoodid() +"");
		if(cusDialog!=null){
			cusDialog.show();
		}
	}
	
	/**
	 * 购买ID的选择框
	 */
	private void showGoodIdDialog(final GoodIDInfo goodIdInfo){
		selectedGoodId = goodIdInfo;
		if(buyDialog == null){
			buyDialog = new BuyCustomDialog(this, new CustomDialogListener() {
			    @Override
			    public void onDialogClosed(int closeType) {
			        switch(closeType){
			            case 1:
			            	buyOrSendGoodId(selectedGoodId,false,null);
			                break;
			            default:
			                break;
			        }
			    }
			},goodIdInfo.getGoodid() , goodIdInfo.getCoin());
		}
		// The constructor only received the first entry's id and coin, so the text is set again
		// here on every call to show the current entry.
		buyDialog.setCustomMessage(goodIdInfo.getGoodid() , goodIdInfo.getCoin());
		if(buyDialog!=null){
			buyDialog.show();
		}
	}
	
	/**
	 * 购买或者赠送靓号
	 */
	private void buyOrSendGoodId(final GoodIDInfo goodIdInfo,final boolean isSend,final String userID){
		RequestInformation requestInformation = null;
		if(isSend){
			showProgressDialog("正在赠送靓号,请稍候...");
			requestInformation = new RequestInformation("http://api.example/shop/sendgoodid?goodid="+encodeParam(goodIdInfo.getGoodid())+"&touser="+encodeParam(userID) , "GET");
		}else{
			showProgressDialog("正在购买靓号,请稍候...");
			requestInformation = new RequestInformation("http://api.example/shop/buygoodid?goodid="+encodeParam(goodIdInfo.getGoodid())+"&room_id="+encodeParam(anchorId) , "GET");
		}
		requestInformation.setCallback(new JsonCallback<BuyPropSuccEntity>() {
			@Override
			public void onCallback(BuyPropSuccEntity callback) {
				// The progress dialog is dismissed before any checks, so a null response leaves no
				// dialog and shows no message.
				cancelProgressDialog();
				if(callback != null){
					// Only a stat of 200 counts as success; any other stat shows the server's
					// message and changes no local state.
					if(callback.getStat() == 200){
						
						// The balance returned by the server replaces the stored money after both
						// a purchase and a gift, but the account is only replaced after a
						// purchase.
						CaoLiuApplication.getUserInfo().setMoney(callback.getMoney());
						if(isSend){
							Utils.showMessage("赠送"+goodIdInfo.getGoodid()+"成功");
						}else{
							Utils.showMessage("购买"+goodIdInfo.getGoodid()+"成功");
							CaoLiuApplication.getUserInfo().setAccount(callback.getAccount()+"");
						}

						//socket通知
						if(anchorId != null && anchorId.trim().length() > 0){
							SocketBuyGoodid socketEntity = new SocketBuyGoodid();
							socketEntity.setGid(anchorId);
							socketEntity.setUid(CaoLiuApplication.getUserInfo().getUid());
							if(isSend){
								socketEntity.setType(EnumMsgType.sendgoodid);
							}else{
								socketEntity.setType(EnumMsgType.buygoodid);
							}
							socketEntity.setRecv(anchorId);
							socketEntity.setYuanbao(callback.getToanchor());
							socketEntity.setToken(callback.getToken());
							socketEntity.setTime(callback.getTime());
							socketEntity.setAccount(callback.getAccount()+"");
							socketEntity.setMsg(callback.getTitle());
							if(isSend){
								// touser is filled only for a gift, because only the gift request
								// had a recipient.
								socketEntity.setTouser(userID);
							}
							SocketManager.getInstance(BuyGoodIDActivity.this).sendMsg(JsonParser.serializeToJson(socketEntity));
						}
						
					}else{
						Utils.showMessage(callback.getMsg());
					}
				}
			}
			@Override
			public void onFailure(AppException exception) {
				// A network or parse failure shows a failure message that includes the ID, and no
				// stored data is changed.
				cancelProgressDialog();
				if(isSend){
					Utils.showMessage("赠送"+goodIdInfo.getGoodid()+"失败");
				}else{
					Utils.showMessage("购买"+goodIdInfo.getGoodid()+"失败");
				}
			}
		}.setReturnType(BuyPropSuccEntity.class));
		requestInformation.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			
			// The keyboard is hidden before the input is checked, so it closes even when the input
			// is empty and no request is sent.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchGoodIdEt.getWindowToken(), 0);
			
			// Input that is only whitespace counts as empty; otherwise the trimmed text is what
			// gets searched.
			if(searchGoodIdEt.getText().toString().trim().length() <= 0){
				Utils.showMessage("请输入靓号ID");
				break;
			}
			searchGoodId(searchGoodIdEt.getText().toString().trim());
			
			break;
		case R.id.changeBtn:
			changeFiveData();
			break;
		case R.id.changeSixBtn:
			changeSixData();
			break;
		case R.id.changeSevenBtn:
			changeSevenData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onTopRightClick() {
		new CommonMethodUtils().backHome(this);
	}
	
	/**
	 * 获取靓号列表
	 */
	private void loadBuyGoodIDInfo(){
		RequestInformation requestInformation = new RequestInformation("http://api.example/shop/goodid" , "GET");
		requestInformation.setCallback(new JsonCallback<GoodIDDataEntity>() {
			@Override
			public void onCallback(GoodIDDataEntity callback) {
				// The loading view is hidden in every outcome, but a null response shows neither
				// the list nor the error text.
				loadingLayout.setVisibility(View.GONE);
				if(callback != null){
					if(callback.getStat() == 200){
						goodIdEntity = callback.getGoodid();
						changeAllData();
						scrollView.setVisibility(View.VISIBLE);
						errorTv.setVisibility(View.GONE);
					}else{
						scrollView.setVisibility(View.GONE);
						errorTv.setVisibility(View.VISIBLE);
						errorTv.setText(callback.getMsg());
					}
				}
			}
			@Override
			public void onFailure(AppException exception) {
				loadingLayout.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				errorTv.setVisibility(View.VISIBLE);
				errorTv.setText("获取数据失败");
			}
		}.setReturnType(GoodIDDataEntity.class));
		requestInformation.execute();
	}
	
	/**
	 * A successful search replaces the search list with exactly one entry, built from the
	 * response's id and coin.
	 */
	private void searchGoodId(String goodId){
		RequestInformation requestInformation = new RequestInformation("http://api.example/shop/searchgoodid?goodid="+encodeParam(goodId) , "GET");
		requestInformation.setCallback(new JsonCallback<SearchGoodEntity>() {
			@Override
			public void onCallback(SearchGoodEntity callback) {
				if(callback != null){
					if(callback.getStat() == 200){
						// Scrolling to the top brings the search list above the batches into view.
						scrollView.scrollTo(0, 0);
						searchListView.setVisibility(View.VISIBLE);
						searchIdList.clear();
						GoodIDInfo info = new GoodIDInfo();
						info.setCoin(callback.getCoin()+"");
						info.setGoodid(callback.getGoodid()+"");
						searchIdList.add(info);
						searchAdapter.setEntities(searchIdList);
						searchAdapter.notifyDataSetChanged();
					}else{
						Utils.showMessage(callback.getMsg());
						searchListView.setVisibility(View.GONE);
					}
				}
			}
			// A failure only shows a message; any earlier search result stays visible.
			@Override
			public void onFailure(AppException exception) {
				Utils.showMessage("获取数据失败");
			}
		}.setReturnType(SearchGoodEntity.class));
		requestInformation.execute();
	}
	
	/**
	 * 重新生成三组换一批的数据
	 */
	private void changeAllData(){
		if(goodIdEntity != null){
			changeFiveData();
			changeSixData();
			changeSevenData();
			fiveAdapter.setEntities(fiveGoodIdList);
			sixAdapter.setEntities(sixGoodIdList);
			sevenAdapter.setEntities(sevenGoodIdList);
			fiveAdapter.notifyDataSetChanged();
			sixAdapter.notifyDataSetChanged();
			sevenAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 换一批五位靓号的数据  最多提供4个
	 */
	private void changeFiveData(){
		if(goodIdEntity != null){
			if(goodIdEntity.getId5() != null && goodIdEntity.getId5().size() > 0){
				int num = 0;
				if(goodIdEntity.getId5().size()<4){
					num = goodIdEntity.getId5().size();
				}else{
					num = 4;
				}
				// The list is cleared in place because the adapter holds this same ArrayList
				// object.
				fiveGoodIdList.clear();
				int[] fiveRandomArray = getRandomArray(num,goodIdEntity.getId5().size());
				for(int i=0;i<fiveRandomArray.length;i++){
					fiveGoodIdList.add(goodIdEntity.getId5().get(fiveRandomArray[i]));
				}
			}
			fiveAdapter.setEntities(fiveGoodIdList);
			fiveAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 换一批六位靓号的数据  最多提供4个
	 */
	private void changeSixData(){
		if(goodIdEntity != null){
			if(goodIdEntity.getId6() != null && goodIdEntity.getId6().size() > 0){
				int num = 0;
				if(goodIdEntity.getId6().size()<4){
					num = goodIdEntity.getId6().size();
				}else{
					num = 4;
				}
				sixGoodIdList.clear();
				int[] sixRandomArray = getRandomArray(num,goodIdEntity.getId6().size());
				for(int i=0;i<sixRandomArray.length;i++){
					sixGoodIdList.add(goodIdEntity.getId6().get(sixRandomArray[i]));
				}
			}
			sixAdapter.setEntities(sixGoodIdList);
			sixAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 换一批七位靓号的数据  最多提供4个
	 */
	private void changeSevenData(){
		if(goodIdEntity != null){
			if(goodIdEntity.getId7() != null && goodIdEntity.getId7().size() > 0){
				int num = 0;
				if(goodIdEntity.getId7().size()<4){
					num = goodIdEntity.getId7().size();
				}else{
					num = 4;
				}
				sevenGoodIdList.clear();
				int[] sevenRandomArray = getRandomArray(num,goodIdEntity.getId7().size());
				for(int i=0;i<sevenRandomArray.length;i++){
					sevenGoodIdList.add(goodIdEntity.getId7().get(sevenRandomArray[i]));
				}
			}
			sevenAdapter.setEntities(sevenGoodIdList);
			sevenAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns any value into text with String.valueOf, so null becomes "null", then URL-encodes it
	 * as UTF-8; for example, "a b&c" becomes "a+b%26c". The catch returns the raw text only if
	 * UTF-8 is reported as unsupported.
	 */
	private static String encodeParam(Object value){
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**
	 * 生成length个互不重复的[0, range)随机下标
	 */
	private int[] getRandomArray(int length,int range){
		int[] array = new int[length];
		for(int i=0;i<length;i++){
			int intRandom = new Random().nextInt(range);
			if(i == 0){
				array[0] = intRandom;
			}else{
				for(int j=0;j<i;j++){
					if(intRandom == array[j]){
						intRandom = new Random().nextInt(range);
						// When a draw matches an earlier index, j is set to -1; the loop's j++
						// then restarts the scan at 0, so the new draw is checked against every
						// earlier index.
						j = -1;
					}
				}
				array[i] = intRandom;
			}
		}
		return array;
	}
	
	/**
	 * Shows its entries two per row, and each cell reports clicks to the listener it was built
	 * with.
	 */
	class Adapter extends BaseAdapter{
		private ArrayList<GoodIDInfo> entities;
		private ViewHolder holder;
		private BuyGoodIdListener eventListener;
		
		public Adapter(BuyGoodIdListener eventListener) {
			super();
			this.eventListener = eventListener;
		}

		public void setEntities(ArrayList<GoodIDInfo> entities) {
			this.entities = entities;
		}

		@Override
		public int getCount() {
			// Rows are entries divided by two, rounded up. For example, 0 entries give 0 rows, 1
			// or 2 entries give 1 row, 4 give 2 rows, and 5 give 3 rows with a single cell in the
			// last.
			if(entities == null || entities.size() == 0){
				return 0;
			}else if(entities.size() <= 2){
				return 1;
			}else if(entities.size() % 2 == 0){
				return entities.size() / 2;
			}else{
				return (entities.size() / 2 +1);
			}
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view with no tag is inflated again, so the holder always comes from this
			// layout.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BuyGoodIDActivity.this).inflate(
						R.layout.item_list_goodid, null);
				holder.itemView1 = (GoodIDItemView) convertView.findViewById(R.id.mItemView1);
				holder.itemView2 = (GoodIDItemView) convertView.findViewById(R.id.mItemView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// One LayoutParams object is given to both cells, so each is set to half the screen
			// width; for example, a 720-pixel screen gives two 360-pixel cells.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemView1.getLayoutParams();
			int tempWidth = width / 2;
			if(params != null){
				params.width = tempWidth;
				holder.itemView1.setLayoutParams(params);
				holder.itemView2.setLayoutParams(params);
			}
			
			// With two or more entries, row p shows entries 2p and 2p+1; for example, row 1 shows
			// entries 2 and 3.
			if(entities.size() > 1){
				
				holder.itemView1.notifyDataChanged(entities.get(position*2),eventListener);
				//数量为奇数时最后一行只有一个
				if(position*2+1 < entities.size()){
					holder.itemView2.notifyDataChanged(entities.get(position*2+1),eventListener);
					holder.itemView2.setVisibility(View.VISIBLE);
				}else{
					holder.itemView2.setVisibility(View.GONE);
				}
			}else{
				// A single entry means getCount returned 1, so position is 0 and entry 0 fills the
				// first cell.
				holder.itemView1.notifyDataChanged(entities.get(position),eventListener);
				holder.itemView2.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class ViewHolder {
			GoodIDItemView itemView1,itemView2;
		}
		
	
	}

}
