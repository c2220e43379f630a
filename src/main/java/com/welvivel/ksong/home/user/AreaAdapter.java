/*
 * Backs a two-level expandable picker of areas, with region names as groups and place names under
 * each as children, from two static lists that the class fills once when it loads. The list widget
 * asks for counts and items by position, and each position goes straight into the lists to read a
 * label. getGroupView and getChildView inflate a row only when no recycled row with a holder tag
 * is given, then bind the label. The static getArea lets callers turn a picked group and child
 * position back into its pair of labels without an adapter instance.
 */
package com.welvivel.ksong.home.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivel.ksong.R;
import com.stay.lib.utilities.MobileConfig;

import java.util.ArrayList;

/**
 * Holds no per-instance data besides the Context, so every instance shows the same static lists in
 * the same order.
 */
public class AreaAdapter extends BaseExpandableListAdapter {
	/**
	 * Used to inflate row layouts and to read the screen density that sets row heights.
	 */
	private Context context;
	/**
	 * Holder of the group row being bound; it is reassigned on each getGroupView call and only
	 * read within that call.
	 */
	private GroupHolder mGroupHolder;
	/**
	 * Holder of the child row being bound; like mGroupHolder, it is reassigned on each call and
	 * holds nothing between calls.
	 */
	private ChildHolder mChildHolder;

