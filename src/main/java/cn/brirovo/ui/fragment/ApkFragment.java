/*
 * Inflates the fragment_apk layout as this fragment's view, first detaching any view kept from an
 * earlier call, then calls initTitleView, an empty hook, before returning it.
 */
package cn.brirovo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qitu.market.R;

public class ApkFragment extends Fragment{
	private View curView	= null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		if (curView != null && curView.getParent() != null) {
			((ViewGroup) curView.getParent()).removeView(curView);
		}
		curView = inflater.inflate(R.layout.fragment_apk, null);
		initTitleView();
		return curView;
	}
	
	public void initTitleView(){
		
	}
}
