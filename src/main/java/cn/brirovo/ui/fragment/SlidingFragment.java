/*
 * Builds the side menu. onCreateView inflates the layout, then initView binds the rows and makes
 * this fragment their click listener. initItem shows the PC connection state and the version row,
 * and resetDowncount shows a badge with the number of stored downloads. The version row compares a
 * version code saved in the "market_info" preferences with the installed package's code.
 * reSetVersionView must run before onClick, because it loads shareP and both codes that the update
 * branch reads. A click opens another activity or the system settings app, or starts UpdateService
 * and switches the version row to an animated updating state.
 */
package cn.brirovo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.ui.activity.AboutActivity;
import cn.brirovo.ui.activity.AdviceActivity;
import cn.brirovo.ui.activity.DownloadManagerActivity;
import cn.brirovo.ui.activity.RushCourseActivity;
import cn.brirovo.ui.activity.SettingActivity;
import cn.brirovo.utils.UpdateService;

import com.qitu.app.QituApp;
import com.qitu.market.R;

import java.util.List;

/**
 * 
 * Description 侧滑菜单
 *
 */
public class SlidingFragment extends Fragment implements View.OnClickListener{

	private View view;
	private RelativeLayout usb_debug;
	private ImageView pc_image;
	private TextView pc_right;

	private RelativeLayout rush_course;
	private RelativeLayout qitu_about;
	private RelativeLayout download_manage;
	private RelativeLayout setting;
	private RelativeLayout advice;
	private LinearLayout versionlayoutlast;
	private LinearLayout versionlayoutupdate;
	private LinearLayout versionlayoutupdating;
	private ImageView downlade_anim_src;
	
	private TextView download_text;
	
	private TextView versionnumber_text;
	private SharedPreferences shareP;
	