	/**
	 * Group labels; the index of a label here is its group position, and it pairs with the child
	 * list at the same index in mChildItems.
	 */
	private static ArrayList<String> mGroupItems = new ArrayList<String>();
	/**
	 * One child list per group, kept in step with mGroupItems; adding a group to one list without
	 * the other shifts every later pairing.
	 */
	private static ArrayList<ArrayList<String>> mChildItems = new ArrayList<ArrayList<String>>();
	static {
		// Fills both lists in lockstep: each block adds a group label and then its child list, so
		// the order of blocks fixes the group positions. There are 35 groups, positions 0 to 34,
		// and the first group has 18 children. Some labels occur more than once, in several groups
		// or as both a group and a child, so only the position pair identifies an entry uniquely.
		mGroupItems.add("北京");
		ArrayList<String> beijing = new ArrayList<String>();
		beijing.add("东城");beijing.add("西城");beijing.add("崇文");beijing.add("宣武");beijing.add("朝阳");beijing.add("丰台");
		beijing.add("石景山");beijing.add("海淀");beijing.add("门头沟");beijing.add("房山");beijing.add("通州");beijing.add("顺义");
		beijing.add("昌平");beijing.add("大兴");beijing.add("平谷");beijing.add("怀柔");beijing.add("密云");beijing.add("延庆");
		mChildItems.add(beijing);
		
		mGroupItems.add("天津");
		ArrayList<String> tianjin = new ArrayList<String>();
		tianjin.add("和平");tianjin.add("河东");tianjin.add("河西");tianjin.add("南开");tianjin.add("河北");tianjin.add("红桥");
		tianjin.add("塘沽");tianjin.add("汉沽");tianjin.add("大港");tianjin.add("东丽");tianjin.add("西青");tianjin.add("津南");
		tianjin.add("北辰");tianjin.add("宁河");tianjin.add("武清");tianjin.add("静海");tianjin.add("宝坻");tianjin.add("蓟县");
		mChildItems.add(tianjin);
		
		mGroupItems.add("河北");
		ArrayList<String> hebei = new ArrayList<String>();
		hebei.add("石家庄");hebei.add("唐山");hebei.add("秦皇岛");hebei.add("邯郸");hebei.add("邢台");hebei.add("保定");
		hebei.add("张家口");hebei.add("承德");hebei.add("沧州");hebei.add("廊坊");hebei.add("衡水");
		mChildItems.add(hebei);
		
		mGroupItems.add("山西");
		ArrayList<String> shanxi = new ArrayList<String>();
		shanxi.add("太原");shanxi.add("大同");shanxi.add("阳泉");shanxi.add("长治");shanxi.add("晋城");shanxi.add("朔州");
		shanxi.add("晋中");shanxi.add("运城");shanxi.add("忻州");shanxi.add("临汾");shanxi.add("吕梁");
		mChildItems.add(shanxi);
		
		mGroupItems.add("内蒙古");
		ArrayList<String> neimenggu = new ArrayList<String>();
		neimenggu.add("呼和浩特");neimenggu.add("包头");neimenggu.add("乌海");neimenggu.add("赤峰");neimenggu.add("通辽");neimenggu.add("鄂尔多斯");neimenggu.add("呼伦贝尔");neimenggu.add("巴彦淖尔");
		neimenggu.add("乌兰察布");neimenggu.add("海拉尔");neimenggu.add("集宁");neimenggu.add("巴彦浩特");neimenggu.add("乌兰浩特");neimenggu.add("锡林浩特");neimenggu.add("临河");
		neimenggu.add("乌兰察布盟");neimenggu.add("兴安盟");neimenggu.add("阿拉善盟");neimenggu.add("兴安");neimenggu.add("锡林郭勒");neimenggu.add("阿拉善");
		mChildItems.add(neimenggu);
		
		mGroupItems.add("辽宁");
		ArrayList<String> liaoning = new ArrayList<String>();
		liaoning.add("沈阳");liaoning.add("大连");liaoning.add("鞍山");liaoning.add("抚顺");liaoning.add("本溪");liaoning.add("丹东");
		liaoning.add("锦州");liaoning.add("营口");liaoning.add("阜新");liaoning.add("辽阳");liaoning.add("盘锦");liaoning.add("铁岭");
		liaoning.add("朝阳");liaoning.add("葫芦岛");
		mChildItems.add(liaoning);
		
		mGroupItems.add("吉林");
		ArrayList<String> jilin = new ArrayList<String>();
		jilin.add("长春");jilin.add("吉林");jilin.add("四平");jilin.add("辽源");jilin.add("通化");jilin.add("白山");
		jilin.add("松原");jilin.add("白城");jilin.add("梅河口");jilin.add("珲春");jilin.add("延吉");jilin.add("延边");
		mChildItems.add(jilin);
		
		mGroupItems.add("黑龙江");
		ArrayList<String> heilongjiang = new ArrayList<String>();
		heilongjiang.add("哈尔滨");heilongjiang.add("齐齐哈尔");heilongjiang.add("鸡西");heilongjiang.add("鹤岗");heilongjiang.add("双鸭山");
		heilongjiang.add("大庆");heilongjiang.add("伊春");heilongjiang.add("佳木斯");heilongjiang.add("七台河");heilongjiang.add("牡丹江");
		heilongjiang.add("黑河");heilongjiang.add("绥化");heilongjiang.add("未知");heilongjiang.add("大兴安岭");
		mChildItems.add(heilongjiang);
		
		mGroupItems.add("上海");
		ArrayList<String> shanghai = new ArrayList<String>();
		shanghai.add("黄浦");shanghai.add("卢湾");shanghai.add("徐汇");shanghai.add("长宁");shanghai.add("静安");shanghai.add("普陀");
		shanghai.add("闸北");shanghai.add("虹口");shanghai.add("杨浦");shanghai.add("闵行");shanghai.add("宝山");shanghai.add("嘉定");
		shanghai.add("浦东新区");shanghai.add("金山");shanghai.add("松江");shanghai.add("南汇");shanghai.add("奉贤");shanghai.add("青浦");
		shanghai.add("崇明");
		mChildItems.add(shanghai);
		
		mGroupItems.add("江苏");
		ArrayList<String> jiangsu = new ArrayList<String>();
		jiangsu.add("南京");jiangsu.add("无锡");jiangsu.add("徐州");jiangsu.add("常州");jiangsu.add("苏州");jiangsu.add("南通");
		jiangsu.add("连云港");jiangsu.add("淮安");jiangsu.add("盐城");jiangsu.add("扬州");jiangsu.add("镇江");jiangsu.add("泰州");
		jiangsu.add("宿迁");
		mChildItems.add(jiangsu);
		
		mGroupItems.add("浙江");
		ArrayList<String> jiejiang = new ArrayList<String>();
		jiejiang.add("杭州");jiejiang.add("宁波");jiejiang.add("温州");jiejiang.add("嘉兴");jiejiang.add("湖州");jiejiang.add("绍兴");
		jiejiang.add("金华");jiejiang.add("衢州");jiejiang.add("舟山");jiejiang.add("台州");jiejiang.add("丽水");
		mChildItems.add(jiejiang);
		
		mGroupItems.add("安徽");
		ArrayList<String> anhui = new ArrayList<String>();
		anhui.add("合肥");anhui.add("芜湖");anhui.add("蚌埠");anhui.add("淮南");anhui.add("马鞍山");anhui.add("淮北");
		anhui.add("铜陵");anhui.add("安庆");anhui.add("黄山");anhui.add("滁州");anhui.add("阜阳");anhui.add("宿州");
		anhui.add("巢湖");anhui.add("六安");anhui.add("亳州");anhui.add("池州");anhui.add("宣城");
		mChildItems.add(anhui);
		
		mGroupItems.add("福建");
		ArrayList<String> fujian = new ArrayList<String>();
		fujian.add("福州");fujian.add("厦门");fujian.add("莆田");fujian.add("三明");fujian.add("泉州");fujian.add("漳州");
		fujian.add("南平");fujian.add("龙岩");fujian.add("宁德");
		mChildItems.add(fujian);
		
		mGroupItems.add("江西");
		ArrayList<String> jiangxi = new ArrayList<String>();
		jiangxi.add("南昌");jiangxi.add("景德镇");jiangxi.add("萍乡");jiangxi.add("九江");jiangxi.add("新余");jiangxi.add("鹰潭");
		jiangxi.add("赣州");jiangxi.add("吉安");jiangxi.add("宜春");jiangxi.add("抚州");jiangxi.add("上饶");
		mChildItems.add(jiangxi);
		
		mGroupItems.add("山东");
		ArrayList<String> shandong = new ArrayList<String>();
		shandong.add("济南");shandong.add("青岛");shandong.add("淄博");shandong.add("枣庄");shandong.add("东营");shandong.add("烟台");
		shandong.add("潍坊");shandong.add("济宁");shandong.add("泰安");shandong.add("威海");shandong.add("日照");shandong.add("莱芜");
		shandong.add("临沂");shandong.add("德州");shandong.add("聊城");shandong.add("滨州");shandong.add("菏泽");
		mChildItems.add(shandong);
		
		mGroupItems.add("河南");
		ArrayList<String> henan = new ArrayList<String>();
		henan.add("郑州");henan.add("开封");henan.add("洛阳");henan.add("平顶山");henan.add("安阳");henan.add("鹤壁");
		henan.add("新乡");henan.add("焦作");henan.add("濮阳");henan.add("许昌");henan.add("漯河");henan.add("三门峡");
		henan.add("南阳");henan.add("商丘");henan.add("信阳");henan.add("周口");henan.add("驻马店");henan.add("潢川");
		henan.add("济源");
		mChildItems.add(henan);
		
		mGroupItems.add("湖北");
		ArrayList<String> hubei = new ArrayList<String>();
		hubei.add("武汉");hubei.add("黄石");hubei.add("十堰");hubei.add("仙桃");hubei.add("宜昌");hubei.add("襄樊");
		hubei.add("鄂州");hubei.add("荆门");hubei.add("孝感");hubei.add("荆州");hubei.add("黄冈");hubei.add("咸宁");
		hubei.add("随州");hubei.add("江汉");hubei.add("天门");hubei.add("潜江");hubei.add("神农架林区");hubei.add("恩施");
		mChildItems.add(hubei);
		
		mGroupItems.add("湖南");
		ArrayList<String> hunan = new ArrayList<String>();
		hunan.add("长沙");hunan.add("株洲");hunan.add("湘潭");hunan.add("衡阳");hunan.add("邵阳");hunan.add("岳阳");
		hunan.add("常德");hunan.add("张家界");hunan.add("益阳");hunan.add("郴州");hunan.add("永州");hunan.add("怀化");
		hunan.add("娄底");hunan.add("吉首");hunan.add("湘西");
		mChildItems.add(hunan);
		
		mGroupItems.add("广东");
		ArrayList<String> guangdong = new ArrayList<String>();
		guangdong.add("广州");guangdong.add("韶关");guangdong.add("深圳");guangdong.add("珠海");guangdong.add("汕头");guangdong.add("佛山");
		guangdong.add("江门");guangdong.add("湛江");guangdong.add("茂名");guangdong.add("顺德");guangdong.add("潮阳");guangdong.add("肇庆");
		guangdong.add("惠州");guangdong.add("梅州");guangdong.add("汕尾");guangdong.add("河源");guangdong.add("阳江");guangdong.add("清远");
		guangdong.add("东莞");guangdong.add("中山");guangdong.add("潮州");guangdong.add("揭阳");guangdong.add("云浮");
		mChildItems.add(guangdong);
		
		mGroupItems.add("广西");
		ArrayList<String> guangxi = new ArrayList<String>();
		guangxi.add("南宁");guangxi.add("柳州");guangxi.add("桂林");guangxi.add("梧州");guangxi.add("北海");guangxi.add("防城港");
		guangxi.add("钦州");guangxi.add("贵港");guangxi.add("玉林");guangxi.add("百色");guangxi.add("贺州");guangxi.add("河池");
		guangxi.add("来宾");guangxi.add("崇左");
		mChildItems.add(guangxi);
		
		mGroupItems.add("海南");
		ArrayList<String> hainan = new ArrayList<String>();
		hainan.add("海口");hainan.add("三亚");hainan.add("儋州");
		mChildItems.add(hainan);
		
		mGroupItems.add("重庆");
		ArrayList<String> chongqi = new ArrayList<String>();
		chongqi.add("万州");chongqi.add("涪陵");chongqi.add("渝中");chongqi.add("大渡口");chongqi.add("江北");
		chongqi.add("沙坪坝");chongqi.add("九龙坡");chongqi.add("南岸");chongqi.add("北碚");chongqi.add("万盛");chongqi.add("双桥");
		chongqi.add("渝北");chongqi.add("巴南");chongqi.add("长寿");chongqi.add("綦江");chongqi.add("潼南");chongqi.add("铜梁");
		chongqi.add("大足");chongqi.add("荣昌");chongqi.add("璧山");chongqi.add("梁平");chongqi.add("城口");chongqi.add("丰都");
		chongqi.add("垫江");chongqi.add("武隆");chongqi.add("忠县");chongqi.add("开县");chongqi.add("云阳");chongqi.add("奉节");
		chongqi.add("巫山");chongqi.add("巫溪");chongqi.add("黔江");chongqi.add("石柱");chongqi.add("秀山");chongqi.add("酉阳");
		chongqi.add("彭水");chongqi.add("江津");chongqi.add("合川");chongqi.add("永川");chongqi.add("南川");
		mChildItems.add(chongqi);
		
		mGroupItems.add("四川");
		ArrayList<String> sichuan = new ArrayList<String>();
		sichuan.add("成都");sichuan.add("自贡");sichuan.add("攀枝花");sichuan.add("泸州");sichuan.add("德阳");sichuan.add("绵阳");
		sichuan.add("广元");sichuan.add("遂宁");sichuan.add("内江");sichuan.add("乐山");sichuan.add("南充");sichuan.add("眉山");
		sichuan.add("宜宾");sichuan.add("广安");sichuan.add("达州");sichuan.add("雅安");sichuan.add("巴中");sichuan.add("资阳");
		sichuan.add("阿坝");sichuan.add("甘孜");sichuan.add("凉山");
		mChildItems.add(sichuan);
		
		mGroupItems.add("贵州");
		ArrayList<String> guizhou = new ArrayList<String>();
		guizhou.add("贵阳");guizhou.add("六盘水");guizhou.add("遵义");guizhou.add("安顺");guizhou.add("兴义");guizhou.add("凯里");
		guizhou.add("都匀");guizhou.add("铜仁");guizhou.add("黔西南");guizhou.add("毕节");guizhou.add("黔东南");guizhou.add("黔南");
		mChildItems.add(guizhou);
		
		mGroupItems.add("云南");
		ArrayList<String> yunnan = new ArrayList<String>();
		yunnan.add("昆明");yunnan.add("怒江");yunnan.add("曲靖");yunnan.add("玉溪");yunnan.add("保山");yunnan.add("昭通");
		yunnan.add("丽江");yunnan.add("思茅");yunnan.add("临沧");yunnan.add("版纳");yunnan.add("楚雄");yunnan.add("红河");
		yunnan.add("文山");yunnan.add("西双版纳");yunnan.add("大理");yunnan.add("德宏");yunnan.add("怒江傈");yunnan.add("迪庆");
		mChildItems.add(yunnan);
		
		mGroupItems.add("西藏");
		ArrayList<String> xizang = new ArrayList<String>();
		xizang.add("拉萨");xizang.add("昌都");xizang.add("山南");xizang.add("日喀则");xizang.add("那曲");xizang.add("阿里");
		xizang.add("林芝");
		mChildItems.add(xizang);
		
		mGroupItems.add("陕西");
		ArrayList<String> shangxi = new ArrayList<String>();
		shangxi.add("西安");shangxi.add("铜川");shangxi.add("宝鸡");shangxi.add("咸阳");shangxi.add("渭南");shangxi.add("延安");
		shangxi.add("汉中");shangxi.add("榆林");shangxi.add("安康");shangxi.add("商洛");
		mChildItems.add(shangxi);
		
		mGroupItems.add("甘肃");
		ArrayList<String> gansu = new ArrayList<String>();
		gansu.add("兰州");gansu.add("嘉峪关");gansu.add("金昌");gansu.add("白银");gansu.add("天水");gansu.add("武威");
		gansu.add("张掖");gansu.add("平凉");gansu.add("酒泉");gansu.add("庆阳");gansu.add("定西");gansu.add("陇南");
		gansu.add("临夏");gansu.add("甘南");
		mChildItems.add(gansu);
		
		mGroupItems.add("青海");
		ArrayList<String> qinghai = new ArrayList<String>();
		qinghai.add("西宁");qinghai.add("格尔木");qinghai.add("海东");qinghai.add("海北");qinghai.add("黄南");qinghai.add("海南");
		qinghai.add("果洛");qinghai.add("玉树");qinghai.add("海西");
		mChildItems.add(qinghai);
		
		mGroupItems.add("宁夏");
		ArrayList<String> ningxia = new ArrayList<String>();
		ningxia.add("银川");ningxia.add("石嘴山");ningxia.add("吴忠");ningxia.add("固原");ningxia.add("中卫");
		mChildItems.add(ningxia);
		
		mGroupItems.add("新疆");
		ArrayList<String> xinjiang = new ArrayList<String>();
		xinjiang.add("乌鲁木齐");xinjiang.add("克拉玛依");xinjiang.add("奎屯");xinjiang.add("吐鲁番");xinjiang.add("哈密");xinjiang.add("昌吉");xinjiang.add("博尔塔拉");
		xinjiang.add("巴音郭楞");xinjiang.add("阿克苏");xinjiang.add("克孜勒苏");xinjiang.add("喀什");xinjiang.add("和田");xinjiang.add("伊犁");
		xinjiang.add("塔城");xinjiang.add("阿勒泰");xinjiang.add("石河子");
		mChildItems.add(xinjiang);
		
		// These three groups each hold a single child whose label repeats the group label, so
		// every group can still be expanded and picked.
		mGroupItems.add("台湾");
		ArrayList<String> taiwan = new ArrayList<String>();
		taiwan.add("台湾");
		mChildItems.add(taiwan);
		
		mGroupItems.add("香港");
		ArrayList<String> xianggang = new ArrayList<String>();
		xianggang.add("香港");
		mChildItems.add(xianggang);
		
		mGroupItems.add("澳门");
		ArrayList<String> aomen = new ArrayList<String>();
		aomen.add("澳门");
		mChildItems.add(aomen);
		
		// The last group, at position 34, ends with a catch-all entry after its named entries.
		mGroupItems.add("国外");
		ArrayList<String> guowai = new ArrayList<String>();
		guowai.add("美国");guowai.add("澳大利亚");guowai.add("加拿大");guowai.add("英国");guowai.add("日本");guowai.add("新加坡");
		guowai.add("德国");guowai.add("法国");guowai.add("韩国");guowai.add("比利时");guowai.add("新西兰");guowai.add("瑞典");
		guowai.add("瑞士");guowai.add("荷兰");guowai.add("阿联酋");guowai.add("芬兰");guowai.add("丹麦");guowai.add("泰国");
		guowai.add("西班牙");guowai.add("意大利");guowai.add("挪威");guowai.add("奥地利");guowai.add("爱尔兰");guowai.add("马来西亚");
		guowai.add("尼日利亚");guowai.add("俄罗斯");guowai.add("巴西");guowai.add("南非");guowai.add("葡萄牙");guowai.add("墨西哥");
		guowai.add("印尼");guowai.add("越南");guowai.add("以色列");guowai.add("科威特");guowai.add("希腊");guowai.add("匈牙利");
		guowai.add("其他");
		mChildItems.add(guowai);
	}
	
