/*
 * Shows a lottery wheel with a pointer. A tap on the pointer requests a draw result from the
 * server, and a successful reply sets the Circleview's target angle and starts it spinning. While
 * the wheel spins, the dialog cannot be cancelled by an outside touch or the back key. The
 * Circleview signals the end of the spin from its worker thread. That signal goes through the
 * handler to the dialog's thread, which restores cancelling and reports the stored prize once.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.welvivel.ksong.R;
import com.welvivel.ksong.home.video.entity.LuckDrawEntity;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;

public class GetAwardDialog extends Dialog implements View.OnClickListener{

	private boolean isCancelable = true;
	private Circleview claert;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so
	 * onEndRoterRes runs there and not on the Circleview worker thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
				case 1:
					onEndRoterRes();
					break;
			}
		}
	};
	private boolean isRun = false;
	private AwardResultListener awardListener;
	private LuckDrawEntity luckDrawEntity;
    
    public GetAwardDialog(Context context, AwardResultListener listener) {
        super(context, R.style.Theme_dialog);
        this.awardListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lucky_web_view_layout);
        findViewById(R.id.lotteryPointerImg).setOnClickListener(this);
        claert = (Circleview)findViewById(R.id.lotteryBottomImg);
        claert.setRoterListener(new Circleview.RoterListener() {
			@Override
			public void onEndRoter() {
				// onEndRoter is called from the Circleview's spinning thread, so UI work is handed
				// off through message 1 and not done here.
				handler.sendEmptyMessage(1);
			}
		});
        setCanceledOnTouchOutside(true);
    }

    /**
     * luckDrawEntity is cleared after reporting, so a later end-of-spin signal without a new draw
     * reports nothing.
     */
    private void onEndRoterRes(){
    	setCanceledOnTouchOutside(true);
		isCancelable = true;
		if(luckDrawEntity != null){
			if(awardListener != null){
				awardListener.onAwardRes(luckDrawEntity.getMoney());
				Utils.showMessage(luckDrawEntity.getMsg());
				luckDrawEntity = null;
			}
		}
    }
	@Override
	public void onClick(View v) {
		// Taps while the wheel is still turning are ignored, so a draw can only start from rest.
		if(claert.isStopRoter()){
			loadAwardData();
		}
	}
	
	private void loadAwardData(){
		// isRun blocks duplicate requests while one is in flight, and both callbacks reset it.
		if(!isRun){
			isRun = true;
			RequestInformation request = new RequestInformation("http://app-server.example/home/lottery",
					"GET");
			request.setCallback(new JsonCallback<LuckDrawEntity>() {

				@Override
				public void onCallback(LuckDrawEntity res) {
					isRun = false;
					if(res == null){
						Utils.showMessage(Utils.trans(R.string.get_info_fail));
					}else{
						// Only status 200 spins the wheel; any other status just shows the server
						// message.
						if(res.getStat() == 200){
							luckDrawEntity = res;
							isCancelable = false;
							setCanceledOnTouchOutside(false);
							// setRoter picks an end angle at least four full turns ahead that
							// lands at res.getRotate() degrees within a turn. For example, at
							// Angel 370 with rotate 90, maxAngel is 370 + 1800 + 80 = 2250, and
							// 2250 mod 360 = 90.
							claert.setRoter(res.getRotate());
							// The target is set before the spin is enabled, so the worker thread
							// never runs with a stale maxAngel.
							claert.setStopRoter(false);
						}else{
							Utils.showMessage(res.getMsg());
						}
					}
				}
				@Override
	            public void onFailure(AppException e) {
					isRun = false;
					Utils.showMessage(Utils.trans(R.string.net_error));
				}
			}.setReturnType(LuckDrawEntity.class));
			request.execute();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state = true;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // While cancelling is locked, both the press and the release of back return true, so
            // the key is consumed and the dialog stays open.
            if(event.getAction()==KeyEvent.ACTION_UP){
                if(isCancelable){
                    dismiss();
                    state = false;
                }else{
                    state = true;
                }
            }else{
            	if(isCancelable){
            		state = super.onKeyDown(keyCode, event);
            	}
            }
        }else{
            state = super.onKeyDown(keyCode, event);
        }
        return state;
    }
    
    public interface AwardResultListener{
    	public void onAwardRes(int money);
    }
}
