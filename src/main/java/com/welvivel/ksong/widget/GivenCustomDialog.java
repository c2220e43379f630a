/*
 * Gift dialog that shows a name and asks for a friend's user ID, then reports the closing choice
 * through CustomDialogListener. Callers set the type, the button labels and the message before the
 * dialog is first shown. onCreate reads those fields once, while setCustomMessage can also update
 * the views after creation. The confirm button closes the dialog only when the ID field has
 * non-blank text. It then reports BUTTON_POSITIVE, the second button reports BUTTON_NEUTRAL, and
 * the back key reports BUTTON_NEGATIVE.
 */
package com.welvivel.ksong.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvivel.ksong.R;
import com.welvivel.ksong.utilities.Utils;

public class GivenCustomDialog extends Dialog {

	private String givenName = null;
	private CustomDialogListener listener = null;
	private TextView content = null;
	private EditText goodIdEt = null;
	public static final int SINGLE_BTN = 1;
	public static final int DOUBLE_BTN = 2;
	/**
	 * Defaults to two buttons, and only DOUBLE_BTN wires the second button.
	 */
	private int type = DOUBLE_BTN;
	private boolean isCancelable = true;
	private String leftButton;
	private String rightButton;
    
    public GivenCustomDialog(Context context, CustomDialogListener listener) {
        super(context, R.style.Theme_dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both types inflate the same layout and differ only in whether button_no gets a listener.
        if(type == SINGLE_BTN){
        	setContentView(R.layout.given_dialog_layout);
        }else{
        	setContentView(R.layout.given_dialog_layout);
        }
        content = (TextView)findViewById(R.id.giveNameTv);
        content.setText(givenName);
        goodIdEt = (EditText)findViewById(R.id.giveUserIDTv);
        
        Button buttonYes = (Button)findViewById(R.id.button_yes);
        if(leftButton != null){
        	buttonYes.setText(leftButton);
        }
        
        buttonYes.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only ID keeps the dialog open and shows a prompt, so
				// BUTTON_POSITIVE always comes with a non-null getGiveUserId().
				if(getGiveUserId() == null){
					Utils.showMessage("请输入赠送好友ID");
				}else{
					dismiss();
					if(listener != null){
						listener.onDialogClosed(CustomDialogListener.BUTTON_POSITIVE);
					}
				}
			}
		});
        if(type == DOUBLE_BTN){
	        Button buttonNo = (Button)findViewById(R.id.button_no);
	        
	        if(rightButton != null){
	        	buttonNo.setText(rightButton);
	        }
	        buttonNo.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
					if(listener != null){
						listener.onDialogClosed(CustomDialogListener.BUTTON_NEUTRAL);
					}
				}
			});
        }
        setCanceledOnTouchOutside(isCancelable);
    }
    
    /**
     * Overridden so that the back-key handling and the outside-touch setting in onCreate follow
     * the same flag.
     */
    @Override
    public void setCancelable(boolean flag) {
    	super.setCancelable(flag);
    	this.isCancelable = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean state = true;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back is handled on the press, so a cancelable dialog closes and reports
            // BUTTON_NEGATIVE before the key is released.
            if(event.getAction()==KeyEvent.ACTION_DOWN){
                if(isCancelable){
                    dismiss();
                    if(listener != null){
						listener.onDialogClosed(CustomDialogListener.BUTTON_NEGATIVE);
					}
                    state = true;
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
    
    public void setType(int type){
    	this.type = type;
    }
    
    public void setCustomMessage(String str){
    	this.givenName = str;
    	// content is null until onCreate runs, so before that only the field is stored. After
    	// creation the ID field is cleared and the name gets a leading space.
    	if(content != null){
    		goodIdEt.setText("");
    		content.setText(" "+this.givenName);
    	}
    }
    
    public void setButtonText(String leftButton, String rightButton){
    	this.leftButton = leftButton;
    	this.rightButton = rightButton;
    }
    
    public String getGiveUserId(){
    	// Returns the untrimmed text when its trimmed form is non-empty, so surrounding spaces are
    	// kept. It reads goodIdEt, so it needs onCreate to have run.
    	return goodIdEt.getText().toString().trim().length() >0 ? goodIdEt.getText().toString():null;
    }
}
