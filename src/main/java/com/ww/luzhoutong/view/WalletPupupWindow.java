/*
 * Bottom top-up popup with six fixed price slots filled from a list of WalletBean.Prices. Tapping
 * a slot highlights it and keeps the id of the matching price in rateId. Either pay button then
 * passes that id and a pay type to the OnPayListener. If no price with a positive id has been
 * picked, or no listener is set, the pay button just closes the window.
 */
package com.ww.luzhoutong.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.ww.bean.WalletBean;
import com.ww.luzhoutong.R;

import java.util.List;

public class WalletPupupWindow extends PopupWindow implements View.OnClickListener{

	private int width;
	private int height;
	private Context mContext;
	private LayoutInflater inflater;
	private View convertView;
	private ViewPager viewPager;
	private LinearLayout pagerTagLayout;
	private TextView myDou;
	private TextView[] pricesDou;
	private TextView[] pricesMoney;
	private TextView weixinPay;
	private TextView zfbPay;
	private View[] prices=new View[6];
	private OnPayListener payListener;
	private List<WalletBean.Prices> pricesList;
	private int selectId;

	/**
	 * Id of the price last picked. It stays -1 until a slot backed by the list is tapped, and the
	 * pay buttons act only when it is above 0.
	 */
	private int rateId=-1;
	
	/**
	 * 构造
	 * 
	 * @param context
	 */
	public WalletPupupWindow(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		this.convertView = inflater.inflate(R.layout.item_wallet_popup_window,
				null);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高
		setContentView(convertView);
		setTouchable(true);// 设置窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.gift_popup_window_anim);

		initView();
	}

	private void initView() {
		pricesDou =new TextView[6];
		pricesMoney=new TextView[6];
		pricesDou[0]=(TextView) convertView.findViewById(R.id.wallet_price_dou_item1);
		pricesDou[1]=(TextView) convertView.findViewById(R.id.wallet_price_dou_item2);
		pricesDou[2]=(TextView) convertView.findViewById(R.id.wallet_price_dou_item3);
		pricesDou[3]=(TextView) convertView.findViewById(R.id.wallet_price_dou_item4);
		pricesDou[4]=(TextView) convertView.findViewById(R.id.wallet_price_dou_item5);
		pricesDou[5]=(TextView) convertView.findViewById(R.id.wallet_price_dou_item6);
		
		pricesMoney[0]=(TextView) convertView.findViewById(R.id.wallet_price_money_item1);
		pricesMoney[1]=(TextView) convertView.findViewById(R.id.wallet_price_money_item2);
		pricesMoney[2]=(TextView) convertView.findViewById(R.id.wallet_price_money_item3);
		pricesMoney[3]=(TextView) convertView.findViewById(R.id.wallet_price_money_item4);
		pricesMoney[4]=(TextView) convertView.findViewById(R.id.wallet_price_money_item5);
		pricesMoney[5]=(TextView) convertView.findViewById(R.id.wallet_price_money_item6);
		
		prices[0]=convertView.findViewById(R.id.wallet_price_item1);
		prices[1]=convertView.findViewById(R.id.wallet_price_item2);
		prices[2]=convertView.findViewById(R.id.wallet_price_item3);
		prices[3]=convertView.findViewById(R.id.wallet_price_item4);
		prices[4]=convertView.findViewById(R.id.wallet_price_item5);
		prices[5]=convertView.findViewById(R.id.wallet_price_item6);
		
		prices[0].setOnClickListener(this);
		prices[1].setOnClickListener(this);
		prices[2].setOnClickListener(this);
		prices[3].setOnClickListener(this);
		prices[4].setOnClickListener(this);
		prices[5].setOnClickListener(this);
		
		myDou=(TextView) convertView.findViewById(R.id.wallet_dou);
		weixinPay=(TextView) convertView.findViewById(R.id.wallet_weixin_pay_action);
		zfbPay=(TextView) convertView.findViewById(R.id.wallet_zfb_pay_action);
		
		weixinPay.setOnClickListener(this);
		zfbPay.setOnClickListener(this);
		// pricesList is still null on this first call, so nothing is filled until the caller
		// passes a list.
		setPrices(pricesList);
	}
	
	public void setDou(String text){
		myDou.setText(text);
	}
	
	public void setOnPayListener(OnPayListener listener){
		payListener=listener;
	}
	
	public void setPrices(List<WalletBean.Prices> list){
		pricesList=list;
		if(pricesList==null){
			return;
		}
		// Only the first six prices are shown, one per slot. With fewer prices the remaining slots
		// keep their layout text.
		for(int i=0;i<pricesList.size();i++){
			if(i>5){
				break;
			}
			WalletBean.Prices p=pricesList.get(i);
			pricesDou[i].setText(p.getDou()+"豆");
			pricesMoney[i].setText(p.getMoney()+"元");
		}
	}
	
	/**
	 * Every one of the six slots gets highlighted or cleared. rateId changes only when the index
	 * has a price. Tapping a slot past the end of the list highlights it but keeps the earlier
	 * rateId.
	 */
	private void selectPrice(int index){
		for(int i=0;i<prices.length;i++){
			prices[i].setSelected(i == index);
		}
		
		if(pricesList!=null&&index<pricesList.size()){
			WalletBean.Prices p=pricesList.get(index);
			rateId=p.getId();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_price_item1:
			selectPrice(0);
			break;
		case R.id.wallet_price_item2:
			selectPrice(1);
			break;
		case R.id.wallet_price_item3:
			selectPrice(2);
			break;
		case R.id.wallet_price_item4:
			selectPrice(3);
			break;
		case R.id.wallet_price_item5:
			selectPrice(4);
			break;
		case R.id.wallet_price_item6:
			selectPrice(5);
			break;
		// The WeChat button sends pay type 2 and the Alipay button sends 1, as the OnPayListener
		// documents. On a successful call the window stays open.
		case R.id.wallet_weixin_pay_action:
			if(payListener!=null&&rateId>0){
				payListener.onPay(rateId, 2);
			}else{
				dismiss();
			}
			break;
		case R.id.wallet_zfb_pay_action:
			if(payListener!=null&&rateId>0){
				payListener.onPay(rateId, 1);
			}else{
				dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	public interface OnPayListener{
		/**
		 * 
		 * @param payType 1代表支付宝  2代表微信
		 */
		public void onPay(int rateId,int payType);
	}
}
