/*
 * Shows installed packages, one row per PackageInfo, with the label, APK size, version code and
 * icon read through the given PackageManager. item_app_manager is inflated only when no
 * convertView is passed in, and its views are cached in an AppListHolder kept as the view tag.
 * Every delete button gets a new AppDeleteListener that carries this adapter, the package and the
 * row position. The delete callbacks change items directly and then call notifyDataSetChanged.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovo.utils.TextFormater;

import com.qitu.market.R;

import java.io.File;
import java.util.List;

/**
 * 应用列表的Adapter,传入的是PackageInfo的列表
 * 
 */
public final class AppListAdapter5 extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * This list is shared with the delete listener and callbacks, which remove entries from it by
     * position.
     */
    List <PackageInfo> items = null;
	PackageManager packageManager;
	Context context;
    public AppListAdapter5(Context context, List <PackageInfo> data,PackageManager packageManager) {
        items=data;
        inflater = LayoutInflater.from(context);
        this.packageManager=packageManager;
        this.context=context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	AppListHolder holder;
        if (convertView == null) {
        	holder = new AppListHolder();
            convertView = inflater.inflate(R.layout.item_app_manager, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.app_name);
            holder.sizeText = (TextView) convertView
                    .findViewById(R.id.app_size);
            holder.versionText = (TextView) convertView
                    .findViewById(R.id.app_version);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.icon);
            holder.deleteButton = (Button) convertView
            		.findViewById(R.id.btn_del);
            convertView.setTag(holder);
        }else {
        	holder = (AppListHolder) convertView.getTag();
        }
        
        //获取数据
        PackageInfo PackageInfo = items.get(position);
        holder.nameText.setText(PackageInfo.applicationInfo.
        		loadLabel(packageManager));
        // The size is the byte length of the APK at publicSourceDir, formatted by TextFormater;
        // File.length returns 0 when the file cannot be read.
        holder.sizeText.setText("大小 : "+TextFormater.dataSizeFormat(new File(PackageInfo.applicationInfo.
        		publicSourceDir).length()));
        
        holder.versionText.setText("版本 : "+PackageInfo.versionCode);
        // setBackground arrived in API 16, so older releases use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT > 16){
        	holder.icon.setBackground(PackageInfo.applicationInfo.loadIcon(packageManager));
        }else{
        	holder.icon.setBackgroundDrawable(PackageInfo.applicationInfo.loadIcon(packageManager));
        }
        
        holder.deleteButton.setOnClickListener(new AppDeleteListener(this,PackageInfo,position));
        
        return convertView;
    }
}
