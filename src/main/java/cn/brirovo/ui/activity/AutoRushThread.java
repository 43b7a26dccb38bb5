package cn.brirovo.ui.activity;

import android.os.Message;

import cn.brirovo.data.LocalRomInfo;
import cn.brirovo.download.db.Dao;
import cn.brirovo.download.db.DownloadEntity;
import cn.brirovo.utils.Utils;

import java.util.List;

/**
 * 自动刷机：读取本地刷机包(下载目录中的 .zip 与正在下载的ROM)，交给 downloadHandler(消息0)显示在本地页，
 * 下载完成的包即可一键刷机
 */
final class AutoRushThread extends Thread {

	private final AutoRushActivity activity;

	AutoRushThread(AutoRushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<LocalRomInfo> roms = Utils.getLocalRom(activity, Utils.getFilePath());
		List<DownloadEntity> downloads = Dao.getInstance(activity).getInfos(null, "rom");
		for (DownloadEntity entity : downloads) {
			if (entity == null || entity.getName() == null || !entity.getName().contains(".zip")) {
				continue;
			}
			LocalRomInfo rom = new LocalRomInfo();
			rom.setDownLoadStatus(true);
			rom.setFileName(entity.getAlias());
			rom.setNativeFileName(entity.getName());
			rom.setRId(entity.getGameId());
			rom.setReleaseDate(entity.getFiletime());
			rom.setImgUrl(entity.getIcon());
			rom.setCount(entity.getCount());
			rom.setRomPath(Utils.getFilePath() + entity.getName() + ".download");
			rom.setSize(entity.getFileSize());
			rom.setUrlPath(entity.getDowloadUrl());
			Utils.checkLocalRomStatus(activity, rom);
			roms.add(rom);
		}
		Message msg = activity.downloadHandler.obtainMessage(0, roms);
		activity.downloadHandler.sendMessage(msg);
	}
}
