/*
 * Shows a notice screen whose next button records in preferences that the notice was seen, then
 * moves the host activity on to its next screen.
 */
package cn.brirovo.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.utils.IsRoot;

import com.qitu.app.QituApp;
import com.qitu.market.R;

/**
 * 
 * Description 注意事项
 *
 */
public class WarringFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private Button next_btn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.warring_layout, null,false);
		next_btn = (Button)mView.findViewById(R.id.next_btn);
		next_btn.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.next_btn){
			SharedPreferences marketInfo = QituApp.getContext().getSharedPreferences("market_model",Context.MODE_PRIVATE);
			// commit writes synchronously, so the "warring" flag is saved before the next fragment
			// is shown.
			marketInfo.edit().putBoolean("warring", true).commit();
			// The host must be OneFlashStartActivity for the cast to work. A rooted system goes to
			// its default fragment; otherwise the root fragment is shown.
			if(IsRoot.isRootSystem()){
				((OneFlashStartActivity)this.getActivity()).setDefaultFragment();
			}else{
				((OneFlashStartActivity)this.getActivity()).setRootFragment();
			}
		}
	}

}
