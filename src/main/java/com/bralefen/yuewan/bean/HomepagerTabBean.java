/*
 * Carries the data for the home tab: an overall width and height, a banner of cards with a
 * visibility flag, a list of ad modules, one fast-order entry, an all-categories entry and a
 * public-chat visibility flag. Each nested type is a plain holder with getters and setters and no
 * logic, so every value is whatever was last set, and null, 0 or false before that.
 */
package com.bralefen.yuewan.bean;

import com.bralefen.main.home.bean.BaseJumpData;
import com.bralefen.main.home.bean.CardInfo;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class HomepagerTabBean extends BaseBean {

	private int width;
	private int height;
	private BannerBean banner;
	/**
	 * ad_module reuses FastOrderBean, so each ad entry has the same id, title, image, size and
	 * jump-target shape as the single fastOrder entry.
	 */
	private List<FastOrderBean> ad_module;
	private FastOrderBean fastOrder;
	private AllCateBean allCate;
	private PublicChatBean publicChat;

	public List<FastOrderBean> getAd_module() {
		return ad_module;
	}

	public AllCateBean getAllCate() {
		return allCate;
	}

	public BannerBean getBanner() {
		return banner;
	}

	public FastOrderBean getFastOrder() {
		return fastOrder;
	}

	public int getHeight() {
		return height;
	}

	public PublicChatBean getPublicChat() {
		return publicChat;
	}

	public int getWidth() {
		return width;
	}

	public void setAd_module(List<FastOrderBean> ad_module) {
		this.ad_module = ad_module;
	}

	public void setAllCate(AllCateBean allCate) {
		this.allCate = allCate;
	}

	public void setBanner(BannerBean banner) {
		this.banner = banner;
	}

	public void setFastOrder(FastOrderBean fastOrder) {
		this.fastOrder = fastOrder;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setPublicChat(PublicChatBean publicChat) {
		this.publicChat = publicChat;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * is_show is kept apart from data, so a hidden banner and an empty or null card list are two
	 * separate states for a caller to check.
	 */
	public static class BannerBean {
		private List<CardInfo> data;
		private boolean is_show;

		public List<CardInfo> getData() {
			return data;
		}

		public boolean isIs_show() {
			return is_show;
		}

		public void setData(List<CardInfo> data) {
			this.data = data;
		}

		public void setIs_show(boolean is_show) {
			this.is_show = is_show;
		}
	}

	public static class AllCateBean {
		private String image;
		private BaseJumpData jump_data;

		public String getImage() {
			return image;
		}

		public BaseJumpData getJump_data() {
			return jump_data;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setJump_data(BaseJumpData jump_data) {
			this.jump_data = jump_data;
		}
	}

	/**
	 * Its width field is declared at the bottom of the class but is read and written by getWidth
	 * and setWidth like the other fields.
	 */
	public static class FastOrderBean {
		private int height;
		private int id;
		private String image;
		private String title;
		private BaseJumpData jump_data;
		public int getHeight() {
			return height;
		}

		public int getId() {
			return id;
		}

		public String getImage() {
			return image;
		}

		public BaseJumpData getJump_data() {
			return jump_data;
		}

		public String getTitle() {
			return title;
		}

		public int getWidth() {
			return width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setImage(String image) {
			this.image = image;
		}
		
		public void setJump_data(BaseJumpData jump_data) {
			this.jump_data = jump_data;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		private int width;


	}
	
	/**
	 * Holds only a visibility flag, which is false until set.
	 */
	public static class PublicChatBean{
		private boolean is_show;

		public boolean isIs_show() {
			return is_show;
		}

		public void setIs_show(boolean is_show) {
			this.is_show = is_show;
		}
		
	}
}
