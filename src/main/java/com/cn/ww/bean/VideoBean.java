/*
 * Holds one video item as parsed from JSON. It covers both live or replay streams and ordinary
 * clips, and is Serializable so it can be passed whole to a player screen.
 */
package com.cn.ww.bean;

import java.io.Serializable;

/**
 * 视频。type 小于 2 是直播/回放，其他是普通视频；is_living 为 1 时正在直播；url 为播放地址；
 * host_id 为主播 id；duration 为秒数；created 为 "yyyy-MM-dd HH:mm:ss"。
 */
public class VideoBean implements Serializable {

	private String id;
	private String title;
	private String summary;
	private String nick;
	private String image_path;
	/**
	 * The main play address. For a finished live item the replay address below is the one to play
	 * instead.
	 */
	private String url;
	private String replay_url;
	private String member_id;
	private String host_id;
	private String hostAvatar;
	private String created;
	/**
	 * An int that defaults to 0 when absent, so a missing type falls into the live-or-replay
	 * branch. Values 0 and 1 are live or replay; 2 and above are ordinary videos.
	 */
	private int type;
	/**
	 * Defaults to 0, so an item without this field is treated as not currently live.
	 */
	private int is_living;
	/**
	 * View count held as an int. It changes locally through addBrowser and is not sent back from
	 * here.
	 */
	private int browses;
	private int live_praise;
	/**
	 * Length in seconds. For example, 3725 splits into 1 hour, 2 minutes and 5 seconds for a
	 * display of 01:02:05.
	 */
	private long duration;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReplay_url() {
		return replay_url;
	}

	public void setReplay_url(String replay_url) {
		this.replay_url = replay_url;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getHost_id() {
		return host_id;
	}

	public void setHost_id(String host_id) {
		this.host_id = host_id;
	}

	public String getHostAvatar() {
		return hostAvatar;
	}

	public void setHostAvatar(String hostAvatar) {
		this.hostAvatar = hostAvatar;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIs_living() {
		return is_living;
	}

	public void setIs_living(int is_living) {
		this.is_living = is_living;
	}

	public int getBrowses() {
		return browses;
	}

	public void setBrowses(int browses) {
		this.browses = browses;
	}

	public int getLive_praise() {
		return live_praise;
	}

	public void setLive_praise(int live_praise) {
		this.live_praise = live_praise;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Bumps the in-memory view count by one, for example when the item is opened. It persists
	 * nothing, and past Integer.MAX_VALUE it wraps negative.
	 */
	public void addBrowser() {
		browses++;
	}
}
