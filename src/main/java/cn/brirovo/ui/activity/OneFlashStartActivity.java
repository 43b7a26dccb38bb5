/*
 * Hosts the flashing steps as fragments swapped into the fl_flashphone container. initView picks
 * the first page in this order: the recovery page if ok.text exists in the download directory,
 * otherwise the warning page until the "warring" preference is true, otherwise the default page on
 * a rooted system or the root page if not rooted. The public switch methods and the mLocalRomInfo
 * getter and setters let the hosted fragments change page and share the selected ROM's details.
 */
package cn.brirovo.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.model.RomItem;
import cn.brirovo.ui.fragment.FlashBackFragmetn;
import cn.brirovo.ui.fragment.FlashReconveryFragment;
import cn.brirovo.ui.fragment.FlashRomFragment;
import cn.brirovo.ui.fragment.RootFragment;
import cn.brirovo.ui.fragment.WarringFragment;
import cn.brirovo.utils.IsRoot;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.io.File;

public class OneFlashStartActivity extends FragmentActivity{

	private ImageView mImg_back;
	private FlashBackFragmetn mFirstFragmetn;
	private FragmentManager fm;
	private FragmentTransaction transaction;
	private LocalRomInfo mLocalRomInfo;
	private FlashRomFragment mRomFragment;
	
	
	private FlashReconveryFragment mFlashReconveryFragment;

	public LocalRomInfo getmLocalRomInfo() {
		return mLocalRomInfo;
	}
	//设置rom其他信息
	public void setmLocalRomInfo(LocalRomInfo mLocalRomInfo) {
		this.mLocalRomInfo = mLocalRomInfo;
	}
	//设置ROM相关信息(本地ROM列表的条目)
	public void setRomInfo(RomItem item) {
		LocalRomInfo info = new LocalRomInfo();
		info.setRId(item.getId());
		info.setFileName(item.getFileName());
		info.setRomPath(item.getFilePath());
		info.setSize(item.getSize());
		info.setCount(item.getCount());
		info.setReleaseDate(item.getReleaseDate());
		info.setImgUrl(item.getIconUrl());
		info.setUrlPath(item.getUrl());
		info.setDownStatus(item.getStatus());
		this.mLocalRomInfo = info;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_flash_start);
		findViewById();
		initView();
	}

	protected void findViewById() {
		mImg_back = (ImageView) findViewById(R.id.btn_back);
		mImg_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initView() {
		// 判断当前sd卡
		if (Environment.getExternalStorageDirectory() != null) {
			// 判断下载目录下有没有ok.text文件
			String sdCardPath = Utils
					.getDownPath(OneFlashStartActivity.this);
			// The marker file ok.text under qitu/download in the download path sends the user
			// straight to the recovery page.
			File file = new File(sdCardPath + "/qitu/download/ok.text");
			if (file.exists()) {
				setOnListenerToRecovery();
			} else {
				SharedPreferences check = getSharedPreferences("market_model",
						Context.MODE_PRIVATE);
				// Defaults to false, so the warning page is shown until something stores true
				// under "warring".
				boolean bWarring = check.getBoolean("warring", false);
				if (bWarring == false) {// 没看过授权协议
					setWarringFragment();
				} else {
					if (IsRoot.isRootSystem()) {// 有root
						setDefaultFragment();
					} else {
						setRootFragment();
					}
				}
			}
		} else {
			// Without external storage, the marker and warning checks are skipped and only the
			// root check decides the page.
			if (IsRoot.isRootSystem()) {// 有root
				setDefaultFragment();
			} else {
				setRootFragment();
			}
		}
	}

	// 设置一键刷root样式
	public void setRootFragment() {
		// Each switch uses replace, so the container holds one fragment at a time. No transaction
		// is added to the back stack.
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		RootFragment root = new RootFragment();
		transaction.replace(R.id.fl_flashphone, root);
		transaction.commit();
	}

	// 免责弹框
	public void setWarringFragment() {
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		WarringFragment warring = new WarringFragment();
		transaction.replace(R.id.fl_flashphone, warring);
		transaction.commit();
	}

	// 切换到刷机第一个页面
	public void setDefaultFragment() {
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		mFirstFragmetn = new FlashBackFragmetn();
		transaction.replace(R.id.fl_flashphone, mFirstFragmetn);
		transaction.commit();
	}

	// 切换到rom第一个页面
	public void setOnListenerToRom() {
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		mRomFragment = new FlashRomFragment();
		transaction.replace(R.id.fl_flashphone, mRomFragment);
		// Unlike the other switches, this one does not throw if it runs after the activity state
		// has been saved; the change may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	
	//切换到reconvery第一个页面
	public void setOnListenerToRecovery() {
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		mFlashReconveryFragment = new FlashReconveryFragment();
		transaction.replace(R.id.fl_flashphone, mFlashReconveryFragment);
		transaction.commit();
		
	}

}
