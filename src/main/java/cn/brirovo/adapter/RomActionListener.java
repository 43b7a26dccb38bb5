/*
 * Handles the action button of a RomListAdapter row. It first refreshes the ROM item's status with
 * MarketUtils.checkRomItemStatus. Status 1 pauses the download through the download service and
 * shows "continue". Status 2 resumes the download unless the phone is on a mobile network where
 * downloads are not allowed. Status 3 begins flashing, with a one-time root permission notice
 * first. Service Intents carry downtype "rom" and the item id along with the url.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.RomItem;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.view.MessageDialog;

import com.qitu.market.R;

final class RomActionListener implements View.OnClickListener {
    final RomListAdapter adapter;
    private final RomItem item;
    private final RomViewHolder holder;

    RomActionListener(RomListAdapter adapter, RomItem entry, RomViewHolder holder) {
        this.adapter = adapter;
        this.item = entry;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The status is refreshed first, so the switch acts on the current download state and not
        // on the state from the last bind.
        MarketUtils.checkRomItemStatus(adapter.context, item);
        switch (item.getStatus()) {
            case 1:
                //停止下载任务
                holder.speed.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.content.setText("继续");
                holder.content.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
                holder.content.setVisibility(View.VISIBLE);
                //调用IDownloadService暂停下载
                Intent intent = new Intent("cn.brirovo.download.services.IDownloadService");
                intent.putExtra("type", 3);
                intent.putExtra("url", item.getDownloadUrl());
                intent.putExtra("downtype", "rom");
                intent.putExtra("game_id",item.getId());

                adapter.context.startService(intent);
                break;
            case 2:
                //判断网络，移动网络下未允许下载则提示
                if (NetworkUtils.isMobileNetwork(adapter.context)) {
                    // connect_state defaults to 0 when it was never saved. A value of 0 shows the
                    // toast and breaks out of the switch, so no download starts.
                    SharedPreferences sp = adapter.context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE);
                    int state = sp.getInt("connect_state", 0);
                    if (state == 0) {
                        Toast.makeText(adapter.context, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                {
                    //开启下载任务
                    holder.speed.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.content.setVisibility(View.GONE);
                    Intent intentStart = new Intent("cn.brirovo.download.services.IDownloadService");
                    intentStart.putExtra("type", 5);//马上开始
                    intentStart.putExtra("url", item.getDownloadUrl());
                    intentStart.putExtra("downtype", "rom");
                    intentStart.putExtra("game_id",item.getId());

                    adapter.context.startService(intentStart);
                }
                break;
            case 3:
                // root_tip is false until RootTipCallback saves true. So the first flash shows the
                // notice, and later taps go straight to the activity. adapter.context must be a
                // OneFlashStartActivity for these casts.
                boolean root_tip = adapter.context.getSharedPreferences("market_model", Context.MODE_PRIVATE).getBoolean("root_tip", false);
                if (!root_tip) {
                    MessageDialog dialog = new MessageDialog(adapter.context, "请允许授权，拒绝将无法刷机", new RootTipCallback(this,item), "确定", R.drawable.tip_superuser1);
                    dialog.show();
                } else {
                    ((OneFlashStartActivity) adapter.context).setRomInfo(item); //设置ROM相关信息
                    ((OneFlashStartActivity) adapter.context).setOnListenerToRecovery();//显示教程界面
                }
                break;
            // Any other status ignores the tap.
            default:
                break;
        }
    }
}