	private int lastVersionCode;
	private int currentVersionCode;
	private RelativeLayout version_upddate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		 view = inflater.inflate(R.layout.fragment_sliding,null);
		 initView();
		 initItem();
		 resetDowncount();
		 return view;
	}
	
	public void initView(){
		
		versionlayoutlast=(LinearLayout) view.findViewById(R.id.versionlayoutlast);
		versionlayoutupdate=(LinearLayout) view.findViewById(R.id.versionlayoutupdate);
		versionlayoutupdating=(LinearLayout) view.findViewById(R.id.versionlayoutupdating);
		
		versionnumber_text=(TextView) view.findViewById(R.id.versionnumber_text);
		
		usb_debug=(RelativeLayout) view.findViewById(R.id.usb_debug);
		pc_image=(ImageView) view.findViewById(R.id.pc_image);
		pc_right=(TextView) view.findViewById(R.id.pc_right);
		download_text=(TextView) view.findViewById(R.id.download_text);
		

		rush_course=(RelativeLayout) view.findViewById(R.id.rush_course);
		qitu_about=(RelativeLayout) view.findViewById(R.id.qitu_about);
		download_manage=(RelativeLayout) view.findViewById(R.id.download_manage);
		setting=(RelativeLayout) view.findViewById(R.id.setting);
		advice=(RelativeLayout) view.findViewById(R.id.advice);
		version_upddate=(RelativeLayout) view.findViewById(R.id.version_upddate);
		
		
		download_manage.setOnClickListener(this);
		rush_course.setOnClickListener(this);
		qitu_about.setOnClickListener(this);
		setting.setOnClickListener(this);
		advice.setOnClickListener(this);
		version_upddate.setOnClickListener(this);
		usb_debug.setOnClickListener(this);
		
		
	}
	/**
	 * Lets the host refresh the connection row later with the same two states initItem sets at
	 * creation. True shows the PC icon and 已连接 (connected); false hides the icon, keeping its
	 * space, and shows 未连接 (not connected). is_connect must not be null, because it is unboxed.
	 */
	public void reSetpc_connect(Boolean is_connect){
		if(is_connect){
			pc_image.setVisibility(View.VISIBLE);
			pc_right.setText("已连接");
		}else{
			pc_image.setVisibility(View.INVISIBLE);
			pc_right.setText("未连接");
		}
	}

	
	public void initItem(){
		// The shared static flag is read once, when the view is created, so the row only changes
		// afterwards if reSetpc_connect is called.
		if(QituApp.connect){//判断是否连接transfer
			pc_image.setVisibility(View.VISIBLE);
			pc_right.setText("已连接");
		}else{
			pc_image.setVisibility(View.INVISIBLE);
			pc_right.setText("未连接");
		}
		reSetVersionView();
	}
	
	
	public void reSetVersionView(){
		shareP = getActivity().getSharedPreferences("market_info", Context.MODE_PRIVATE);
		 // A missing key gives 0, so when no version has been stored the no-update branch is
		 // taken.
		 lastVersionCode = shareP.getInt("versioncode", 0);
		
		 // If the lookup throws, currentVersionCode keeps its prior value, which is 0 on the first
		 // call.
		 try {
			currentVersionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// For example, a stored code of 12 against an installed 10 shows the update layout with
		// the stored version name; an equal or lower stored code shows the up-to-date layout.
		if(lastVersionCode>currentVersionCode){//有新版本
			String lastVersionName = shareP.getString("versionname", null);
			versionlayoutupdate.setVisibility(View.VISIBLE);
			versionlayoutlast.setVisibility(View.GONE);
			versionnumber_text.setText(lastVersionName);
		}else{//无新版本
			versionlayoutlast.setVisibility(View.VISIBLE);
			versionlayoutupdate.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts the entries from Dao whose name contains "apk" anywhere, so "demo.apk" counts once
	 * and a name without it is skipped. A count of zero hides the badge rather than showing 0.
	 */
	public void resetDowncount(){
		int count = 0;
		List<DownloadEntity> entities = Dao.getInstance(getActivity()).getInfos(null);
		if (entities!=null&&entities.size()>0) {
		  for (DownloadEntity downloadEntity : entities) {
			  System.out.println("===="+downloadEntity.getName());
			if ((downloadEntity.getName()).indexOf("apk")>-1) {
				count++;
			}
		  }
		}
		if(count>0){
			download_text.setText(count+"");
			download_text.setVisibility(View.VISIBLE);
		}else{
			download_text.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.usb_debug:
			// Launches the system settings app if a launch intent exists for it; otherwise the
			// click does nothing.
			Intent intent=getActivity().getPackageManager().getLaunchIntentForPackage("com.android.settings");
			if(intent!=null){
				getActivity().startActivity(intent);
			}
			break;
		case R.id.download_manage:
			startActivity(new Intent(getActivity(),DownloadManagerActivity.class));
			break;
		case R.id.rush_course:
			startActivity(new Intent(getActivity(),RushCourseActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(),SettingActivity.class));
			break;
		case R.id.version_upddate:
			// Repeats the comparison from reSetVersionView on the codes it cached, so the click
			// does nothing when no newer version was found. It passes the app name and the stored
			// "url" to UpdateService, swaps the update layout for the updating one and starts the
			// frame animation, which needs the icon's background to be an AnimationDrawable.
			if(lastVersionCode>currentVersionCode){
				Intent updateIntent = new Intent(getActivity(),UpdateService.class);
				updateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
				updateIntent.putExtra("url", shareP.getString("url", null));
				getActivity().startService(updateIntent);
				versionlayoutupdate.setVisibility(View.GONE);
				versionlayoutupdating.setVisibility(View.VISIBLE);
				downlade_anim_src=(ImageView) view.findViewById(R.id.downlade_anim_src);
				AnimationDrawable anim = (AnimationDrawable) downlade_anim_src.getBackground();
				anim.start();
			}

			
			break;
		case R.id.qitu_about:
			startActivity(new Intent(getActivity(),AboutActivity.class));
			break;
		case R.id.advice:
			startActivity(new Intent(getActivity(),AdviceActivity.class));
			break;
		}
	}
	
}