	/**
	 * Reads both lists at the same group index and returns {group label, child label}; for
	 * example, (0, 0) gives the first group label and the first child under it. Positions are not
	 * checked, so a group position outside 0 to 34, or a child position past that group's child
	 * count, throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public static String[] getArea(int groupPosition, int childPosition) {
		return new String[]{
				mGroupItems.get(groupPosition), mChildItems.get(groupPosition).get(childPosition)
		};
	}
	
	/**
	 * Only stores the context; the data comes from the static lists, which are already filled by
	 * the time any constructor runs.
	 */
	public AreaAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Always 35, since the lists are filled once and never changed afterwards.
	 */
	@Override
	public int getGroupCount() {
		return mGroupItems.size();
	}

	/**
	 * Size of the paired child list, for example 18 for group 0; an out-of-range group position
	 * throws, as in getArea.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildItems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupItems.get(groupPosition);
	}

	/**
	 * Returns the same label as the second element of getArea for these positions.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildItems.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are just positions, which is consistent with hasStableIds returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only the child position is used, so children with the same index in different groups get the
	 * same id.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * False tells the widget not to rely on ids staying tied to items, which fits the
	 * position-based ids above.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Reuses a recycled row when it carries a holder tag and otherwise inflates a new one, then
	 * sets the expand indicator and the label. Both are set on every call because a recycled row
	 * may still show another group's text and state.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// A row without a tag was not built here, so it is replaced rather than cast, which avoids
		// a ClassCastException or null fields.
		if (convertView != null && convertView.getTag() != null) {
			mGroupHolder = (GroupHolder) convertView.getTag();
		} else {
			mGroupHolder = new GroupHolder();
			// Row height is 41 density-independent units converted to pixels and truncated by the
			// int cast; with density 1.5 that is 61.5, giving 61 px, and with density 2.0 it is 82
			// px.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) (41 * MobileConfig.getMobileConfig(context).getDensity()));
			// Inflating with a null parent drops the layout parameters from the layout's root, so
			// the next line sets list-row parameters explicitly to give the row its full width and
			// fixed height.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pick_area_group, null);
			convertView.setLayoutParams(lp);
			mGroupHolder.mGroup = (TextView) convertView.findViewById(R.id.mFriendGroup);
			mGroupHolder.mIsExpand = (ImageView) convertView.findViewById(R.id.mFriendGroupExpand);
			// Tagging the row with its holder lets later calls skip inflation and the findViewById
			// lookups.
			convertView.setTag(mGroupHolder);
		}
		
		// The indicator is chosen from isExpanded on every bind, never from the recycled row's
		// current drawable.
		if (isExpanded) {
			mGroupHolder.mIsExpand.setBackgroundResource(R.drawable.familiar_contact_2_v1_2x);
		} else {
			mGroupHolder.mIsExpand.setBackgroundResource(R.drawable.familiar_contact_5_v1_2x);
		}

		// Label is read by position directly from the static list, the same value getGroup
		// returns.
		mGroupHolder.mGroup.setText(mGroupItems.get(groupPosition));
		return convertView;
	}

	/**
	 * Works like getGroupView with a taller row and a single text field; isLastChild and parent
	 * are not used.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Same recycling test as for group rows; the group and child row types differ, and a row
		// is reused only when it carries a holder tag.
		if (convertView != null && convertView.getTag() != null) {
			mChildHolder = (ChildHolder) convertView.getTag();
		} else {
			mChildHolder = new ChildHolder();
			// 51 units times density, truncated; with density 1.5 that is 76.5, giving 76 px, and
			// with density 2.0 it is 102 px.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) (51 * MobileConfig.getMobileConfig(context).getDensity()));
			// Same null-parent inflation as the group row, so the height set on the next line is
			// the one the list uses.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pick_area_child, null);
			convertView.setLayoutParams(lp);
			mChildHolder.mInfo = (TextView) convertView.findViewById(R.id.mFriendChild);
			convertView.setTag(mChildHolder);
		}

		// Throws for positions outside the group's child list, as getChild does.
		mChildHolder.mInfo.setText(mChildItems.get(groupPosition).get(childPosition));
		return convertView;
	}

	/**
	 * Lets every child row be clicked or selected, so a listener can get the two positions and
	 * pass them to getArea.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches the group row's label and indicator views; an instance is stored as the row's tag.
	 */
	static class GroupHolder {
		TextView mGroup;
		ImageView mIsExpand;
	}
	
	/**
	 * Caches the child row's label view, also stored as the row's tag so recycled child rows skip
	 * lookup.
	 */
	static class ChildHolder {
		TextView mInfo;
	}
}
