/*
 * Feeds a list with one row per backup APK file in the supplied list. getView inflates
 * item_backup_apk only for rows that cannot be recycled, keeps the views in an ApkItemHolder
 * stored as the view tag, and fills in the name, the date with the size, and the icon read from
 * the APK. Each restore button gets an ApkRestoreClickListener that shares this adapter's list and
 * context, and that listener removes the row after a successful restore.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qitu.market.R;

import cn.brirovo.data.FileItem;
import cn.brirovo.utils.DateFormatter;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.utils.TextFormater;

import java.util.List;

/**
 * Lists backed-up APK files. Every element must be a FileItem.
 */
public final class ApkListAdapter extends BaseAdapter {

    /**
     * This list is shared with the caller and with ApkRestoreClickListener, which removes entries
     * from it by position; getView casts every element to FileItem.
     */
    List items;
    Context context;
    private LayoutInflater inflater;

    public ApkListAdapter(Context context, List src) {
        this.context = context;
        items = src;
        inflater = LayoutInflater.from(this.context);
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
    	ApkItemHolder holder;
    	// A null convertView means no recycled row is available, so the layout is inflated and its
    	// views are looked up once; otherwise the holder saved in the tag is reused.
    	if(convertView == null){
    		holder = new ApkItemHolder();
        	convertView = inflater.inflate(R.layout.item_backup_apk, null);
    		holder.icon = (ImageView)convertView.findViewById(R.id.apk_icon);
    		holder.fileText = (TextView)convertView.findViewById(R.id.apk_file);
    		holder.timeText = (TextView)convertView.findViewById(R.id.apk_create_time);
    		holder.restoreButton = (Button)convertView.findViewById(R.id.restore_apk);
    		convertView.setTag(holder);
    	}else{
    		holder = (ApkItemHolder)convertView.getTag();
    	}
    	
    	FileItem backupfile = (FileItem)items.get(position);
        holder.fileText.setText(backupfile.getFileName());
        holder.timeText.setText(DateFormatter.format(backupfile.getCreateData()) + 
        		" " + TextFormater.dataSizeFormat(backupfile.getFileSize()));
        
        Drawable d = MarketUtils.loadApkIcon(context, backupfile.getFilePath());
        if(Build.VERSION.SDK_INT > 16){
        	holder.icon.setBackground(d);
        }else{
        	holder.icon.setBackgroundDrawable(d);
        }
        
        holder.restoreButton.setOnClickListener(new ApkRestoreClickListener(this,backupfile,position));
        return convertView;
    }
}
