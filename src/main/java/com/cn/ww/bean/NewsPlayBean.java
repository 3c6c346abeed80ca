/*
 * Keeps a playlist of NewsVo items with a current index, and mirrors each item's audio URL into a
 * static list shared by every instance. setNewsVos has to run before the cursor methods, since
 * next() clamps against that URL list.
 */
package com.cn.ww.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsPlayBean implements Serializable{
	
	private List<NewsVo> newsVos;
	private int postion =0;
	/**
	 * Static, so a later setNewsVos call on any instance replaces the URLs seen by all of them.
	 */
	private static List<String> urls = new ArrayList<String>();
	public NewsPlayBean() {
	}

	
	public List<NewsVo> getNewsVos() {
		return newsVos;
	}
	public void setNewsVos(List<NewsVo> newsVos) {
		this.newsVos = newsVos;
		urls.clear();
		// URLs are added in list order, so index i in urls matches index i in newsVos.
		for(NewsVo newsVo:newsVos){
			urls.add(newsVo.getAudio_file_url());
		}
	}
	public NewsVo getCurrNewsVo() {
		if(newsVos !=null&&!newsVos.isEmpty()){
			
			return newsVos.get(postion);
		}
		return null;
	}
	public List<String> getUrls() {
		return urls;
	}
	public int getPostion() {
		return postion;
	}
	public void setPostion(int postion) {
		this.postion = postion;
	}
	
	
	public int previous() {
		postion--;
		// Clamps at the start, e.g. 0 becomes -1 and is reset to 0.
		if(postion<=0){
			postion=0;
		}
		return postion;
	}
	
	/**
	 * Never goes past the last item. The bound comes from the shared url list, not newsVos.
	 */
	public int  next() {
		postion++;
		if(postion>=urls.size()){
			postion = urls.size() - 1;
		}
		return postion;
	}

}
