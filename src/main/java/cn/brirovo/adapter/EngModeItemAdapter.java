/*
 * Lists strings as buttons; tapping one copies a bundled busybox from a raw resource into the
 * app's files folder, marks it executable with chmod 755, then asks Utils.checkMTK about that
 * folder. When the check returns true, it launches the MediaTek engineer mode activity by explicit
 * component.
 */
package cn.brirovo.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brirovo.adapter.base.AdapterBase;
import cn.brirovo.utils.ShellUtils;
import cn.brirovo.utils.Utils;

import com.qitu.market.R;

import java.util.List;

public class EngModeItemAdapter extends AdapterBase
{
	public EngModeItemAdapter(Context context, List alObjects)
	{
		super(context, alObjects);
	}

	/**
	 * Null or empty input is ignored, even with bReset true, so this cannot clear the list. With
	 * no list yet, the given list object itself becomes the backing list.
	 */
	public void setList(List<Object> alObjects, boolean bReset)
	{
		if(alObjects != null && alObjects.size() > 0)
		{	
			if(mList == null)	
				mList = alObjects;
			else
			{
				if(bReset)
					mList.clear();
				
				mList.addAll(alObjects);
				
			}
			notifyDataSetChanged();		
		}
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{		
		LayoutInflater inflater = LayoutInflater.from(mContext);							
		ListViewHolder viewHolder;
		
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.eng_mode_item, null);
			viewHolder = newViewHolder(convertView);
			convertView.setTag(viewHolder);
        } else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}
		
		// Every item must be a String, since it is cast for the button label.
		String eng_commend =(String) getItem(position);
		viewHolder.eng_btn.setText(eng_commend);
		viewHolder.eng_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String rootPath = mContext.getFilesDir().getAbsolutePath();
				// A failed copy or chmod is only printed; the check below still runs.
				try {
					Utils.SaveIncludedZippedFileIntoFilesFolder(R.raw.busybox, "busybox", mContext);
					ShellUtils.execCommand("chmod 755 "+rootPath+"/"+"busybox"+"\n", false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				boolean iRet = Utils.checkMTK(mContext.getFilesDir().getAbsolutePath());
				System.out.print(iRet +"test getabsolutepath = "+mContext.getFilesDir().getAbsolutePath());
				if (iRet) {
					final Intent intent = new Intent();
					ComponentName component = new ComponentName("com.mediatek.engineermode", "com.mediatek.engineermode.EngineerMode");
					intent.setComponent(component);
					intent.setAction("android.intent.action.MAIN");
					// With NO_HISTORY the launched activity is not kept in the back stack once the
					// user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					mContext.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	private ListViewHolder newViewHolder(View parentView)
	{
		ListViewHolder viewHolder = new ListViewHolder();
		viewHolder.eng_btn = (Button)parentView.findViewById(R.id.eng_btn);
		return viewHolder;	
	}
	
	/**
	 * Holds the row's single button, kept in the row's tag for reuse.
	 */
	public static class ListViewHolder
	{
		public Button eng_btn;	
	}
}
