/*
 * Hosts a bottom tab bar and shows one fragment at a time in a single container. onCreate builds
 * the views, loads the first home page, starts ListServiece, starts a polling thread and checks
 * the stored update settings. Every page change goes through switchFragment: it replaces the
 * container's content, can reuse a cached instance from fragments, and keeps backfragments as a
 * newest-first history that handleBack pops. Static flags set from other screens are read in
 * onResume to choose the page to show on return. The polling thread compares stored message ids
 * every two seconds and posts tab-icon changes to the main thread through mHandler.
 */
package com.elrinex.school;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.school_3.R;
import com.elrinex.fragment.BaseFragment;
import com.elrinex.fragment.GuideFragment2;
import com.elrinex.fragment.HomeFragment;
import com.elrinex.fragment.HomeFragmentStyleTwo;
import com.elrinex.fragment.LoginFragment;
import com.elrinex.fragment.MeInfoFragment;
import com.elrinex.fragment.MyFragment2;
import com.elrinex.fragment.ServeFragment2;
import com.elrinex.fragment.ZhaoshengFragment2;
import com.elrinex.serv.ListServiece;
import com.elrinex.util.Const;
import com.elrinex.util.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainActivity2 extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * onResume checks these three flags for -1 in this order, handles only the first match, then
	 * sets it back to 0.
	 */
	protected static int MyCareFlag  = 0; //我的关注跳转标志
	public static int MyCareBackFlag  = 0; //我的关注返回标志
	public static int HomeTitle = 0;//主页广告跳转标志
	
	/**
	 * Set to true by the polling thread when a newer or first message id is found; it is static,
	 * so it outlives this instance.
	 */
	private static boolean MSG_FLAG = false;// 判断通知是否有新消息
	
	/**
	 * Layouts one to five are the clickable tabs wired in initEvent; six to ten are shown only for
	 * the digits in Const.MAIN_BOTTOM_BIGIMG_SHOW and react through onTouch.
	 */
	private LinearLayout layoutFP1, layoutSP2, layoutTP3, layoutFP4, layoutFP5, layoutFP6, layoutSP7, layoutTP8, layoutFP9,layoutFP10; // 底部的布局
	/**
	 * meIB is the sixth button; touches on any of buttons six to ten swap its image between
	 * pressed and normal.
	 */
	private ImageButton iv1, iv2, iv3, iv4, iv5, meIB, iv7, iv8, iv9, iv10; // 底部的图片按钮
	private TextView tv1, tv2, tv3, tv4, tv5; // 底部的五个文字

	private Resources resources; // 定义一个resources
	private MainActivity2 mContext; // 定义一个上下文

	public FragmentManager fManager;

	private FragmentTransaction transaction;

	/**
	 * Reuse cache for switchFragment when isAdd2Cache is true; an instance is added only when no
	 * cached one of its class is found, so it holds at most one per class.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	/**
	 * Page history, newest first: the head is the page on screen and handleBack removes it to show
	 * the next one.
	 */
	private LinkedList<BaseFragment> backfragments = new LinkedList<BaseFragment>();

	private BaseFragment currentFragment;

	private LinearLayout container;

	private long lastBackPress = 0;
	
	private View bottomTitleView;

	/**
	 * Created with the activity on the main thread, so runnables posted from the polling thread
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * volatile so the polling loop sees the false written by onDestroy on another thread.
	 */
	private volatile boolean MSG_THREAD = true;

	/**
	 * onResume:重写Resumer 并且加载页面
	 */
	@Override
	protected void onResume() {
		//我的关注时跳转标志
		if (MyCareFlag  == -1) {
			// Example: MyCareFlag -1 opens ZhaoshengFragment2 with flagTZ=careSchool; it goes into
			// the history but not the cache, so a fresh instance carries the bundle.
			Bundle bundle = new Bundle();
			bundle.putString("flagTZ", "careSchool");
			switchFragment(ZhaoshengFragment2.class, bundle, true, false);
			MyCareFlag=0;
		}else if(MyCareBackFlag==-1){//从我的关注返回
			// Clears every tab highlight; this branch sets none, since MeInfoFragment is shown
			// without a highlighted tab.
			resetView();
			switchFragment(MeInfoFragment.class, null, true, false);
			MyCareBackFlag=0;
		}else if(HomeTitle==-1){//从首页 点广告进入
			// Unhighlights the tabs, then reloads whichever home page the configuration selects.
			resetView();
			isJumpLunBo();
			HomeTitle = 0;
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SysApplication.getInstance().addActivity(this);

		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置标题栏为无标题

		setContentView(R.layout.maintab2);

		resources = getResources(); // 获取resources

		mContext = this; // 获取上下文

		// Must run before initEvent and newThreadMSG: it fills the view fields they use and,
		// through isJumpLunBo, sets currentFragment, which the polling thread's posted runnables
		// read.
		initView(); // 根据id加载页面

		initEvent(); // 添加点击事件

		openService();// 打开service服务
		
		newThreadMSG();//线程-判断抬头有无新信息
		
		initCheckVersion();//检查版本更新
	}
	
	
	/**
	 * 检查版本更新
	 */
	private void initCheckVersion() {

		// An empty stored download address means there is no update; only a toast is shown.
		String downurl = Utils.getString(mContext, "download", "");
		String forceApp = Utils.getString(mContext, "force_app", "");// 0表示非强制升级，其他表示强制升级
		if (downurl.equals("")) {
			Toast.makeText(mContext, "没有更新", Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								// Opens the stored address with ACTION_VIEW, usually in a browser;
								// the button also closes the dialog.
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri.parse(downurl);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
								}
							});
			// Only "0" gives a dialog the user can dismiss with 取消; any other value, empty
			// included, makes it non-cancelable with only the 确定 button.
			if (forceApp.equals("0")) {
				builder.setNegativeButton("取消", null).setTitle("下载更新？");
			} else {
				builder.setTitle("请下载更新，旧的app不可用了").setCancelable(false);
			}
			builder.show();

		}
	}

	/**
	 * 线程-判断抬头有无新信息
	 */
	private void newThreadMSG() {
		// Loops until onDestroy sets MSG_THREAD to false, reading the stored old and new ids on
		// each pass.
		new Thread() {
			@Override
			public void run() {

				// 取出保存的mid、gmid和nmid,并和之前保存的oldMid、oldGmid和oldNmid进行比较
				while (MSG_THREAD) {

					String oldMid = Utils.getString(mContext,
							"serviece_oldMid", "");// 之前保存的oldMid
					String oldGmid = Utils.getString(mContext,
							"serviece_oldGmid", "");// 之前保存的oldGmid
					String oldNmid = Utils.getString(mContext,
							"serviece_oldNmid", "");// 之前保存的oldNmid
					String mid = Utils.getString(mContext, "serviece_mid", "");// 新取出的mid
					String gmid = Utils.getString(mContext, "serviece_gmid", "");// 新取出的gmid
					String nmid = Utils.getString(mContext, "serviece_nmid", "");// 新取出的nmid

					System.out.println("oldMid = " + oldMid + "  oldGmid = "
							+ oldGmid + "   oldNmid = " + oldNmid + "  mid = "
							+ mid + "  gmid = " + gmid + "  nmid = " + nmid);

					// A type counts as new when both ids are non-empty and the old one is
					// numerically smaller, e.g. oldMid "5" and mid "7" gives 5 < 7. A non-numeric
					// value makes parseInt throw, which ends the thread.
					if ((oldMid.length() > 0 && mid.length() > 0 && Integer.parseInt(oldMid) < Integer.parseInt(mid))
							|| (oldGmid.length() > 0 && gmid.length() > 0 && Integer.parseInt(oldGmid) < Integer.parseInt(gmid))
							|| (oldNmid.length() > 0 && nmid.length() > 0 && Integer.parseInt(oldNmid) < Integer.parseInt(nmid))) {
						MSG_FLAG = true;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Runs on the main thread; while MyFragment2 is on screen the
								// second tab keeps its current icon.
								if (currentFragment.getClass() != MyFragment2.class) {
									iv2.setImageResource(R.drawable.consultation_prompt);
								}
								
							}
						});
					} else if ((oldMid.length() == 0 && mid.length() > 0)
							|| (oldGmid.length() == 0 && gmid.length() > 0)
							|| (oldNmid.length() == 0 && nmid.length() > 0)) {
						MSG_FLAG = true;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (currentFragment.getClass() != MyFragment2.class) {
									iv2.setImageResource(R.drawable.consultation_prompt);
								}
								
							}
						});
					}
					// 判断新信息的类型
					if ((oldMid.length() > 0 && mid.length() > 0 && Integer
							.parseInt(oldMid) < Integer.parseInt(mid))
							|| (oldMid.length() == 0 && mid.length() > 0)) {
						// The per-type flags use the same rules as the tests above, so each is set
						// only for the types that changed; this loop only ever sets them to 1.
						MyFragment2.midFlag = 1;

					}

					if ((oldGmid.length() > 0 && gmid.length() > 0 && Integer
							.parseInt(oldGmid) < Integer.parseInt(gmid))
							|| (oldGmid.length() == 0 && gmid.length() > 0)) {
						MyFragment2.gmidFlag = 1;
					}

					if ((oldNmid.length() > 0 && nmid.length() > 0 && Integer
							.parseInt(oldNmid) < Integer.parseInt(nmid))
							|| (oldNmid.length() == 0 && nmid.length() > 0)) {
						MyFragment2.nmidFlag = 1;
					}
					try {

						// Waits 2000 ms between polls; an interrupt is only logged and the loop
						// goes on.
						Thread.sleep(2000);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * onDestroy:重写onDestroy
	 */
	@Override
	protected void onDestroy() {
		//退出service服务
		MSG_THREAD = false;
		// Clearing MSG_THREAD first lets the polling loop end after its current sleep; the service
		// stopped here is the one openService started.
		Intent intent = new Intent(MainActivity2.this, ListServiece.class);
		stopService(intent);

		super.onDestroy();
	}

	/**
	 * openService:打开service服务
	 */
	private void openService() {
		Intent intent = new Intent(MainActivity2.this, ListServiece.class);
		startService(intent);
	}

	public void hideBottomView() {
		bottomTitleView.setVisibility(View.GONE);
		// A new params object with no bottom margin lets the container fill the space the bar
		// used; any rules set on the old params are dropped.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.bottomMargin = 0;
		container.setLayoutParams(lp);

	}

	public void showBottomView() {
		bottomTitleView.setVisibility(View.VISIBLE);
		// hideBottomView took the container's bottom margin; the bar needs it back.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
		// Sets the margin to the bar's height from its layout params, so the container ends just
		// above the bar.
		lp.bottomMargin = bottomTitleView.getLayoutParams().height;
		container.setLayoutParams(lp);
	}

	/**
	 * initView:根据id加载页面
	 */
	public void initView() {
		bottomTitleView = findViewById(R.id.main_bottomtitle);
		fManager = getSupportFragmentManager();
		container = (LinearLayout) findViewById(R.id.main_container);
		layoutFP1 = (LinearLayout) findViewById(R.id.first_pager);
		layoutSP2 = (LinearLayout) findViewById(R.id.second_pager);
		layoutTP3 = (LinearLayout) findViewById(R.id.thread_pager);
		layoutFP4 = (LinearLayout) findViewById(R.id.forth_pager);
		layoutFP5 = (LinearLayout) findViewById(R.id.fifth_pager);
		// 加载第六到第八个按钮的布局
		layoutFP6 = (LinearLayout) findViewById(R.id.six_pager);
		layoutSP7 = (LinearLayout) findViewById(R.id.seven_pager);
		layoutTP8 = (LinearLayout) findViewById(R.id.eight_pager);
		
		// 加载 九个和十个的按钮
		layoutFP9 = (LinearLayout) findViewById(R.id.nine_pager);
		layoutFP10 = (LinearLayout) findViewById(R.id.ten_pager);
		
		// Each digit from 1 to 5 shows one of layouts six to ten, e.g. "13" shows six and eight.
		// Other digits are ignored, and a non-digit character makes parseInt throw.
		String tempFlag = Const.MAIN_BOTTOM_BIGIMG_SHOW ;//原来的配置
		for(int i=0;i<tempFlag.length();i++){
			int temp = Integer.parseInt(tempFlag.charAt(i)+"");
			switch (temp) {
			case 1:
				layoutFP6.setVisibility(View.VISIBLE);
				break;
			case 2:
				layoutSP7.setVisibility(View.VISIBLE);
				break;
			case 3:
				layoutTP8.setVisibility(View.VISIBLE);
				break;
			case 4:
				layoutFP9.setVisibility(View.VISIBLE);
				break;
			case 5:
				layoutFP10.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
		iv1 = (ImageButton) findViewById(R.id.first_pager_img);
		iv2 = (ImageButton) findViewById(R.id.second_pager_img);
		iv3 = (ImageButton) findViewById(R.id.thread_pager_img);
		iv4 = (ImageButton) findViewById(R.id.forth_pager_img);
		iv5 = (ImageButton) findViewById(R.id.fifth_pager_img);
		// 加载第六到第八个按钮
		meIB = (ImageButton) findViewById(R.id.six_pager_img);
		iv7 = (ImageButton) findViewById(R.id.seven_pager_img);
		iv8 = (ImageButton) findViewById(R.id.eight_pager_img);
		
		// 加载 九个和十个的按钮
		iv9 = (ImageButton) findViewById(R.id.nine_pager_img);
		iv10 = (ImageButton) findViewById(R.id.ten_pager_img);
		
		// 添加按钮下拉 点击事件
		meIB.setOnTouchListener(this);
		iv7.setOnTouchListener(this);
		iv8.setOnTouchListener(this);
		
		// 添加按钮下拉 点击事件
		iv9.setOnTouchListener(this);
		iv10.setOnTouchListener(this);
		
		tv1 = (TextView) findViewById(R.id.first_pager_tv);
		tv2 = (TextView) findViewById(R.id.second_pager_tv);
		tv3 = (TextView) findViewById(R.id.thread_pager_tv);
		tv4 = (TextView) findViewById(R.id.forth_pager_tv);
		tv5 = (TextView) findViewById(R.id.fifth_pager_tv);

		// Highlights the home tab before the first page loads, because isJumpLunBo does not change
		// highlights.
		iv1.setImageResource(R.drawable.icon_home_pre);
		tv1.setTextColor(resources.getColor(R.color.mainbottom_color_pre));
		isJumpLunBo();// 根据配置判断采用哪个首页来加载
	}

	/**
	 * 根据配置判断采用哪个首页来加载
	 */
	public void isJumpLunBo() {
		// Style two is switched to without caching, so it is rebuilt each time; HomeFragment is
		// cached and reused.
		if (Const.IS_LUNBO_STYLE) {
			switchFragment(HomeFragmentStyleTwo.class, null, true, false);

		} else {
			switchFragment(HomeFragment.class, null, true, true);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// 添加我的按钮下拉点击事件
		case R.id.six_pager_img:
			// The page changes on ACTION_DOWN, not when the finger lifts; ACTION_UP only restores
			// the icon.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				meIB.setImageResource(R.drawable.me_icon_press);
				resetView();
				isJumpLunBo();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				meIB.setImageResource(R.drawable.me_icon);
			}
			break;

		case R.id.seven_pager_img:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				meIB.setImageResource(R.drawable.me_icon_press);
				resetView();
				switchFragment(MyFragment2.class, null, true, true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				meIB.setImageResource(R.drawable.me_icon);
			}
			break;

		case R.id.eight_pager_img:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				meIB.setImageResource(R.drawable.me_icon_press);
				resetView();
				switchFragment(MeInfoFragment.class, null, true, true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				meIB.setImageResource(R.drawable.me_icon);
			}
			break;
		case R.id.nine_pager_img:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				meIB.setImageResource(R.drawable.me_icon_press);
				resetView();
				switchFragment(GuideFragment2.class, null, true, true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				meIB.setImageResource(R.drawable.me_icon);
			}
			break;
		case R.id.ten_pager_img:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				meIB.setImageResource(R.drawable.me_icon_press);
				resetView();
				switchFragment(ServeFragment2.class, null, true, true);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				meIB.setImageResource(R.drawable.me_icon);
			}
			break;
		default:
			break;
		}

		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	/**
	 * onClick:底部按钮点击切换页面
	 */
	@Override
	public void onClick(View v) {
		// Clears all five tabs first, so only the tab set in the matching case stays highlighted.
		resetView();

		switch (v.getId()) {
		case R.id.first_pager: // 首页
			iv1.setImageResource(R.drawable.icon_home_pre);
			tv1.setTextColor(resources.getColor(R.color.mainbottom_color_pre));
			isJumpLunBo();
			break;

		case R.id.second_pager: // 招生
			iv2.setImageResource(R.drawable.icon_zhaosheng_pre);
			tv2.setTextColor(resources.getColor(R.color.mainbottom_color_pre));
			// MyFragment2 is not cached here, so the second tab builds a new instance unless it is
			// already on screen.
			switchFragment(MyFragment2.class, null, true, false);
			break;

		case R.id.thread_pager: // 我的
			iv3.setImageResource(R.drawable.icon_wo_pre);
			tv3.setTextColor(resources.getColor(R.color.mainbottom_color_pre));

			switchFragment(MeInfoFragment.class, null, true, false);
			break;

		case R.id.forth_pager: // 攻略
			iv4.setImageResource(R.drawable.icon_guide_pre);
			tv4.setTextColor(resources.getColor(R.color.mainbottom_color_pre));
			switchFragment(GuideFragment2.class, null, true, false);
			break;

		case R.id.fifth_pager: // 服务
			iv5.setImageResource(R.drawable.icon_serve_pre);
			tv5.setTextColor(resources.getColor(R.color.mainbottom_color_pre));
			switchFragment(ServeFragment2.class, null, true, false);
			break;
		default:
			break;
		}

	}

	/**
	 * Highlights home without changing the page; setBottomLan below has the same body.
	 */
	public void resetBottomView() {
		resetView();
		iv1.setImageResource(R.drawable.icon_home_pre);
		tv1.setTextColor(resources.getColor(R.color.mainbottom_color_pre));

	}
	
	public void setBottomLan(){
		resetView();
		iv1.setImageResource(R.drawable.icon_home_pre);
		tv1.setTextColor(resources.getColor(R.color.mainbottom_color_pre));
	}

	/**
	 * initEvent:初始化添加点击事件
	 */
	private void initEvent() {
		layoutFP1.setOnClickListener(this);
		layoutSP2.setOnClickListener(this);
		layoutTP3.setOnClickListener(this);
		layoutFP4.setOnClickListener(this);
		layoutFP5.setOnClickListener(this);
	}

	/**
	 * resetView:恢复五个按钮至初始状态
	 */
	private void resetView() {

		iv1.setImageResource(R.drawable.icon_home_nor);
		iv2.setImageResource(R.drawable.icon_zhaosheng_nor);
		iv3.setImageResource(R.drawable.icon_wo_nor);
		iv4.setImageResource(R.drawable.icon_guide_nor);
		iv5.setImageResource(R.drawable.icon_serve_nor);

		tv1.setTextColor(resources.getColor(R.color.mainbottom_color_nor));
		tv2.setTextColor(resources.getColor(R.color.mainbottom_color_nor));
		tv3.setTextColor(resources.getColor(R.color.mainbottom_color_nor));
		tv4.setTextColor(resources.getColor(R.color.mainbottom_color_nor));
		tv5.setTextColor(resources.getColor(R.color.mainbottom_color_nor));
	}

	public void switchFragment(Class<? extends BaseFragment> clzz,
			Bundle bundle, boolean isAdd2BackStack, // 添加到backStack
			boolean isAdd2Cache // 添加到fragments
	) {
		// A null class does nothing.
		if (clzz == null) {
			return;
		}

		// Switching to the page already shown does nothing, even when a different bundle is
		// passed.
		if (currentFragment != null && currentFragment.getClass() == clzz) {
			return;
		}
		BaseFragment theBaseFragment = null;
		boolean hasInList = false;
		// The cache is searched only when isAdd2Cache is true; the loop keeps the last instance
		// whose class matches.
		if (fragments != null && fragments.size() > 0 && isAdd2Cache) {
			for (BaseFragment f : fragments) {
				if (clzz == f.getClass()) {
					theBaseFragment = f;
					hasInList = true;
				}
			}
		}

		if (theBaseFragment == null) {
			try {
				// Needs a public no-argument constructor; a failure is only logged and
				// theBaseFragment stays null.
				theBaseFragment = clzz.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (bundle != null) {
			// Arguments are set on a cached instance as well as on a new one.
			theBaseFragment.setArguments(bundle);
		}

		this.transaction = fManager.beginTransaction();
		this.transaction.replace(R.id.main_container, theBaseFragment);
		this.transaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// commit schedules the replacement to run later on the main thread instead of doing it at
		// once.
		this.transaction.commit();

		if (isAdd2BackStack) {
			// The history is cleared when the current or target page is one of the five listed tab
			// pages, unless the target is ZhaoshengFragment2. Example: Home to GuideFragment2
			// leaves [Guide]; Guide to ZhaoshengFragment2 leaves [Zhaosheng, Guide], so back
			// returns to Guide.
			if (currentFragment != null
					&& (currentFragment.getClass() == HomeFragment.class
							|| currentFragment.getClass() == GuideFragment2.class
							|| currentFragment.getClass() == MyFragment2.class
							|| currentFragment.getClass() == MeInfoFragment.class
							|| currentFragment.getClass() == ServeFragment2.class
							|| clzz == MyFragment2.class
							|| clzz == GuideFragment2.class
							|| clzz == HomeFragment.class
							|| clzz == MeInfoFragment.class 
							|| clzz == ServeFragment2.class
							)
					&& clzz != ZhaoshengFragment2.class) {

				backfragments.clear();
			}

			System.out.println("backfragments == " + backfragments.size());
			// 遍历 LinkedList 找出和theBaseFragment相同的 fragment
			// 并且记录在LinkedList中的位置 去掉重复 放置在LinkedList头部
			int index = -1 ;
			boolean hasDuplicateFragment = false ;
			for(BaseFragment f : backfragments){
				index ++ ;
				if(f.getClass().equals(theBaseFragment.getClass())){
					hasDuplicateFragment = true ;
					break ;
				}
			}
			// 如果存在 并且在联表中位置
			if(hasDuplicateFragment && index >= 0 && index < backfragments.size()){
				backfragments.remove(index);
			}
			
			backfragments.addFirst(theBaseFragment);
		}

		// Only a new instance is added to the cache, so a reused one is never stored twice.
		if (!hasInList && isAdd2Cache) {
			fragments.add(theBaseFragment);
		}

		// Updated even when the page stays out of the history, so the same-page check at the top
		// always compares against the page on screen.
		currentFragment = theBaseFragment;
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * handleBack:处理返回键
	 */
	public void handleBack() {

		if (currentFragment != null) {
			// Tells the page that is leaving before the history changes.
			currentFragment.onBeSwitched();
		}
		// 直接返回
		if (backfragments != null && backfragments.size() > 1) {
			backfragments.removeFirst();
			currentFragment = backfragments.getFirst();
			this.transaction = fManager.beginTransaction();
			this.transaction.replace(R.id.main_container, currentFragment);
			this.transaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			this.transaction.commit();
			if (lastBackPress != 0) {
				lastBackPress = 0;
			}
		} else {

			// With one entry or none, LoginFragment goes back to the home page; any other page
			// asks before SysApplication exits the app.
			if (currentFragment.getClass() == LoginFragment.class) {
				isJumpLunBo();
			} else {

				new AlertDialog.Builder(mContext)
						.setTitle("是否退出应用程序！")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										SysApplication.getInstance().exit();
									}
								}).setNegativeButton("否", null).show();
			}
		}
	}
}
