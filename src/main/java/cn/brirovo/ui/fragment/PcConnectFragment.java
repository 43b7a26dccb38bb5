/*
 * Shows one of six PC-link status panels: not connected, connected, backing up, backup done,
 * restoring and restore done. The panel is chosen by the position given to the constructor and
 * later by the host through activityCall. The skip button reports (3, 0) to the host callback.
 */
package cn.brirovo.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qitu.market.R;

@SuppressLint("ValidFragment")
public class PcConnectFragment extends BaseFragment {

	private LinearLayout pc_connected;// pc已连接
	private LinearLayout pc_unconnected;// pc未连接
	private LinearLayout restore_ing;// 正在还原
	private LinearLayout restore_complete;// 还原完成
	private LinearLayout backup_ing;// 正在备份
	private LinearLayout backup_complete;// 备份完成
	private Button skip;// 跳过
	/**
	 * Panel index from 0 to 5, read only once, when the view is created.
	 */
	private int position;
	public View view;

	public PcConnectFragment(int position) {
		super();
		this.position = position;

	}

	/***
	 * 获得碎片
	 * 
	 * @param inflater
	 *            表示碎片的布局器
	 * @param container
	 *            表示碎片布局的父布局
	 * @return 碎片视图 - fragment_pcconnect
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The panels must be looked up in initView before setView, which sets their visibility.
		view = inflater.inflate(R.layout.fragment_pcconnect, null, false);
		initView();
		setView(position);

		return view;
	}

	public void initView() {
		skip = (Button) view.findViewById(R.id.skip);
		pc_connected = (LinearLayout) view.findViewById(R.id.pc_connected);
		pc_unconnected = (LinearLayout) view.findViewById(R.id.pc_unconnected);
		backup_ing = (LinearLayout) view.findViewById(R.id.backup_ing);
		backup_complete = (LinearLayout) view.findViewById(R.id.backup_complete);
		restore_ing = (LinearLayout) view.findViewById(R.id.restore_ing);
		restore_complete = (LinearLayout) view.findViewById(R.id.restore_complete);
		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping is reported to the host through the callback inherited from
				// BaseFragment.
				mCallback.onArticleSelected(3, 0);
			}
		});
	}

	public void setView(int posn) {
		// All panels are hidden first, so positions 0 to 5 each leave exactly one visible and any
		// other value leaves none.
		setOtherInvisible();
		switch (posn) {
		case 0:
			pc_unconnected.setVisibility(View.VISIBLE);
			break;
		case 1:
			pc_connected.setVisibility(View.VISIBLE);
			break;
		case 2:
			backup_ing.setVisibility(View.VISIBLE);
			break;
		case 3:
			backup_complete.setVisibility(View.VISIBLE);
			break;
		case 4:
			restore_ing.setVisibility(View.VISIBLE);
			break;
		case 5:
			restore_complete.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOtherInvisible() {
		pc_connected.setVisibility(View.GONE);
		pc_unconnected.setVisibility(View.GONE);
		backup_ing.setVisibility(View.GONE);
		backup_complete.setVisibility(View.GONE);
		restore_ing.setVisibility(View.GONE);
		restore_complete.setVisibility(View.GONE);
	}

	@Override
	public void activityCall(int index) {
		// Must only be called after onCreateView, because setView uses the panel fields that
		// initView assigns.
		setView(index);
	}
}
