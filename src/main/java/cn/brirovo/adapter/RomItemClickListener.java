/*
 * Toggles a local ROM download between running and paused, or opens flashing once it is done. It
 * first refreshes the item state with checkRomItemStatus, then sends the download service a type 3
 * (pause) or type 5 (resume) intent carrying the url, a rom download type and the item id, and
 * updates the row views and item state at once.
 */
package cn.brirovo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.brirovo.download.util.NetworkUtils;
import cn.brirovo.model.RomItem;
import cn.brirovo.ui.activity.OneFlashStartActivity;
import cn.brirovo.utils.MarketUtils;

import com.qitu.market.R;

/** 本地管理刷机界面各项事件监听类
 */
final class RomItemClickListener implements View.OnClickListener
{
  final LocalManagerAdapter adapter;
  private final RomItem item;
  private final RomItemHolder holder;

  RomItemClickListener(LocalManagerAdapter paramLocalManagerAdapter, RomItem paramRomItem, RomItemHolder paramRomItemHolder)
  {
    this.adapter = paramLocalManagerAdapter;this.item = paramRomItem;this.holder = paramRomItemHolder;
  }

  @Override
  public final void onClick(View paramView)
  {
    MarketUtils.checkRomItemStatus(this.adapter.context, this.item);
    switch (this.item.getState())
    {
    case 1://下载中
      Intent pauseIntent = new Intent("cn.brirovo.download.services.IDownloadService");
      pauseIntent.putExtra("type", 3);
      pauseIntent.putExtra("url", this.item.getUrl());
      pauseIntent.putExtra("downtype", "rom");
      pauseIntent.putExtra("game_id", this.item.getId());
      this.adapter.context.startService(pauseIntent);
      this.holder.speedView.setVisibility(View.GONE);
      this.holder.progressBar.setVisibility(View.VISIBLE);
      this.holder.contentView.setText("继续");
      this.holder.contentView.setBackgroundResource(R.drawable.rom_bazaar_progress_bar);
      this.holder.contentView.setVisibility(View.VISIBLE);
      // State 2 matches the paused look getView draws for this row.
      this.item.setState(2);
      break;
    case 2://暂停
      // Resume is blocked on a mobile network unless connect_state in 3g_wifi_prefs is nonzero;
      // the default of 0 blocks it.
      if ((NetworkUtils.isMobileNetwork(this.adapter.context)) && (this.adapter.context.getSharedPreferences("3g_wifi_prefs", Context.MODE_PRIVATE).getInt("connect_state", 0) == 0))
      {
        Toast.makeText(this.adapter.context, "当前为2G/3G/4G网络环境, 在设置中可更改支持2G/3G/4G网络环境下载", Toast.LENGTH_SHORT).show();
        break;
      }
      Intent resumeIntent = new Intent("cn.brirovo.download.services.IDownloadService");
      resumeIntent.putExtra("type", 5);
      resumeIntent.putExtra("url", this.item.getUrl());
      resumeIntent.putExtra("downtype", "rom");
      resumeIntent.putExtra("game_id", this.item.getId());
      this.adapter.context.startService(resumeIntent);
      this.holder.speedView.setVisibility(View.VISIBLE);
      this.holder.progressBar.setVisibility(View.VISIBLE);
      this.holder.contentView.setVisibility(View.GONE);
      this.item.setState(1);
      break;
    case 3://完成
    	// State 3 opens OneFlashStartActivity from context2; any other state does nothing.
    	Intent intent=new Intent(adapter.context2,OneFlashStartActivity.class);
    	adapter.context2.startActivity(intent);
    	break;
    }
  }
}
