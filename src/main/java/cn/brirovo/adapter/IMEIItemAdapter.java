package cn.brirovo.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.brirovo.adapter2.ContextListAdapter;
import cn.brirovo.data.IMEIInfo;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.ConfirmDialog;
import cn.brirovo.view.LoadingDialog2;

import com.qitu.market.R;

import java.util.List;

public final class IMEIItemAdapter extends ContextListAdapter {
    /**
     * The same context given to super; used for inflating, dialogs and toasts.
     */
    Context context6;
    /**
     * Built in the constructor, shown on a backup click and dismissed by RestoreHandler.
     */
    LoadingDialog2 dialog = null;
    ConfirmDialog confirmDialog = null;
    // 处理恢复结果
    Handler handler2 = new RestoreHandler(this);

    public IMEIItemAdapter(Context context, List list) {
        super(context, list);
        context6 = context;
        dialog = new LoadingDialog2(context);
    }

    /**
     * Inflates imei_item once per row and reuses the tagged DetailViewHolder afterwards.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context6);
        DetailViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imei_item, null);
            holder = new DetailViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.versionView = ((TextView) convertView.findViewById(R.id.filename));
            holder.sizeView = ((TextView) convertView.findViewById(R.id.size_time));
            holder.actionButton = ((Button) convertView.findViewById(R.id.down_btn));
            holder.downloadCountView = ((TextView) convertView.findViewById(R.id.status));
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        IMEIInfo item = (IMEIInfo) getItem(position);
        if ((item != null) && (holder != null)) {
            String uin = MarketUtils.getInfoKey(this.context6);
            // When the info key is empty, the title uses the device model instead.
            if ("".equals(uin)) {
                holder.nameView.setText(MarketUtils.getModel(this.context6) + "星河备份IMEI");
            } else {
                holder.nameView.setText(uin + "星河备份IMEI");
            }

            holder.versionView.setText(item.getFileName());
            long size = item.getSize();
            String sizeStr = MarketUtils.formatSizeKbOrMb((int) size);
            String date = item.getDate();
            // For example "文件大小" + sizeStr + "  更新日期" + date, with two spaces before 更新日期.
            String desc = "文件大小" + sizeStr + "  更新日期" + date;
            holder.sizeView.setText(desc);
            // The listener holds only the adapter, so every row's button starts the same backup
            // flow.
            holder.actionButton.setOnClickListener(new BackupClickListener2(this));
        }
        return convertView;
    }

}
