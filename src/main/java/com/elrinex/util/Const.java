/*
 * Holds app-wide settings as static fields: fixed identifiers and endpoints, a cache directory on
 * external storage, the current school identity seeded from defaults, and mutable flags and sizes.
 * The non-final fields are process-wide shared state that any code may read or reassign, with no
 * synchronization.
 */
package com.elrinex.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * Static fields initialize in declaration order when the class first loads, and the school fields
 * further down rely on that order because they read values declared above them.
 */
public class Const {





	/**
	 * 认证的字符串
	 */
	public static final String DESCRIPTOR = "com.umeng.share";

	public static final String appsecret = "YOUR_APP_SECRET";
	/**
	 * 摇一摇数据更新的链接地址
	 */
	public static final String satrturl = "http://gate.example/redirect.php";
	/**
	 * 缓存文件用条目
	 */
	public static final String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * The trailing separator lets callers append a file name directly. For example, if external
	 * storage is /storage/emulated/0, the value is /storage/emulated/0/school/. SDCard is read
	 * once at class load, so later changes to storage are not picked up.
	 */
	public static String CATCH_DIRECTORY = SDCard + File.separator+"school"+File.separator;

	/**
	 * app的唯一标识
	 */
	public static String APP = "3";
	/**
	 * 区域的ID
	 */
	public static String APP_ID = "934";

	/**
	 * 区域的Name
	 */
	public static String APP_NAME = "示例学校";

	/**
	 * app的Icon
	 */
	public static String APP_ICON =null;
	/**
	 * 上一个版本的appID
	 */
	public static final String old_APP = "3";
	/**
	 * 上一个版本的区域的ID
	 */
	public static final String old_APP_ID = "934";
	/**
	 * 上一个版本的区域的Name
	 */
	public static final String old_APP_NAME = "示例学校";

	/**
	 * 上一个版本的app的Icon
	 */
	public static final String old_APP_ICON =null;

	/**
	 * Takes the value APP holds at class load ("3"). Reassigning APP later does not change
	 * schoolid.
	 */
	public static String schoolid = Const.APP;// xx的app标识numberID

	public static String schoolName = Const.APP_NAME;
	/**
	 * Starts as null because APP_ICON is null, so readers must handle a missing icon.
	 */
	public static String schoolIcon = Const.APP_ICON;

	/**
	 * Holds APP_ID ("934"), which is not the same as schoolid. schoolid holds APP ("3").
	 */
	public static String school_id = Const.APP_ID;

	/**
	 * 是否续传的flag
	 */
	public static boolean flag = false;
	/**
	 * 是否是动画的flag
	 */
	public static boolean animFlag = true;
	/**
	 * me点击刷新的flag
	 */
	public static boolean meRefreshFlag = false;

	/**
	 * 是否是摇一摇的activity
	 */
	public static Activity activity = null;

	/**
	 * 下载的标识
	 */
	public static int DOWNLOAD_FLAG = 0;

	/**
	 * MAIN的标识
	 */

	public static int MainFlag = 0;
	/**
	 * home的加载更多是数据
	 */
	public static int LoadMoreDataSize = 10;
	/**
	 * 选校的加载更多是数据数据
	 */

	public static int loadN = 10;

	/**
	 * home的列表切换的高度
	 */
	public static int HomeSwitchLenth = 120;

	/**
	 * 选校的列表切换的高度
	 */

	public static int ZhaoSwitchLenth = 150;

	/**
	 * 是否显示头部的文字
	 */

	public static boolean SHOW_TOP_TITLE= true;

	/**
	 * home 页面的列表的列表数
	 */
	public static final int listviewsize = 20;




	/**
	 * 是否采用滑动菜单的动画
	 */

	public static boolean SLIDE_ANIMA_FLAG = false;


	/**
	 *模版的类型
	 */
	public static int  HOME_STYLE_FLAG = 1;

	/*
	  * 轮播的个数
	  */
	public static final String ImgListSize = "5";


	/*
		 * 推图列表条目的个数
		 */
	public static final String listsize = "10";

	/**
	 * 第四版本 是否是新浪微博样式
	 *
	 */
	public static boolean HOME_STYLE_FORTH_FLAG = true;
	/**
	 * Home界面底部的大图的显示条数
	 */
	public static String  MAIN_BOTTOM_BIGIMG_SHOW = "3";
	public static final String pswsecret = "YOUR_PASSWORD_SECRET";

	/**
	 * 分割线的获取
	 **/
	public static boolean DRIVER_LINE=false;
	
	/**
	 * 轮播的样式
	 **/
	public static boolean IS_LUNBO_STYLE=false;
	
	/**
	 * webURL
	 **/
	public static String WEB_LINKING="http://app4.test.example";
	
	/**
	 * 大图开关
	 **/
	public static boolean  SHOW_BIGIMG=false;
}
