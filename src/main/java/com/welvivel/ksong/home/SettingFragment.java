/*
 * Settings screen: builds a view with the version text and a push toggle, and routes clicks to
 * navigation actions, other activities or the push-setting request. Back and hall clicks go to an
 * OnActionListener taken from the constructor or, lazily, from the host activity. The push toggle
 * reads the stored PUSH_MSG_KEY flag, defaulting to true, asks the server for the opposite state
 * and flips the stored flag and icon only on a 200 reply; isStartSet keeps one such request
 * running at a time.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragment;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.BaseEntity;
import com.welvivel.ksong.home.entity.ProfileActionEntity;
import com.welvivel.ksong.home.setting.AboutKSongActivity;
import com.welvivel.ksong.home.setting.ExitAppKSongActivity;
import com.welvivel.ksong.home.setting.SugActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.MobileConfig;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private ImageView pushMsgBtn, updateAppImg;
    private OnActionListener mActionListener;
    private CommonMethodUtils commMethod = new CommonMethodUtils();
    /**
     * While true, further push-toggle clicks do nothing; both callbacks clear it.
     */
    private boolean isStartSet = false;

    /**
     * The listener is held only in this field. The no-arg constructor leaves it null, and the back
     * and hall clicks then use the host activity when it is a listener.
     */
    public SettingFragment(OnActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public SettingFragment() {

    }

    /**
     * Returns the constructor listener when set; otherwise it casts the host activity if it
     * implements the interface and caches it in the field. It returns null when neither is
     * available, which the click cases check.
     */
    private OnActionListener listener() {
        if (mActionListener == null && getActivity() instanceof OnActionListener) {
            mActionListener = (OnActionListener) getActivity();
        }
        return mActionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_layout, null);
        TextView mGeneralTopTitleLeftImg = (TextView) view.findViewById(R.id.secondBack);
        TextView titleNameTv = (TextView) view.findViewById(R.id.secondTitle);
        TextView hallRight = (TextView) view.findViewById(R.id.secondHallVideo);
        pushMsgBtn = (ImageView) view.findViewById(R.id.pushMsgBtn);
        pushMsgBtn.setOnClickListener(this);
        titleNameTv.setText(R.string.setting_title);

        mGeneralTopTitleLeftImg.setOnClickListener(this);
        hallRight.setOnClickListener(this);

        view.findViewById(R.id.ksong_about_layout).setOnClickListener(this);
        view.findViewById(R.id.push_message_layout).setOnClickListener(this);
        view.findViewById(R.id.sug_layout).setOnClickListener(this);

        view.findViewById(R.id.update_app_layout).setOnClickListener(this);
        view.findViewById(R.id.logoutTv).setOnClickListener(this);
        updateAppImg = (ImageView) view.findViewById(R.id.updateIcon);
        TextView verTv = (TextView) view.findViewById(R.id.versionTv);
        // The version text comes from the package version name read through MobileConfig.
        verTv.setText("版本：" + MobileConfig.getMobileConfig(getActivity()).getPkgVerName());
        // The icon mirrors the stored flag, showing push as open when the flag was never saved.
        boolean isOpenPush = PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true);
        if (isOpenPush) {
            pushMsgBtn.setBackgroundResource(R.drawable.push_msg_open);
        } else {
            pushMsgBtn.setBackgroundResource(R.drawable.push_msg_close);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.secondBack:
                // After listener() returns non-null the field is filled, so the field is used
                // directly.
                if (listener() == null) break;
                mActionListener.action(EnumAction.ACTION_LEFT);
                break;
            case R.id.secondHallVideo:
                if (listener() == null) break;
                // Asks the listener to switch to the hall: VideoHallFragment placed into
                // mActivityHomeHallFrame with the hall label and its two icons.
                mActionListener.action(new ProfileActionEntity(Utils.trans(R.string.mFragmentProfileHall), R.drawable.ic_fragment_profile_hall, R.drawable.ic_fragment_profile_hall_f,
                        VideoHallFragment.class, R.id.mActivityHomeHallFrame, true));
                break;
            case R.id.ksong_about_layout:
                startActivity(new Intent(getActivity(), AboutKSongActivity.class));
                break;
            case R.id.pushMsgBtn:
            // Both the icon and its row toggle the push setting.
            case R.id.push_message_layout:
                setPush();
                break;
            case R.id.sug_layout:
                startActivity(new Intent(getActivity(), SugActivity.class));
                break;
            case R.id.update_app_layout:
                // The update check and the update icon are handled by CommonMethodUtils.
                commMethod.updateApp(getActivity(), updateAppImg);
                break;
            case R.id.logoutTv:
                startActivity(new Intent(getActivity(), ExitAppKSongActivity.class));
                break;
        }
    }

    /**
     * 推送消息设置
     */
    private void setPush() {
        if (!isStartSet) {
            isStartSet = true;
            boolean isOpen = PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true);
            // type is 0 when push is currently open and 1 when it is closed, so the server is
            // asked for the opposite state; e.g. a stored true sends type=0, and a 200 reply then
            // stores false and shows the closed icon.
            RequestInformation request = new RequestInformation("http://api.ksong.example/profile/pushset" + "?type=" + (isOpen ? 0 : 1), "GET");
            request.setCallback(new JsonCallback<BaseEntity>() {

                @Override
                public void onCallback(BaseEntity callback) {
                    isStartSet = false;
                    if (null != callback) {
                        if (callback.getStat() == 200) {
                            // The flag is read again when the reply arrives, and the new state is
                            // its inverse.
                            boolean isOpen = PrefsAccessor.getInstance().getBoolean("PUSH_MSG_KEY", true);
                            if (!isOpen) {
                                pushMsgBtn.setBackgroundResource(R.drawable.push_msg_open);
                                PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", true);
                            } else {
                                pushMsgBtn.setBackgroundResource(R.drawable.push_msg_close);
                                PrefsAccessor.getInstance().saveBoolean("PUSH_MSG_KEY", false);
                            }
                        } else {
                            // A non-200 reply shows the server message and leaves the state as it
                            // was; a null reply only clears the busy flag.
                            Utils.showMessage(callback.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(AppException exception) {
                    isStartSet = false;
                    Utils.showMessage("网络异常");
                }
            }.setReturnType(BaseEntity.class));
            request.execute();
        }

    }

}
