/*
 * Lets the user pick a province, city and district from three cascading pickers backed by database
 * tables, and writes the confirmed choice into a TextView. show() restores the last confirmed
 * names from the "select_address" preferences, falling back to fixed default names. It then fills
 * each picker from the rows linked to the level above and wires the listeners. Changing the
 * province reloads the cities and then, through the city listener, the districts, so the
 * selectString fields follow the pickers. Confirming saves them and closes the dialog; cancelling
 * discards them.
 */
package com.ww.luzhoutong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.cn.ww.bean.CitiesBean;
import com.cn.ww.bean.DistrictsBean;
import com.cn.ww.bean.ProvincesBean;
import com.cn.ww.db.DBHelper;
import com.ww.luzhoutong.R;
import com.ww.luzhoutong.view.PickerView;
import com.ww.luzhoutong.view.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressDialog {
	private static final String SELECT_ADDRESS = "select_address";

	private DBHelper dbHelper;
	/**
	 * Rows loaded for each level, kept alongside the name lists that the pickers display; each
	 * name list is cleared and refilled on every reload.
	 */
	private List<ProvincesBean> data1;
	private List<String> pData1 = new ArrayList<String>();
	
	private List<CitiesBean> data2;
	private List<String> pData2 = new ArrayList<String>();
	
	private List<DistrictsBean> data3;
	private List<String> pData3 = new ArrayList<String>();
	private TextView textView;
	/**
	 * Current choice at each level; these are the values the confirm button saves.
	 */
	private String selectString1;
	private String selectString2;
	private String selectString3;

	private Context context;
	private AlertDialog ad;
	private SharedPreferences sp;

	public SelectAddressDialog(Context context, TextView view) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		dbHelper = DBHelper.getInstance().initDBHelper(context);
		textView = view;
		sp = context.getSharedPreferences(SELECT_ADDRESS, Context.MODE_PRIVATE);
	}

	public void show() {
		ad.show();
		Window window = ad.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.dialog_select_address);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		final PickerView pickerView1 = (PickerView) window.findViewById(R.id.pickerview1);
		final PickerView pickerView2 = (PickerView) window.findViewById(R.id.pickerview2);
		final PickerView pickerView3 = (PickerView) window.findViewById(R.id.pickerview3);
		Button cancel = (Button) window.findViewById(R.id.pickerview_cancel);
		Button sure = (Button) window.findViewById(R.id.pickerview_sure);
		
		// The keys match those written by the confirm button, so the dialog reopens on the last
		// confirmed address.
		selectString1 = sp.getString("selectString1", "四川省");
		selectString2 = sp.getString("selectString2", "泸州市");
		selectString3 = sp.getString("selectString3", "泸县");
		
		data1 = dbHelper.findAll(ProvincesBean.class);
		pData1.clear();
		for (ProvincesBean provinceBean : data1) {
			pData1.add(provinceBean.getName());
		}
		//设置市级菜单默认显示
		pickerView1.setData(pData1);
		pickerView1.setSelected(selectString1);
		// Cities are looked up by the id of the province row whose name matches the restored
		// province, and they come back ordered by id.
		ProvincesBean pbean = dbHelper.findByOne(ProvincesBean.class, "name='" + selectString1+"'","id");
		data2 = dbHelper.findAllByWhere(
				CitiesBean.class, "pid=" + pbean.getId(),"id");
		pData2.clear();
		for (CitiesBean cbean : data2) {
			pData2.add(cbean.getName());
		}
		pickerView2.setData(pData2);
		pickerView2.setSelected(selectString2);
		//设置镇级菜单默认显示（第一次显示）
		CitiesBean cbean = dbHelper.findByOne(CitiesBean.class,
				"name = '" + selectString2+"'","id");
		// Same chain one level down: the district list comes from the id of the city row named
		// selectString2.
		data3 = dbHelper.findAllByWhere(
				DistrictsBean.class, "cid="+cbean.getId(),"id");
		pData3.clear();
		for (DistrictsBean areasBean : data3) {
			pData3.add(areasBean.getName());
		}
		pickerView3.setData(pData3);
		pickerView3.setSelected(selectString3);
		
		//菜单级联滚动事件
		final onSelectListener cityListener = new onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				//选中第二级菜单时，改变第三级菜单
				selectString2 = text;
				
				// Example: picking a city whose row has id 7 loads the districts with cid=7 into
				// the third picker.
				CitiesBean cbean = dbHelper.findByOne(CitiesBean.class,
						"name = '" + text+"'","id");
				data3.clear();
				data3 = dbHelper.findAllByWhere(
						DistrictsBean.class, "cid="+cbean.getId(),"id");
				pData3.clear();
				for (DistrictsBean areasBean : data3) {
					pData3.add(areasBean.getName());
				}
				pickerView3.setData(pData3);
				// setData shows the first district, so that is the choice now.
				selectString3 = pData3.isEmpty() ? "" : pData3.get(0);
			}
		};
		
		//菜单级联滚动事件
		pickerView1.setOnSelectListener(new onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				//选中第一级菜单时，改变第二级菜单
				selectString1 = text;
				
				// Reloads the cities for the chosen province. cityListener is declared above so
				// that it can be called here to cascade the reload to districts.
				ProvincesBean pbean = dbHelper.findByOne(ProvincesBean.class, "name='" + text+"'","id");
				data2.clear();
				data2 = dbHelper.findAllByWhere(
						CitiesBean.class, "pid=" + pbean.getId(),"id");
				pData2.clear();
				for (CitiesBean cbean : data2) {
					pData2.add(cbean.getName());
				}
				pickerView2.setData(pData2);
				// setData shows the first city, so that is the choice now, and its districts follow.
				if (!pData2.isEmpty())
					cityListener.onSelect(pData2.get(0));
			}
		});
		// The same listener serves both user scrolling on the city picker and the cascade from the
		// province picker.
		pickerView2.setOnSelectListener(cityListener);
		
		//改变第三级菜单数据
		pickerView3.setOnSelectListener(new onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// Only the district picker changes selectString3 here; the cascade above resets it
				// when the district list is reloaded.
				selectString3 = text;
			}
		});
		
		//取消
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		
		//确认
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//把选中的地址放到SharedPreferences文件里
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("selectString1", selectString1);
				editor.putString("selectString2", selectString2);
				editor.putString("selectString3", selectString3);
				// commit() writes synchronously, so the saved choice is stored before the dialog
				// closes.
				editor.commit();
				//改变显示类型
				textView.setText(selectString1 + selectString2 + selectString3);
				ad.dismiss();
			}
		});
	}

	public void dismiss() {
		if (ad.isShowing()) {
			ad.dismiss();
		}

	}
}
