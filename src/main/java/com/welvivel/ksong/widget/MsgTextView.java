/*
 * Turns live-room events into styled chat text. Most builders first write a plain string in which
 * each badge is stood in for by its number and a space. They wrap it in a SpannableStringBuilder
 * and lay ImageSpans over those digits and a MyURLSpan over each nickname. pingEntityInfo and
 * anchorIconInfo write the badge text, and parserUserIcon walks the same order to place spans, so
 * the three must stay in step. Callers step the index past a nickname plus the literal separator
 * to reach the next user. initData supplies the room anchor and the tap listener, and award
 * messages instead go through Html.fromHtml with LoadImage filling images in later.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AnchorEntity;
import com.welvivel.ksong.home.entity.VideoAudienceEntity;
import com.welvivel.ksong.home.video.OnAudienceTapListener;
import com.welvivel.ksong.socket.entity.BaseSocketEntity;
import com.welvivel.ksong.socket.entity.SocketDynamic;
import com.welvivel.ksong.socket.entity.SocketKickout;
import com.welvivel.ksong.socket.entity.SocketManage;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.EmoticonManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MsgTextView extends TextView {
    /**
     * Kept for resource lookups and for EmoticonManager.getInstance.
     */
    private Context context;
    private OnAudienceTapListener mOnAudienceTapListener;
    /**
     * Maps vip, level, shield and income-derived values to drawable resource ids and levels.
     */
    private CommonMethodUtils commMethod = new CommonMethodUtils();
    /**
     * Room anchor set by initData and null until then. Builders that show the anchor dereference
     * it directly, and uid matches against it pick the income badge over the user level.
     */
    private AnchorEntity anchorEntity;
    private ChatView.HiddenListener listener;

    public MsgTextView(Context context) {
        super(context);
        this.context = context;
        this.setFocusable(true);
        this.setClickable(true);
        this.setFocusableInTouchMode(true);
        // LinkMovementMethod is what delivers taps to the ClickableSpans. Without it the nickname
        // and purchase spans draw but never fire.
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The inflation constructors skip the focus and movement-method setup done in the one-argument
     * constructor.
     */
    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must run before anchorSayToUser, createManageMsg and createBuyMsg, which read anchorEntity.
     * It must also run before any MyURLSpan click, which reads mOnAudienceTapListener.
     */
    public void initData(AnchorEntity anchorEntity,
                         OnAudienceTapListener onAudienceTapListener,
                         ChatView.HiddenListener listener) {
        this.anchorEntity = anchorEntity;
        mOnAudienceTapListener = onAudienceTapListener;
        this.listener = listener;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field on each click, so a null listener passed to initData throws only
                // when the view is tapped.
                MsgTextView.this.listener.onHiddenSoftWare();
            }
        });
    }

    public void noticeMsg(String noticeMsg) {
        // Null or blank input returns early, so the view keeps whatever text it had.
        if (noticeMsg == null || noticeMsg.trim().length() <= 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("公告：");
        buffer.append(noticeMsg);
        SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
        // The gray span covers the whole string, prefix included.
        style.setSpan(new ForegroundColorSpan(0xffc0bebe), 0, buffer.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(style);
    }

    /**
     * 解析支持跳转的文字信息
     */
    public void anchorSayToUser(String anchorSayToUser) {
        // These literals are both appended and measured, so their lengths, leading spaces
        // included, decide where the two purchase links land.
        String buyVipStr = " 购买VIP会员";
        String buyVideoIdStr = "购买视频靓号";
        String spenInfoStr = " 在我房间购买VIP会员或视频靓号马上返还30%元宝。";
        StringBuffer buffer = new StringBuffer();
        // Writes "1 ", the anchor's badge numbers and nickname. It throws if initData has not
        // supplied an anchor.
        anchorIconInfo(buffer);
        buffer.append(" ");
        if (anchorSayToUser != null && anchorSayToUser.trim().length() > 0) {
            buffer.append("对你说：");
            buffer.append(anchorSayToUser);
        }
        buffer.append(spenInfoStr);
        buffer.append(buyVipStr);
        buffer.append(" ");
        buffer.append(buyVideoIdStr);
        SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
        // Mirrors anchorIconInfo's badge fields so parserUserIcon covers the same digits. Ugrade
        // is left unset because the uid matches the anchor, so the income branch is taken instead.
        VideoAudienceEntity sendEntity = new VideoAudienceEntity();
        sendEntity.setIs_anchor(1);
        sendEntity.setVip(anchorEntity.getVip());
        sendEntity.setShield(anchorEntity.getShield());
        sendEntity.setNickname(anchorEntity.getNickname());
        sendEntity.setUid(anchorEntity.getUid());
        int start = 0;
        start = parserUserIcon(sendEntity, style, start);
        // The +1 skips the space appended right after the nickname.
        start = start + anchorEntity.getNickname().length() + 1;
        if(anchorSayToUser!=null&&anchorSayToUser.trim().length()>0) {
           // 4 is the length of "对你说：". For example, with nickname "Ann" and no badges but the
           // anchor icon, the nickname starts at 2. Then start = 2+3+1 = 6, and a message "hi"
           // moves it to 12.
           start=start+anchorSayToUser.length()+4;
        }
        start=start+spenInfoStr.length();
        // Null uid makes the click fall through to the isBuyVip branch. The span includes
        // buyVipStr's leading space.
        style.setSpan(new MyURLSpan(null, null, true, false), start, start + buyVipStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +1 skips the single space appended between the two links.
        start = start + buyVipStr.length() + 1;
        style.setSpan(new MyURLSpan(null, null, false, true), start, start + buyVideoIdStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(style);
    }

    /**
     * 登录图文混排
     */
    public void createLoginMsg(VideoAudienceEntity loginEntity) {
        if (loginEntity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(loginEntity, buffer);
            if (loginEntity.getCar() > 0) {
                // A car value in 100 to 199 gets the motorcycle wording; any other positive value
                // gets the sports-car wording.
                if (loginEntity.getCar() < 100 || loginEntity.getCar() >= 200) {
                    buffer.append(" 开着豪华跑车光临本房间");
                } else {
                    buffer.append(" 开着豪华摩托车光临本房间");
                }
            } else {
                // Without a car, vip above 20 gets the grand-arrival wording; otherwise a plain
                // entry line.
                if (loginEntity.getVip() > 20) {
                    buffer.append(" 大驾光临本房间");
                } else {
                    buffer.append(" 进入房间");
                }
            }
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            // Only one user appears, so the returned nickname index is not needed.
            parserUserIcon(loginEntity, style, 0);
            setText(style);
        }
    }

    /**
     * 聊天消息
     */
    public void createMsg(BaseSocketEntity entity, VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
        if (sendEntity != null && entity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(sendEntity, buffer);
            // The receiver is optional; without it the line is just sender, separator and message.
            if (recEntity != null) {
                buffer.append(" 对 ");
                pingEntityInfo(recEntity, buffer);
            }
            buffer.append(" : ");
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            int start = 0;
            start = parserUserIcon(sendEntity, style, start);
            // 3 is the length of " 对 ", which lands start on the first badge digit of the
            // receiver.
            start = start + sendEntity.getNickname().length() + 3;
            if (recEntity != null) {
                parserUserIcon(recEntity, style, start);
            }
            // The message is appended after all spans are placed, so it cannot shift them.
            // Emoticon conversion is given the sender's vip.
            style.append(EmoticonManager.getInstance(context).convertMsg(entity.getMsg(), sendEntity.getVip()));
            setText(style);
        }
    }


    /**
     * 全体礼物
     */
    public void createAllGiftMsg(BaseSocketEntity entity, VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
        if (sendEntity != null && entity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(sendEntity, buffer);
            if (recEntity != null) {
                buffer.append(" 赠送 ");
                pingEntityInfo(recEntity, buffer);
            }
            buffer.append(" : ");
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            int start = 0;
            start = parserUserIcon(sendEntity, style, start);
            // 4 is the length of " 赠送 ", the separator written between sender and receiver.
            start = start + sendEntity.getNickname().length() + 4;
            if (recEntity != null) {
                parserUserIcon(recEntity, style, start);
            }
            style.append(EmoticonManager.getInstance(context).convertMsg(entity.getMsg(), sendEntity.getVip()));
            setText(style);
        }
    }

    /**
     * 用户升级
     *
     * @param grade 等级
     */
    public void createUpgradeMsg(String nickName, int grade) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("【快讯】恭喜 ");
        buffer.append(nickName);
        buffer.append("等级升至");
        buffer.append(String.valueOf(grade));
        SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
        // Red covers the whole line, including the level digits the icon then replaces.
        style.setSpan(new ForegroundColorSpan(0xffff0000), 0, buffer.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = context.getResources().getDrawable(commMethod.getUserLevelResourceId(grade));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The icon covers the trailing grade digits. With grade 12 the last two characters become
        // the level drawable.
        style.setSpan(new ImageSpan(drawable), buffer.toString().length() - String.valueOf(grade).length(), buffer.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(style);
    }

    /**
     * 添加取消迷你管理
     *
     * @param entity 消息主题
     */
    public void createManageMsg(SocketManage entity, VideoAudienceEntity recEntity) {
        // Also needs anchorEntity from initData, since the anchor is the actor in this line.
        if (recEntity != null && entity != null) {
            StringBuffer buffer = new StringBuffer();
            anchorIconInfo(buffer);
            // Only the exact string "1" gets the promote wording; anything else, including null,
            // gets the remove wording.
            if (entity != null && entity.getMsg() != null && entity.getMsg().equals("1")) {
                buffer.append(" 升级 ");
            } else {
                buffer.append(" 取消 ");
            }
            pingEntityInfo(recEntity, buffer);
            // Integer.parseInt throws NumberFormatException for a non-blank message that isn't an
            // integer.
            if (entity.getMsg() != null && entity.getMsg().trim().length() > 0 && Integer.parseInt(entity.getMsg()) > 0) {
                buffer.append(" 为管理员");
            } else {
                buffer.append(" 的管理员权限");
            }
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            VideoAudienceEntity sendEntity = new VideoAudienceEntity();
            sendEntity.setIs_anchor(1);
            sendEntity.setVip(anchorEntity.getVip());
            sendEntity.setShield(anchorEntity.getShield());
            sendEntity.setNickname(anchorEntity.getNickname());
            sendEntity.setUid(anchorEntity.getUid());
            int start = 0;
            start = parserUserIcon(sendEntity, style, start);
            // 4 is the length of " 升级 " or " 取消 ", both of which follow the anchor's nickname.
            start = start + anchorEntity.getNickname().length() + 4;
            parserUserIcon(recEntity, style, start);
            setText(style);
        }
    }

    /**
     * 购买座驾和守护
     *
     * @param entity    消息主题
     * @param isSend    true 是发送者 false 是接受者
     */
    public void createBuyMsg(BaseSocketEntity entity, VideoAudienceEntity sendEntity, boolean isSend) {
        if (sendEntity != null && entity != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("【快讯】");
            pingEntityInfo(sendEntity, buffer);
            buffer.append(" 刚在 ");
            anchorIconInfo(buffer);
            // isSend picks between "房间" and "房间购买" before the message text.
            if (isSend) {
                buffer.append("房间" + entity.getMsg());
            } else {
                buffer.append("房间购买" + entity.getMsg());

            }
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            // The first four characters are the "【快讯】" tag, which is why the sender's spans begin
            // at index 4.
            style.setSpan(new ForegroundColorSpan(0xff0000ff), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = 4;
            start = parserUserIcon(sendEntity, style, start);
            // 4 is the length of " 刚在 ", which precedes the anchor's badge text written by
            // anchorIconInfo.
            start = start + sendEntity.getNickname().length() + 4;
            // Built from anchorEntity so parserUserIcon matches what anchorIconInfo wrote.
            VideoAudienceEntity recEntity = new VideoAudienceEntity();
            recEntity.setIs_anchor(1);
            recEntity.setVip(anchorEntity.getVip());
            recEntity.setShield(anchorEntity.getShield());
            recEntity.setNickname(anchorEntity.getNickname());
            recEntity.setUid(anchorEntity.getUid());
            parserUserIcon(recEntity, style, start);
            setText(style);
        }
    }

    /**
     * 被贴条
     *
     * @param sendEntity 发送者
     * @param recEntity  接受者
     */
    public void createStickerMsg(VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
        if (sendEntity != null && recEntity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(recEntity, buffer);
            buffer.append(" 被 ");
            pingEntityInfo(sendEntity, buffer);
            buffer.append(" ");
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            int start = 0;
            start = parserUserIcon(recEntity, style, start);
            // 3 is the length of " 被 ", placing start on the actor's first badge digit.
            start = start + recEntity.getNickname().length() + 3;
            start = parserUserIcon(sendEntity, style, start);
            start = start + sendEntity.getNickname().length();
            // Appended after the spans are placed; the trailing action text carries no span.
            style.append(" 贴条了");
            setText(style);
        }
    }

    /**
     * 踢出消息
     *
     * @param entity 消息主题
     */
    public void createKickoutMsg(SocketKickout entity, VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
        if (sendEntity != null && recEntity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(recEntity, buffer);
            buffer.append(" 被 ");
            pingEntityInfo(sendEntity, buffer);
            buffer.append(" ");
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            int start = 0;
            start = parserUserIcon(recEntity, style, start);
            start = start + recEntity.getNickname().length() + 3;
            start = parserUserIcon(sendEntity, style, start);
            start = start + sendEntity.getNickname().length();
            // Same layout as the sticker line: the target first, " 被 ", the actor, then the action
            // text.
            style.append("踢出此房间");
            setText(style);
        }
    }

    /**
     * 解除禁言
     *
     * @param entity 消息主题
     */
    public void createRemoveGagMsg(BaseSocketEntity entity, VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
        if (sendEntity != null && recEntity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(recEntity, buffer);
            buffer.append(" 被 ");
            pingEntityInfo(sendEntity, buffer);
            buffer.append(" ");
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            int start = 0;
            start = parserUserIcon(recEntity, style, start);
            start = start + recEntity.getNickname().length() + 3;
            start = parserUserIcon(sendEntity, style, start);
            start = start + sendEntity.getNickname().length();
            style.append("解除禁言");
            setText(style);
        }
    }

    /**
     * 禁言
     *
     * @param entity 消息主题
     */
    public void createGagMsg(BaseSocketEntity entity, VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
        if (sendEntity != null && recEntity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(recEntity, buffer);
            buffer.append(" 被 ");
            pingEntityInfo(sendEntity, buffer);
            buffer.append(" ");
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            int start = 0;
            start = parserUserIcon(recEntity, style, start);
            start = start + recEntity.getNickname().length() + 3;
            start = parserUserIcon(sendEntity, style, start);
            start = start + sendEntity.getNickname().length();
            // The five-minute duration is fixed text, not taken from the entity.
            style.append("禁言5分钟");
            setText(style);
        }
    }

    /**
     * 奖品消息
     */
    public void createAwardMsg(SocketDynamic entity) {
        // Every occurrence of "href" is stripped from the message. The entity and its msg must be
        // non-null, since neither is checked.
        String info = entity.getMsg().replace("href", "");
        StringBuffer buffer = new StringBuffer();
        if (entity.getAward() > 0) {
            buffer.append("<font color='#ff0033'>【中奖】</font>");
        } else {
            buffer.append("<font color='#ff0033'>【快讯】</font>");
        }
        buffer.append(" ");
        buffer.append(info);
        buffer.append(" ");
        // The replacement runs over the whole built string, tag prefix included.
        String info2 = buffer.toString().replaceAll("div", "a");
        // Html.fromHtml calls this getter once per img source. It gets a placeholder back
        // immediately, while LoadImage fetches the real image off the UI thread.
        Spanned spanned = Html.fromHtml(info2, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
            /** 设置默认的drawable, 解析的占位图资源 ,设置到图文混排的drawable */
                LevelListDrawable d = new LevelListDrawable();
                Drawable empty = MsgTextView.this.getResources().getDrawable(R.drawable.ic_fragment_profile_avatar);
                // Level 0 shows the avatar placeholder, sized to its intrinsic bounds until the
                // download finishes.
                d.addLevel(0, 0, empty);
                d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                LoadImage loadImg = new LoadImage();
                loadImg.execute(source, d);
                return d;
            }
        }, null);
        setText(spanned);
    }

    /**
     * 爆爆爆
     */
    public void createBomBoutMsg(BaseSocketEntity entity, VideoAudienceEntity sendEntity, VideoAudienceEntity recEntity) {
        if (sendEntity != null && recEntity != null) {
            StringBuffer buffer = new StringBuffer();
            pingEntityInfo(recEntity, buffer);
            buffer.append(" 被 ");
            pingEntityInfo(sendEntity, buffer);
            buffer.append(" ");
            SpannableStringBuilder style = new SpannableStringBuilder(buffer.toString());
            int start = 0;
            start = parserUserIcon(recEntity, style, start);
            start = start + recEntity.getNickname().length() + 3;
            start = parserUserIcon(sendEntity, style, start);
            start = start + sendEntity.getNickname().length();
            style.append("炸出房间");
            setText(style);
        }
    }

    /**
     * 拼接用户图标占位文字和昵称
     */
    private void pingEntityInfo(VideoAudienceEntity audienceEntity, StringBuffer buffer) {
        // A null entity appends nothing. Otherwise the order is anchor flag, vip, income level or
        // ugrade, shield, then nickname, each number followed by a space.
        if (audienceEntity != null) {
            if (audienceEntity.getIs_anchor() == 1) {
                // The digit "1" written here is what parserUserIcon later covers with the anchor
                // icon.
                buffer.append(audienceEntity.getIs_anchor() + " ");
            }
            if (audienceEntity.getVip() > 20) {
                buffer.append(audienceEntity.getVip() + " ");
            } else if (audienceEntity.getVip() > 0) {
                buffer.append(audienceEntity.getVip() + " ");
            }
            // For the anchor, the badge number is derived from income; Long.parseLong throws if
            // income is non-blank and not a number.
            if (anchorEntity != null && anchorEntity.getUid().equals(audienceEntity.getUid())) {
                if (anchorEntity.getIncome() != null && anchorEntity.getIncome().trim().length() > 0) {
                    buffer.append(commMethod.getMainPlayLevel(Long.parseLong(anchorEntity.getIncome())) + " ");
                }
            } else {
                if (audienceEntity.getUgrade() != 0) {
                    buffer.append(audienceEntity.getUgrade() + " ");
                }
            }
            if (audienceEntity.getShield() != 0) {
                buffer.append(audienceEntity.getShield() + " ");
            }
            // The nickname comes last and has no trailing space; callers add their separator after
            // it.
            buffer.append(audienceEntity.getNickname());
        }
    }

    /**
     * 主播图标信息
     *
     * @param buffer
     */
    private void anchorIconInfo(StringBuffer buffer) {
        // The anchor flag is always written here, matching the is_anchor of 1 set on the entities
        // that callers build for parserUserIcon.
        buffer.append("1 ");
        if (anchorEntity.getVip() > 20) {
            buffer.append(anchorEntity.getVip() + " ");
        } else if (anchorEntity.getVip() > 0) {
            buffer.append(anchorEntity.getVip() + " ");
        }
        // A null or blank income writes no level badge, and parserUserIcon applies the same test,
        // so neither side places one.
        if (anchorEntity.getIncome() != null && anchorEntity.getIncome().trim().length() > 0) {
            buffer.append(commMethod.getMainPlayLevel(Long.parseLong(anchorEntity.getIncome())) + " ");
        }
        if (anchorEntity.getShield() != 0) {
            buffer.append(anchorEntity.getShield() + " ");
        }
        buffer.append(anchorEntity.getNickname());
    }

    /**
     * 图标资源id,等级,名字
     * 注意需要查看是否是主播
     *
     * @param entity 用户实体
     * @param style
     * @param start
     */
    private int parserUserIcon(VideoAudienceEntity entity, SpannableStringBuilder style, int start) {
        // Expects style to hold, from index start, exactly what pingEntityInfo wrote for this
        // entity. Each badge span covers the number's digits, and the +1 steps over its space. For
        // example, vip 5, ugrade 12, no shield and nickname "Bo" give "5 12 Bo": spans at 0 to 1
        // and 2 to 4, and the nickname link at 5 to 7. The method returns 5, the nickname's start,
        // not its end.
        Drawable drawable;

        if (entity.getIs_anchor() == 1) {
            drawable = context.getResources().getDrawable(R.drawable.anchor_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The span covers only the digit "1", the anchor flag's text form.
            style.setSpan(new ImageSpan(drawable), start, start + String.valueOf(entity.getIs_anchor()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start + String.valueOf(entity.getIs_anchor()).length() + 1;
        }

        if (entity.getVip() > 0) {
            drawable = context.getResources().getDrawable(commMethod.getUserVipResourceId(entity.getVip()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            style.setSpan(new ImageSpan(drawable), start, start + String.valueOf(entity.getVip()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start + String.valueOf(entity.getVip()).length() + 1;
        }
        if (anchorEntity != null && anchorEntity.getUid().equals(entity.getUid())) {
            if (anchorEntity.getIncome() != null && anchorEntity.getIncome().trim().length() > 0) {
                // The same income-derived level that pingEntityInfo wrote is recomputed here so
                // the span length matches its digit count.
                drawable = context.getResources().getDrawable(commMethod.getMainPlayerResourceId(commMethod.getMainPlayLevel(Long.parseLong(anchorEntity.getIncome()))));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                style.setSpan(new ImageSpan(drawable), start, start + String.valueOf(commMethod.getMainPlayLevel(Long.parseLong(anchorEntity.getIncome()))).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = start + String.valueOf(commMethod.getMainPlayLevel(Long.parseLong(anchorEntity.getIncome()))).length() + 1;
            }
        } else {
            // A ugrade of zero writes no digits, so no span is placed and start stays put.
            if (entity.getUgrade() != 0) {
                drawable = context.getResources().getDrawable(commMethod.getUserLevelResourceId(entity.getUgrade()));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                style.setSpan(new ImageSpan(drawable), start, start + String.valueOf(entity.getUgrade()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = start + String.valueOf(entity.getUgrade()).length() + 1;
            }
        }
        if (entity.getShield() != 0) {
            drawable = context.getResources().getDrawable(commMethod.getDunResorce(entity.getShield()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            style.setSpan(new ImageSpan(drawable), start, start + String.valueOf(entity.getShield()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = start + String.valueOf(entity.getShield()).length() + 1;
        }
        // Every user gets a tappable nickname carrying its uid and name; purchase flags stay
        // false.
        style.setSpan(new MyURLSpan(entity.getUid(), entity.getNickname(), false, false), start, start + entity.getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return start;
    }

    /**
     * 如果需要变色或下划线,需要重写这个方法
     */
    public class MyURLSpan extends ClickableSpan {
        /**
         * A non-blank uid marks a nickname link. Null uid with one of the flags marks a purchase
         * link.
         */
        private String uid;
        private String name;
        private boolean isBuyVip = false;
        private boolean isBuyGoodId = false;

        public MyURLSpan(String uid, String name, boolean isBuyVip, boolean isBuyGoodId) {
            super();
            this.uid = uid;
            this.name = name;
            this.isBuyVip = isBuyVip;
            this.isBuyGoodId = isBuyGoodId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws in the paint's link color with no underline, overriding the default look.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); //去掉下划线
        }

        @Override
        public void onClick(View widget) {
            // The uid check comes first, so a span with a uid never triggers the purchase
            // callbacks.
            if (uid != null && uid.trim().length() > 0) {
                mOnAudienceTapListener.onTap(uid, name);
            } else {
                if (isBuyVip) {
                    mOnAudienceTapListener.onBuyVip();
                } else if (isBuyGoodId) {
                    mOnAudienceTapListener.onBuyGoodId();
                }
            }
        }
    }

    /**
     * 异步方式解析网络图片
     */
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... params) {
            // Expects the URL string first and the placeholder LevelListDrawable second, as passed
            // from the ImageGetter.
            String source = (String) params[0];
            mDrawable = (LevelListDrawable) params[1];
            try {
                // The finally block closes the stream whether or not decoding succeeds.
                InputStream is = new URL(source).openStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns null on a missing resource, a bad URL or any other I/O error; onPostExecute
            // then leaves the placeholder showing.
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                /** 替换之前设置的 */
                mDrawable.addLevel(1, 1, d);
                // Bounds are fixed at 30 by 30, whatever the bitmap's size.
                mDrawable.setBounds(0, 0, 30, 30);
                mDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out and draw the spans with
                // the drawable's new level and bounds.
                CharSequence t = MsgTextView.this.getText();
                MsgTextView.this.setText(t);

            }
        }
    }
}
