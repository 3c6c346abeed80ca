/*
 * Bottom popup that shows the gifts passed to setGift in swipeable pages of ten, five columns per
 * page, with a dot per page under the pager. A tap on a gift stores the index page * 10 + position
 * in selectId, and selectGift pushes the highlight into the page adapters. The send button then
 * hands giftList.get(selectId) to the OnSendListener and resets the selection. Turning the page or
 * calling setGift again also clears the selection. setGift must run before any gift can be picked,
 * because it builds the grids, adapters and dots that the pager and selectGift read.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.ww.bean.GiftBean;
import com.ww.luzhoutong.R;

import java.util.ArrayList;
import java.util.List;

import myutils.MyTool;

public class GiftPupupWindow extends PopupWindow {

	private int width;
	private int height;
	private Context mContext;
	private LayoutInflater inflater;
	private View convertView;
	private ViewPager viewPager;
	private GridView[] gridViews;
	private GiftGridAdatper[] gridAdatpers;
	private ImageView[] pagerTags;
	private LinearLayout pagerTagLayout;
	private GiftPagerAdapter pagerAdapter;
	/**
	 * Index into the whole giftList, counted across pages, or -1 when nothing is picked; the send
	 * button and selectGift both read it.
	 */
	private int selectId = -1;
	private OnSendListener sendListener;
	private TextView send;
	private TextView douText;

	public int[][] getImages() {
		return imgs;
	}

	/**
	 * Two rows of ten local drawables, used by getView for gifts whose status is 0 and by
	 * getImageIdByIndex.
	 */
	private int[][] imgs = { { R.drawable.gift_1_1, R.drawable.gift_1_2,
			R.drawable.gift_1_3, R.drawable.gift_1_4, R.drawable.gift_1_5,
			R.drawable.gift_1_6, R.drawable.gift_1_7, R.drawable.gift_1_8,
			R.drawable.gift_1_9, R.drawable.gift_1_10 },
			{ R.drawable.gift_2_1, R.drawable.gift_2_2, R.drawable.gift_2_3,
					R.drawable.gift_2_4, R.drawable.gift_2_5,
					R.drawable.gift_2_6, R.drawable.gift_2_7,
					R.drawable.gift_2_8, R.drawable.gift_2_9,
					R.drawable.gift_2_10 } };
	private List<GiftBean> giftList = new ArrayList<GiftBean>();

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public GiftPupupWindow(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		this.convertView = inflater.inflate(R.layout.item_gift_popup_window,
				null);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高
		setContentView(convertView);
		setTouchable(true);// 设置窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		// On older platforms a PopupWindow only reacts to outside touches and back with a
		// background set, so this drawable lets outside taps close the window.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.gift_popup_window_anim);

		initView();
	}

	private void initView() {
		pagerTagLayout = (LinearLayout) convertView
				.findViewById(R.id.view_pager_tags);
		send = (TextView) convertView.findViewById(R.id.gift_send);
		douText = (TextView) convertView.findViewById(R.id.gift_dou);

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The window closes on every tap of send, but the listener is called only when a
				// gift is picked and the list is not empty. selectId is an index into giftList,
				// which holds all gifts in page order, so it picks the same gift that was tapped.
				dismiss();
				send.setSelected(false);
				if (0 <= selectId && sendListener != null && giftList != null) {
					int size = giftList.size();
					if (size != 0) {
						sendListener.onSendGift(giftList.get(selectId));
						selectId = -1;
						selectGift();
					}
				}
			}
		});

		viewPager = (ViewPager) convertView.findViewById(R.id.view_pager);
		pagerAdapter = new GiftPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectPageTag(position);
				send.setSelected(false);
				// A selection belongs to one page, so turning the page clears it, its highlight and
				// the send highlight.
				selectId = -1;
				selectGift();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Example: id 13 gives row 1, column 3. Any id below 10 reads row 0, which the second branch
	 * would also give.
	 */
	public int getImageIdByIndex(int id) {
		int i = 0;
		if (10 > id) {
			i = imgs[0][id];
		} else {
			int row = id / 10;
			int column = id % 10;
			i = imgs[row][column];
		}
		return i;
	}

	/**
	 * Pushes the global selectId into the page adapters: the owning page gets the position within
	 * it and every other page gets -1. Example: selectId 13 highlights position 3 on page 1. A
	 * selectId of -1 takes the first branch and clears page 0 along with the rest. Each
	 * setSelectId redraws its grid.
	 */
	private void selectGift() {

		if (10 > selectId) {
			gridAdatpers[0].setSelectId(selectId);
			if (gridAdatpers.length > 1) {
				for (int i = 1; i < gridAdatpers.length; i++) {
					gridAdatpers[i].setSelectId(-1);
				}
			}
		} else {
			int pageNum = selectId / 10;
			gridAdatpers[pageNum].setSelectId(selectId % 10);
			for (int i = 0; i < gridAdatpers.length; i++) {
				if (pageNum != i) {
					gridAdatpers[i].setSelectId(-1);
				}
			}
		}
	}

	/**
	 * 选择底部圆点图标
	 * 
	 * @param id
	 */
	private void selectPageTag(int id) {
		for (int i = 0; i < pagerTags.length; i++) {
			if (i == id) {
				pagerTags[i].setImageResource(R.drawable.gift_pager_pointblue);
			} else {
				pagerTags[i].setImageResource(R.drawable.gift_pager_pointgray);
			}
		}
	}

	public OnSendListener getOnSendListener() {
		return sendListener;
	}

	public void setOnSendListener(OnSendListener sendListener) {
		this.sendListener = sendListener;
	}

	public interface OnSendListener {
		public void onSendGift(GiftBean giftBean);
	}

	/**
	 * 设置要展示的礼物
	 * 
	 * @param gifts
	 */
	public void setGift(List<GiftBean> gifts) {

		// A null list leaves the current pages and selection as they are.
		if (gifts == null) {
			return;
		}

		giftList.clear();
		giftList.addAll(gifts);
		// A selection indexes the old list, so it is cleared with it.
		selectId = -1;
		send.setSelected(false);

		int size = gifts.size();
		// Pages hold ten gifts each, rounded up. Example: 23 gifts give 3 pages of 10, 10 and 3.
		// An empty list gives 0 pages and no dots.
		int count = (int) Math.ceil(size * 1f / 10);

		pagerTags = new ImageView[count];
		gridAdatpers = new GiftGridAdatper[count];
		gridViews = new GridView[count];
		pagerTagLayout.removeAllViews();

		for (int i = 0; i < count; i++) {
			gridViews[i] = new GridView(mContext);
			gridViews[i]
					.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			gridViews[i].setNumColumns(5);
			gridViews[i].setSelector(R.color.gone);

			List<GiftBean> list = new ArrayList<GiftBean>();
			// Moves up to ten gifts from the front of the caller's list into this page, so the
			// list passed in ends up empty. giftList keeps its own copy made above.
			for (int num = 0; num < 10; num++) {
				if (gifts.size() == 0) {
					break;
				}
				list.add(gifts.get(0));
				gifts.remove(0);
			}

			gridAdatpers[i] = new GiftGridAdatper(list);
			gridViews[i].setAdapter(gridAdatpers[i]);
			gridViews[i].setColumnWidth(MyTool.dip2px(mContext, 5));

			gridViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					view.setSelected(true);
					int pagerItem = viewPager.getCurrentItem();
					// Rebuilds the global index from the page shown. Example: position 4 on page 1
					// gives 14.
					selectId = pagerItem * 10 + position;
					MyTool.e("selectID " + selectId);
					selectGift();
					send.setSelected(true);
				}
			});

			pagerTags[i] = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first dot starts blue to match page 0. Every later dot is grey and sits 5dp
			// after the one before it.
			if (i == 0) {
				pagerTags[i].setImageResource(R.drawable.gift_pager_pointblue);
			} else {
				pagerTags[i].setImageResource(R.drawable.gift_pager_pointgray);
				lp.setMargins(MyTool.dip2px(mContext, 5), 0, 0, 0);
			}
			pagerTags[i].setLayoutParams(lp);
			pagerTagLayout.addView(pagerTags[i]);
		}
		// getItemPosition returns POSITION_NONE, so this call makes the pager drop its old pages
		// and show the new grids.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置当前豆豆量
	 * 
	 * @param dou
	 */
	public void setDouNum(int dou) {
		douText.setText(dou + "");
	}

	class GiftPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return gridViews == null ? 0 : gridViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			GridView gv = gridViews[position];
			// Only page 0 is measured. Its height is forced onto the ViewPager so that the pager
			// wraps the rows of the first page, and later pages reuse that height.
			if (position == 0) {

				// 测试gridview高度
				measureView(gv);
				int height = gv.getMeasuredHeight();
				ViewGroup.LayoutParams conLp = container.getLayoutParams();
				conLp.height = height;
				container.setLayoutParams(conLp);
			}

			container.addView(gv);
			return gv;
		}

		/**
		 * Adds up the measured height of the first view in each row: the loop steps by the five
		 * columns. Example: 10 items measure items 0 and 5, giving two rows. It then adds the
		 * pager's top and bottom padding plus 4 pixels and measures the grid at exactly that
		 * height.
		 */
		public void measureView(GridView view) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			int wd = ViewGroup.getChildMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, 0,
					lp.width);
			int he = lp.height;

			ListAdapter ad = view.getAdapter();
			int col = 5;
			int paddintTop = viewPager.getPaddingTop();
			int paddintBottom = viewPager.getPaddingBottom();
			for (int i = 0; i < ad.getCount(); i += col) {
				View chView = ad.getView(i, null, view);
				chView.measure(0, 0);
				he += chView.getMeasuredHeight();
			}

			MyTool.e("gridView height  -> " + he);

			he = View.MeasureSpec.makeMeasureSpec(he + paddintTop
					+ paddintBottom + 4, View.MeasureSpec.EXACTLY);
			view.measure(wd, he);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * setGift builds new grids, so every page shown is rebuilt after notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	class GiftGridAdatper extends BaseAdapter {

		private List<GiftBean> data = new ArrayList<GiftBean>();
		/**
		 * Position within this page that is drawn selected, or -1 for none.
		 */
		int selectId = -1;

		public GiftGridAdatper(List<GiftBean> list) {
			data = list;
		}

		public void setSelectId(int selectId) {
			this.selectId = selectId;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodler h;
			if (convertView == null) {
				h = new Hodler();
				convertView = inflater.inflate(R.layout.item_gift_grid, null);
				h.img = (ImageView) convertView.findViewById(R.id.gift_img);
				h.name = (TextView) convertView.findViewById(R.id.gift_name);
				h.price = (TextView) convertView.findViewById(R.id.gift_price);

				convertView.setTag(h);
			} else {
				h = (Hodler) convertView.getTag();
			}

			GiftBean bean = data.get(position);

			// Status 0 means the picture comes from imgs: ids 1 to 10 map to row 0 and ids 11 to
			// 20 to row 1. Example: id 13 loads imgs[1][2]. Any other status loads the image given
			// by the bean.
			if (bean.getStatus() == 0) {
				int imageId = bean.getId();
				if (imageId > 10) {
					imageId = imgs[1][imageId - 11];
				} else {
					imageId = imgs[0][imageId - 1];
				}
				Glide.with(mContext).load(imageId).centerCrop().into(h.img);
			} else {
				Glide.with(mContext).load(bean.getImage()).centerCrop()
						.into(h.img);
			}
			h.name.setText(bean.getName());
			// Each view is set selected or not on every bind, so a reused view does not keep the
			// highlight of another position.
			convertView.setSelected(position == selectId);

			int pr = bean.getPrice();
			// A price of 0 shows the free label instead of an amount.
			if (pr == 0) {
				h.price.setText("免费");
			} else {
				h.price.setText(pr + "豆");
			}

			return convertView;
		}

		class Hodler {
			ImageView img;
			TextView name;
			TextView price;
		}
	}
}
