/*
 * Turns bracketed emoticon names in chat text into inline images. It does this by mapping each
 * name's position in a fixed list to a drawable resource id counted from R.drawable.jiayou. One
 * shared instance keeps the first Context it was given and an icon size computed from it. getEmo
 * builds one tagged emoticon from a resource id. convertMsg scans a whole message, adds image
 * spans for known names and can bold the whole message for vip senders.
 */
package com.welvivel.ksong.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.welvivel.ksong.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonManager {
	/**
	 * Created lazily by getInstance with no locking, and kept for the life of the process.
	 */
	private static EmoticonManager instance = null;
	private ArrayList<String> emoticons = null;
	
	
	/**
	 * 图标大小
	 */
	private int bounds = 24;
	private Drawable drawable;
	private ImageSpan span;
	
	/**
	 * Only the Context passed on the first call is kept; contexts passed on later calls are
	 * ignored.
	 */
	public static EmoticonManager getInstance(Context context){
		if(instance == null){
			instance = new EmoticonManager(context);
		}
		return instance;
	}
	private Context context;
	private EmoticonManager(Context context) {
		this.context = context;
		// Replaces the default of 24 with Utils.dip2px(context, 24), so icons are drawn at this
		// pixel size on every side.
		this.bounds = Utils.dip2px(context, 24);
		// The order here matters. Index i is turned into resource id R.drawable.jiayou + i, so
		// this list must follow the drawable ids from jiayou through no. For example, 亲 at index 7
		// maps to jiayou + 7.
		emoticons = new ArrayList<String>();
		emoticons.add("加油");
		emoticons.add("熬夜");
		emoticons.add("赢了");
		emoticons.add("输了");
		emoticons.add("害羞");
		emoticons.add("坑爹");
		emoticons.add("伤不起");
		emoticons.add("亲");
		emoticons.add("色");
		emoticons.add("大哭");
		emoticons.add("闭嘴");
		emoticons.add("发怒");
		emoticons.add("哀");
		emoticons.add("鼓掌");
		emoticons.add("菜刀");
		emoticons.add("西瓜");
		emoticons.add("便便");
		emoticons.add("玫瑰");
		emoticons.add("示爱");
		emoticons.add("爱心");
		emoticons.add("心碎");
		emoticons.add("生日");
		emoticons.add("强");
		emoticons.add("弱");
		emoticons.add("疑问");
		emoticons.add("给力");
		emoticons.add("汗");
		emoticons.add("勾引");
		emoticons.add("OK");
		emoticons.add("石化");
		emoticons.add("鄙视");
		emoticons.add("露腿");
		emoticons.add("炸弹");
		emoticons.add("帅哥");
		emoticons.add("美女");
		emoticons.add("囧");
		emoticons.add("偷笑");
		emoticons.add("献吻");
		emoticons.add("吐");
		emoticons.add("亲嘴");
		emoticons.add("吐血");
		emoticons.add("怒骂");
		emoticons.add("狂笑");
		emoticons.add("抛媚眼");
		emoticons.add("耶");
		emoticons.add("猪头");
		emoticons.add("亲抱");
		emoticons.add("送花");
		emoticons.add("一起跳");
		emoticons.add("撒娇");
		emoticons.add("哈笑");
		emoticons.add("花败");
		emoticons.add("鄙视哭");
		emoticons.add("偷亲");
		emoticons.add("可怜");
		emoticons.add("流鼻血");
		emoticons.add("挤眉");
		emoticons.add("抱抱");
		emoticons.add("爱你");
		emoticons.add("NO");
	}

	/**
	 * An id inside the range gives "[name]" with one ImageSpan covering the whole text. For
	 * example, jiayou + 2 gives "[赢了]". Any other id gives an empty string. This method reuses the
	 * drawable and span fields, so they always hold the most recent emoticon.
	 */
	public CharSequence getEmo(int id){
 		SpannableStringBuilder sb = new SpannableStringBuilder();
		if(id >= R.drawable.jiayou && id <= R.drawable.no){
			sb = new SpannableStringBuilder("["+emoticons.get(id - R.drawable.jiayou)+"]");
			drawable = context.getResources().getDrawable(id);
			drawable.setBounds(0, 0, bounds, bounds);
			span = new ImageSpan(drawable);
			sb.setSpan(span, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			return "";
		}
		return sb;
	}
	
	/**
	 * 将消息中的[表情]替换为表情图片，vip用户的消息加粗
	 */
	public CharSequence convertMsg(String str, int vip) {
		// The lazy match stops at the first closing bracket, so "[强][弱]" gives two matches rather
		// than one spanning both.
		String reg = "\\[(.*?)\\]";
		Pattern p = Pattern.compile(reg);
		SpannableStringBuilder sb_sInfoHtml;
		Matcher m;
		String temp;
		int resId;
		Drawable drawable;
		ImageSpan span;
		Resources res;
		
		m = p.matcher(str);
		res = context.getResources();
		sb_sInfoHtml = new SpannableStringBuilder(str);
		// Zero or a negative vip leaves the text plain; any positive value bolds the whole string.
		if (vip >0) {
			sb_sInfoHtml.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		// Any exception ends the scan quietly, and the text is returned with the spans added so
		// far.
		try {
			while (m.find()) {
				temp = m.group();
				// Strips the outer brackets, so "[加油]" becomes 加油 for the list lookup.
				temp = temp.substring(temp.indexOf("[") + 1,
						temp.lastIndexOf("]"));
				int emoIndex = emoticons.indexOf(temp);
				// A name not in the list gives -1, which maps to 0, and its bracketed text is left
				// as plain characters.
				resId = emoIndex >= 0 ? emoIndex + R.drawable.jiayou : 0;
				if (resId != 0) {
					drawable = res.getDrawable(resId);
					drawable.setBounds(0, 0, bounds, bounds);
					span = new ImageSpan(drawable);
					
					// Covers the brackets as well, so "[加油]hi" shows an image over characters 0 to
					// 4 followed by hi.
					sb_sInfoHtml.setSpan(span, m.start(), m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
		return sb_sInfoHtml;
	}
}
