/*
 * Tracks the audience of one live room in two linked structures: a uid-keyed map for lookup and
 * duplicate filtering, and a list in insertion order that serves positional access and sorting.
 * add and remove keep both in step, while passers-by are only counted. readFromJson fills them
 * from a ulist object, and the target id given at construction marks which entry is the room's own
 * anchor.
 */
package com.welvivel.ksong.home.entity;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 视讯群观众
 * 
 */
public class VideoAudiences extends BaseEntity {
	private HashMap<String, VideoAudienceEntity> ulist = new HashMap<String, VideoAudienceEntity>();

	// 与ulist内容一致，作为列表显示和排序的数据源
	private ArrayList<VideoAudienceEntity> audiences = new ArrayList<VideoAudienceEntity>();
	
	// 过路人数
	private int tripPeopleCount = 0;
	
	private String mTargetId;
	
	public VideoAudiences(String targetId){
		mTargetId = targetId;
	}
	
	public HashMap<String, VideoAudienceEntity> getUlist() {
		return ulist;
	}

	/**
	 * Replaces only the map; the audiences list and the passer count keep their contents.
	 */
	public void setUlist(HashMap<String, VideoAudienceEntity> ulist) {
		this.ulist = ulist;
	}

	@Override
	public boolean readFromJson(JsonReader reader, String name)
			throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String attrName = reader.nextName();
			// Keys for which the base readFromJson returns true need nothing more here, so the
			// empty branch just moves on.
			if (super.readFromJson(reader, attrName)) {
			} else if ("ulist".equals(attrName)) {// uid作为key，VideoAudienceEntity作为value
				reader.beginObject();
				while (reader.hasNext()) {
					String key = reader.nextName();
					VideoAudienceEntity audienceEntity = new VideoAudienceEntity();
					audienceEntity.readFromJson(reader, key);
					audienceEntity.setUid(key);//"uid":{"nickname":"..."}
					// A key longer than nine characters after trimming only raises the passer
					// count, and its parsed entity is dropped: "1234567890" is counted, while
					// "123456789" is added.
					if(key!=null && key.trim().length()>9){//uid长度大于9的算作过路人
						this.tripAddPeoplecaoliu();
					}else{
						this.add(key, audienceEntity);//对uid重复添加进行过滤
					}
					
				}
				reader.endObject();
			} else if ("web_url".equals(attrName)) {
				web_url = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}

	/**
	 * 总观众数 
	 * 
	 * @return
	 */
	public int audienceCount() {
		// Example: 3 stored audiences plus 2 passers give 5.
		return ulist.size()+tripPeopleCount;
	}
	
	/**
	 * 观众
	 * @param position
	 * @return
	 */
	public VideoAudienceEntity get(int position){
		
		return audiences.get(position);
	}

	/**
	 * 根据uid得到昵称
	 * 
	 * @param uid
	 * @return
	 */
	public String get(String uid) {
		// An unknown uid comes back unchanged as the name.
		return ulist.containsKey(uid) ? ulist.get(uid).getNickname() : uid;
	}

	/**
	 * 过路人数
	 * @return
	 */
	public int getTripPeopleCount() {
		return this.tripPeopleCount;
	}
	
	/**
	 * 添加观众
	 * 
	 * @param uid --> 用户ID
	 * @param audience --> 观众
	 */
	public void add(String uid, VideoAudienceEntity audience) {
		// A uid already in the map is ignored, so the first entity wins. uid must be non-null
		// because equals is called on it.
		if (ulist.get(uid) == null) {
			if(uid.equals(mTargetId)){
				audience.setIs_self_anchor(1);
			}else{
				audience.setIs_self_anchor(0);
			}
			audiences.add(audience);
			ulist.put(uid, audience);
		}
	}
	
	/**
	 * 添加过路人
	 */
	public void tripAddPeoplecaoliu() {
		tripPeopleCount++;
	}
	

	/**
	 * 删除过路人
	 */
	public void tripRemovePeople() {
		tripPeopleCount--;
	}
	
	
	/**
	 * 删除观众
	 * 
	 * @param uid
	 */
	public void remove(String uid) {
		// The list entry is found by equals, which VideoAudienceEntity does not override, so only
		// the exact instance stored by add is removed. An unknown uid changes nothing.
		VideoAudienceEntity audienceEntity = ulist.remove(uid);
		if (audienceEntity != null) {
			this.audiences.remove(audienceEntity);
		}
	}

	/**
	 * 取所有观众
	 */
	public ArrayList<VideoAudienceEntity> getAudiences() {
		return this.audiences;
	}
	
	/**
	 * 观众排序
	 */
	public void sort(){
		Collections.sort(this.audiences, new AudiencesComparator());
	}
	
	private String web_url;

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
	
	
}
