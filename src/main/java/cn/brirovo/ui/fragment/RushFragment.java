package cn.brirovo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirovo.adapter.LocalFragmentItemAdapter;
import cn.brirovo.data.FragmentListInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.util.List;

/**
 * 刷机 tab：顶部显示本机机型（savemodel 中识别/纠错后的品牌、型号），下面是一键刷机、重启、重启到 Recovery、工程模式
 */
public class RushFragment extends BaseFragment {

	private View view;
	private TextView topText;
	private ListView mListView;
	private LocalFragmentItemAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rush, null, false);
		topText = (TextView) view.findViewById(R.id.rush_top_text);
		mListView = (ListView) view.findViewById(R.id.rush_listview);
		mAdapter = new LocalFragmentItemAdapter(getActivity(), getData());
		mListView.setAdapter(mAdapter);
		setTopText();
		return view;
	}

	/** 机型识别（MainActivity.initInfokey）写入 savemodel 之后调用 */
	public void setTopText() {
		if (topText == null || getActivity() == null) {
			return;
		}
		String brand = MarketUtils.getBrand(getActivity());
		String model = MarketUtils.getModel(getActivity());
		String infokey = MarketUtils.getInfoKey(getActivity());
		topText.setText(getString(R.string.rush_top_model) + brand + " " + model
				+ ("".equals(infokey) ? getString(R.string.rush_top_unknown) : ""));
	}

	public List<FragmentListInfo> getData() {
		int mTitles[] = new int[] { R.string.rush_oneflash_title, R.string.rush_reboot_title,
				R.string.rush_recovery_title, R.string.rush_eng_title };
		int mDetail[] = new int[] { R.string.rush_oneflash_detail, R.string.rush_reboot_detail,
				R.string.rush_recovery_detail, R.string.rush_eng_detail };
		int imageArrary[] = new int[] { R.drawable.open_root, R.drawable.sys_power,
				R.drawable.sys_info, R.drawable.sys_cpu };
		return Utils.assembleData(getActivity(), mTitles.length, mTitles, mDetail, imageArrary,
				new int[] { R.string.rush_oneflash_skip, R.string.rush_reboot_skip,
						R.string.rush_recovery_skip, R.string.rush_eng_skip });
	}

	@Override
	public void activityCall(int index) {
		// 切回刷机 tab 时刷新机型
		setTopText();
	}
}
