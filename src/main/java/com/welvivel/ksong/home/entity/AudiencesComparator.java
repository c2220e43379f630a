/*
 * Orders room audience entries: an entry with is_self_anchor 1 comes first, then the higher vip
 * level, then, at equal vip, the higher ugrade.
 */
package com.welvivel.ksong.home.entity;

import java.util.Comparator;

//观众排序方法
public class AudiencesComparator implements Comparator<VideoAudienceEntity>{
 
	@Override
	public int compare(VideoAudienceEntity lhs,
			VideoAudienceEntity rhs) {
		 
		
		if(lhs.getIs_self_anchor()!=rhs.getIs_self_anchor()){
			return (lhs.getIs_self_anchor()==1)?-1:1;
		}else{
			
			if ((lhs.getVip() == 0 && rhs.getVip() == 0)
					|| lhs.getVip() == rhs.getVip()) {
				// 等级高的排前面
				int diff = rhs.getUgrade()- lhs.getUgrade();
				// Example: lhs ugrade 5 and rhs ugrade 3 give diff -2, which returns -1, so lhs
				// sorts first.
				return (diff > 0) ? 1 : ((diff == 0) ? 0 : -1);
			}
			return (lhs.getVip()>rhs.getVip())?-1:1;
		}  
		 
	}
	 
	 

}
