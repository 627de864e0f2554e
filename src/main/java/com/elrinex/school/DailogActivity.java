/*
 * Presents a search form whose name field and three tap-to-pick fields are collected into a
 * four-slot array and sent to SearchResultActivity as one "#"-joined string. A tap on a picker
 * field first dismisses any open popup. showPickerPopup then builds a PopupWindow holding a
 * ListView, backed by MyPopAdapter over one of three fixed string lists. Picking a row stores the
 * value in mSearchData, writes it into the tapped TextView and closes the popup. mPopPicker is the
 * single shared popup slot, and null means no popup is open. The close button, and any touch the
 * activity receives that no view consumed, finish the activity.
 */
package com.elrinex.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.king.school_3.R;

import java.util.ArrayList;

public class DailogActivity extends Activity 
{

	/**
	 * The one picker popup this activity may show; the item-click handler and each field's click
	 * handler set it back to null after dismissing it.
	 */
	private PopupWindow mPopPicker;
	/**
	 * Points at this activity so inner listeners and the adapter can use it as a Context without
	 * the qualified this.
	 */
	private DailogActivity  main;
	ArrayList<String> mProvinces = new ArrayList<String>();  
	ArrayList<String> mTypes = new ArrayList<String>();
	ArrayList<String> mClassTypes = new ArrayList<String>();
	private MyPopAdapter myPopAdapter;
	
	
	/**
	 * Slot 0 is the typed name, and slots 1 to 3 hold the picked province, type and level; a slot
	 * stays null until its picker is used.
	 */
	private String[] mSearchData = new String[4];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindow_search);
		this.main = this;
		
		// Each list belongs to this instance and starts empty, so the size checks fill it exactly
		// once and keep a repeated call from appending duplicates.
		if(mProvinces.size() <= 0)
			initProvince();
		
		if(mTypes.size() <= 0)
			initType();
		
		if(mClassTypes.size() <= 0)
			initClassTypes();
		
		
		final EditText etName = (EditText) findViewById(R.id.name_school);
		
		
		final TextView etProvice = (TextView) findViewById(R.id.search_provice);
		// The open popup is dismissed and cleared first, because showPickerPopup builds a new popup
		// only when mPopPicker is null. Without this, the list from the previous picker would be
		// shown again.
		etProvice.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {  
				if (mPopPicker!= null) {
					mPopPicker.dismiss();
					mPopPicker = null;
				}
				showPickerPopup(v,0);
			}  
		});  
		
		TextView etType = (TextView) findViewById(R.id.search_type);
		etType.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {  
				if (mPopPicker!= null) {
					mPopPicker.dismiss();
					mPopPicker = null;
				}
				showPickerPopup(v,1);
			}  
		});
		
		TextView etClassType = (TextView) findViewById(R.id.search_classtype);
		etClassType.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {  
				if (mPopPicker!= null) {
					mPopPicker.dismiss();
					mPopPicker = null;
				}
				showPickerPopup(v,2);
			}  
		});
		
		
		
		Button searchBN = (Button)findViewById(R.id.search_btn);
		// The name field travels as the button's tag, so the click handler reads it back through
		// getTag instead of capturing it.
		searchBN.setTag(etName);
		searchBN.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				EditText et = (EditText)v.getTag();
				mSearchData[0] = et.getText().toString();
				
				Intent intent = new Intent(main,SearchResultActivity.class);
				// The four slots are joined with "#": a name "X" with only a province picked gives
				// "X#北京#null#null", because string concatenation renders a null slot as null.
				intent.putExtra("shuzu_params", 
						(mSearchData[0] + "#" +
						 mSearchData[1] + "#" +
						 mSearchData[2] + "#" +
						 mSearchData[3]));
					main.startActivity(intent);
			}
			
		});
		
		
		Button closeBN = (Button)findViewById(R.id.close_btn);
		closeBN.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		

	}
	

	/**
	 * Reached only by touches that no child view consumed, so tapping an empty area of the layout
	 * closes the form.
	 */
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		finish();
	    return true;  
	}
	
	
	//初始化院校层次字段
	private void initClassTypes()
	{
		mClassTypes.add("985");
		mClassTypes.add("211");
		mClassTypes.add("普通");
		mClassTypes.add("高职");
		mClassTypes.add("独立学院");
		mClassTypes.add("其他");
		
	}  
	private void initType()
	{
		mTypes.add("综合类");
		mTypes.add("理工类");
		mTypes.add("语言类");
		mTypes.add("艺术类");
		mTypes.add("农林类");
		mTypes.add("名族类");
		mTypes.add("医药类");
		mTypes.add("师范类");
		mTypes.add("财经类");
		mTypes.add("体育类");
		mTypes.add("政法类");
		mTypes.add("军事类");
		mTypes.add("其他");
	}  
	private void initProvince()
	{
		mProvinces.add("北京");
		mProvinces.add("上海");
		mProvinces.add("天津");
		mProvinces.add("重庆");
		mProvinces.add("河北");
		mProvinces.add("河南");
		mProvinces.add("湖北");
		mProvinces.add("湖南");
		mProvinces.add("山东");
		mProvinces.add("山西");
		mProvinces.add("广东");
		mProvinces.add("广西");
		mProvinces.add("江苏");
		mProvinces.add("江西");
		mProvinces.add("青海");
		mProvinces.add("西藏");
		mProvinces.add("新疆");
		mProvinces.add("内蒙古");
		mProvinces.add("宁夏");
		mProvinces.add("辽宁");
		mProvinces.add("吉林");
		mProvinces.add("黑龙江");
		mProvinces.add("甘肃");
		mProvinces.add("贵州");
		mProvinces.add("四川");
		mProvinces.add("陕西");
		mProvinces.add("浙江");
		mProvinces.add("福建");
		mProvinces.add("安徽");
		mProvinces.add("台湾");
		mProvinces.add("海南");
		mProvinces.add("云南");
		mProvinces.add("澳门");
		mProvinces.add("香港");
	}    

	/**
	 * flag must be 0, 1 or 2. It picks the list, the popup height (500, 400 or 300 px) and the
	 * slot mSearchData[flag + 1]. Any other value leaves mPopPicker unset.
	 */
	private void showPickerPopup(View parent, final int flag) {  

		// A non-null popup is reused as is and only reshown; the field listeners clear it first,
		// so each tap here builds a fresh one.
		if (mPopPicker== null) {

			
			// The popup content is inflated with no parent, so it becomes the popup's own root
			// view.
			LayoutInflater layoutInflater = (LayoutInflater) main.getSystemService(LAYOUT_INFLATER_SERVICE);  
			final View view = layoutInflater.inflate(R.layout.my_popwindow_sch_info, null);
			
			
			ListView mListView = (ListView)view.findViewById(R.id.popwindow_mylv);        
			
			switch(flag)
			{
			case 0:
				myPopAdapter = new MyPopAdapter(mProvinces);
				break;
			case 1:
				myPopAdapter = new MyPopAdapter(mTypes);
				break;
			case 2:
				myPopAdapter = new MyPopAdapter(mClassTypes);
				break;
			}
			
			
			mListView.setAdapter(myPopAdapter);
			mListView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView,
				int position, long id) {
				// The popup is closed and cleared before the value is stored, so the next field
				// tap starts from an empty slot.
				mPopPicker.dismiss();
				mPopPicker = null;
				mSearchData[flag+1] = (String)myPopAdapter.getItem(position);
				// parent is the field that opened this picker, so the chosen text is shown in that
				// same field.
				TextView tv = (TextView)parent;
				tv.setText(mSearchData[flag+1]);
				}

			});


			// Set size according to currently screen width and height  
			DisplayMetrics dm = new DisplayMetrics();  
			main.getWindowManager().getDefaultDisplay().getMetrics(dm);  
			// Popup width is 84 percent of the screen width, cut to an int: a 1080 px wide screen
			// gives (int) 907.2 = 907 px.
			final int mScreenW = dm.widthPixels;  
			
			
			switch(flag)
			{
			case 0:
				mPopPicker = new PopupWindow(view,  
						(int) (mScreenW * 0.84),  
						500, true);
				break;
			case 1:
				mPopPicker = new PopupWindow(view,  
						(int) (mScreenW * 0.84),  
						400, true);
				break;
			case 2:
				mPopPicker = new PopupWindow(view,  
						(int) (mScreenW * 0.84),  
						300, true);
				break;
			}
		}  

		// The popup was created focusable already; focus lets the list receive the taps and the
		// back key while it is open.
		mPopPicker.setFocusable(true);  
		mPopPicker.setOutsideTouchable(false);
		mPopPicker.setBackgroundDrawable(new BitmapDrawable());  
		mPopPicker.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  

		// Anchors the popup just below the tapped field.
		mPopPicker.showAsDropDown(parent);  
		mPopPicker.setOnDismissListener(new OnDismissListener() {  
			@Override
			public void onDismiss() {  
			}  
		});  
		// Returning false lets every touch go on to the popup's normal handling.
		mPopPicker.setTouchInterceptor(new OnTouchListener() {  
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return false;
			}  
		});  
	} 
	
	/**
	 * Backs the picker ListView with the list passed in, held by reference, and recycles row views
	 * through a ViewHolder.
	 */
	class MyPopAdapter extends BaseAdapter{
		
		private ArrayList<String> mArrayList;
		
		public MyPopAdapter(ArrayList<String> list)
		{
			mArrayList = list;
		}
		
		public int getCount() {
			return mArrayList.size();
		}
		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so callers have to go by position rather than by id.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder mHolder;
			// A new row view is inflated only when the ListView has none to recycle; the holder
			// stored as its tag saves the findViewById lookup on reuse.
			if(convertView == null)
			{
				mHolder = new ViewHolder();
				convertView = View.inflate(main, R.layout.my_popwindow_lv_adapter, null);
				mHolder.myTextView = (TextView)convertView.findViewById(R.id.mypopwindow_lv_tv);
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (ViewHolder)convertView.getTag();
			}
			
			mHolder.myTextView.setText(mArrayList.get(position));
			
			return convertView;
		}
		
		class ViewHolder{
			TextView	myTextView;
		}
		
		
	
	}
}
