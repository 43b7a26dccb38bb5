package cn.brirovo.rushrom.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;

import cn.brirovo.rushrom.backup.BackupUtil;
import cn.brirovo.rushrom.backup.DataRestorer;
import cn.brirovo.rushrom.backup.FileCopier;
import cn.brirovo.rushrom.backup.PacketBuffer;
import cn.brirovo.rushrom.backup.SdCardUtil;
import cn.brirovo.rushrom.bean.AppRecord;
import cn.brirovo.rushrom.bean.ContactPerson;
import cn.brirovo.rushrom.bean.ContactPhone2;
import cn.brirovo.rushrom.bean.DeviceInfo;
import cn.brirovo.rushrom.bean.LabelItem;
import cn.brirovo.rushrom.bean.NoteEntry;
import cn.brirovo.rushrom.bean.RecordHeader;
import cn.brirovo.rushrom.receiver.PowerReceiver;
import cn.brirovo.ui.activity.ActivityDialog;
import cn.brirovo.utils.FileUtil;
import cn.brirovo.utils.MarketUtils;
import cn.brirovo.rushrom.util.Final;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

final class CommandHandler
extends Handler {
    final LooperThread session;

    CommandHandler(LooperThread looperThread) {
        this.session = looperThread;
    }

    private byte[] readBytes(int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        int remaining = length;
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            int read = this.session.owner.input.read(chunk);
            if (read < 0) {
                break;
            }
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    @Override
    public final void handleMessage(Message message) {
        System.out.println("####s socket start Message " + message.what);
        try {
            this.wrappedMain(message);
            this.session.owner.busy = false;
            return;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            this.session.owner.busy = false;
            return;
        }
    }

    void wrappedMain(Message message) throws IOException {
        String string = null;
        switch (message.what) {
            default: {
                return;
            }
            case Final.CMD_FILEMGR_PULLFILE: {
                this.session.owner.downloadFile();
                return;
            }
            case Final.CMD_FILEMGR_COPY: {
                this.session.owner.copyFile(this.session.owner.packetType);
                return;
            }
            case Final.CMD_ID_FILE_DELETE_GET: {
                this.session.owner.fileInfo = new NoteEntry();
                this.session.owner.fileInfo.readFrom(this.session.owner.input);
                PacketBuffer packetBuffer = new PacketBuffer(4);
                if (this.session.owner.fileInfo.getNote() != null && !this.session.owner.fileInfo.getNote().trim().equals("")) {
                    File file = new File(this.session.owner.fileInfo.getNote());
                    FileCopier fileCopier = new FileCopier();
                    if (file.exists()) {
                        fileCopier.process(file);
                        packetBuffer.write(1);
                    } else {
                        packetBuffer.write(0);
                    }
                } else {
                    packetBuffer.write(0);
                }
                this.session.owner.sendPacket(Final.CMD_ID_FILE_DELETE_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_FILE_INFO_GET: {
                if (this.session.owner.fileList != null && this.session.owner.fileList.size() > 0) {
                    for (NoteEntry noteEntry : (List<NoteEntry>)this.session.owner.fileList) {
                        if (this.session.owner.stopped) {
                            break;
                        }
                        PacketBuffer packetBuffer = new PacketBuffer(16);
                        packetBuffer.write(noteEntry.getName());
                        packetBuffer.write(noteEntry.getNickname());
                        packetBuffer.write(noteEntry.getNote());
                        packetBuffer.write(Long.valueOf(noteEntry.getCreateTime()));
                        packetBuffer.write(noteEntry.getStarred());
                        packetBuffer.write(noteEntry.getHidden());
                        packetBuffer.write(noteEntry.getLocked());
                        packetBuffer.write(noteEntry.getDeleted());
                        packetBuffer.write(noteEntry.getCount());
                        this.session.owner.sendPacket(Final.CMD_ID_FILE_INFO_GET_RSP, packetBuffer.toBytes());
                    }
                    return;
                }
                if (this.session.owner.fileInfo == null) {
                    this.session.owner.sendPacket(Final.CMD_ID_FILE_INFO_GET_RSP, null);
                    return;
                }
                FileListing fileListing = new FileListing();
                fileListing.setRootDir(new File(this.session.owner.fileInfo.getNote()));
                fileListing.startScan();
                // wait until the scan thread has finished
                while (fileListing.scanThread.isAlive()) {
                }
                this.session.owner.fileList = fileListing.getEntries();
                if (this.session.owner.fileList == null || this.session.owner.fileList.size() <= 0) {
                    this.session.owner.sendPacket(Final.CMD_ID_FILE_INFO_GET_RSP, null);
                    return;
                }
                for (NoteEntry noteEntry : (List<NoteEntry>)this.session.owner.fileList) {
                    if (this.session.owner.stopped) {
                        break;
                    }
                    PacketBuffer packetBuffer = new PacketBuffer(16);
                    packetBuffer.write(noteEntry.getName());
                    packetBuffer.write(noteEntry.getNickname());
                    packetBuffer.write(noteEntry.getNote());
                    packetBuffer.write(Long.valueOf(noteEntry.getCreateTime()));
                    packetBuffer.write(noteEntry.getStarred());
                    packetBuffer.write(noteEntry.getHidden());
                    packetBuffer.write(noteEntry.getLocked());
                    packetBuffer.write(noteEntry.getDeleted());
                    packetBuffer.write(noteEntry.getCount());
                    this.session.owner.sendPacket(Final.CMD_ID_FILE_INFO_GET_RSP, packetBuffer.toBytes());
                }
                return;
            }
            case Final.CMD_ID_RSTORE_RSP: {
                Intent intent = new Intent();
                intent.setAction("pc_connect");
                intent.putExtra("pc_connect", 4);
                this.session.owner.context.sendBroadcast(intent);
                return;
            }
            case Final.CMD_ID_TESTING_ENVIRONMENT: {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.collectInfo(this.session.owner.context);
                PacketBuffer packetBuffer = new PacketBuffer(16);
                deviceInfo.writeTo(packetBuffer);
                byte[] byArray = packetBuffer.toBytes();
                this.session.owner.sendPacket(Final.CMD_ID_TESTING_ENVIRONMENT_RSP, byArray);
                return;
            }
            case Final.CMD_ID_BACKUP_COMPLETE: {
                Intent intent = new Intent();
                intent.setAction("pc_connect");
                intent.putExtra("pc_connect", 3);
                this.session.owner.context.sendBroadcast(intent);
                return;
            }
            case Final.CMD_ID_RSTORE_COMPLETE: {
                Intent intent = new Intent();
                intent.setAction("pc_connect");
                intent.putExtra("pc_connect", 5);
                this.session.owner.context.sendBroadcast(intent);
                return;
            }
            case Final.CMD_ID_EXIT: {
                this.session.owner.input.close();
                this.session.owner.output.close();
                this.session.owner.socket.close();
                this.session.owner.stopped = false;
                return;
            }
            case Final.CMD_ID_APP_ENABLE_GET: {
                try {
                    byte[] byArray = new byte[4];
                    Arrays.fill(byArray, (byte)0);
                    this.session.owner.input.read(byArray);
                    ByteBuffer byteBuffer = ByteBuffer.wrap(byArray, 0, 4);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int n = byteBuffer.getInt();
                    if (n != 0) {
                        byte[] nameBytes = this.readBytes(n);
                        String packageName = new String(nameBytes, "UTF-8");
                        System.out.println("### need check package :" + packageName);
                        PackageInfo packageInfo = this.session.owner.context.getPackageManager().getPackageInfo(packageName, 0);
                        PacketBuffer packetBuffer = new PacketBuffer(4);
                        packetBuffer.write(!packageInfo.applicationInfo.enabled ? 0 : 1);
                        this.session.owner.sendPacket(Final.CMD_ID_APP_ENABLE_GET_RSP, packetBuffer.toBytes());
                    }
                }
                catch (IOException iOException) {
                    iOException.printStackTrace();
                }
                catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    nameNotFoundException.printStackTrace();
                }
                return;
            }
            case Final.CMD_ID_APP_INFO_GET: {
                List list = MarketUtils.getLauncherPackages(this.session.owner.context);
                if (list == null || list.size() <= 0) {
                    return;
                }
                ActivityManager activityManager = (ActivityManager)this.session.owner.context.getSystemService("activity");
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
                for (PackageInfo packageInfo : (List<PackageInfo>)list) {
                    if (this.session.owner.stopped) {
                        break;
                    }
                    int n = 0;
                    int n2 = 0;
                    for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcesses) {
                        if (!runningAppProcessInfo.processName.equals(packageInfo.packageName)) continue;
                        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{runningAppProcessInfo.pid});
                        int pss = memoryInfoArray[0].dalvikPss + memoryInfoArray[0].nativePss;
                        n2 = memoryInfoArray[0].otherPss + pss;
                        System.out.println("processName = " + packageInfo.packageName + ",memSize = " + n2 + ", Running = 1");
                        n = 1;
                    }
                    Context context = this.session.owner.context;
                    PacketBuffer packetBuffer = new PacketBuffer(16);
                    PackageManager packageManager = context.getPackageManager();
                    packetBuffer.write(String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager)));
                    packetBuffer.write(packageInfo.versionName);
                    packetBuffer.write(packageInfo.applicationInfo.packageName);
                    packetBuffer.write(Long.valueOf(new File(packageInfo.applicationInfo.publicSourceDir).length()));
                    packetBuffer.write(packageInfo.applicationInfo.publicSourceDir);
                    byte[] byArray = SdCardUtil.bitmapToBytes(SdCardUtil.drawableToBitmap(packageInfo.applicationInfo.loadIcon(packageManager)));
                    packetBuffer.write(byArray.length);
                    packetBuffer.write(byArray);
                    packetBuffer.write(n);
                    packetBuffer.write(n2);
                    packetBuffer.write(!packageInfo.applicationInfo.enabled ? 0 : 1);
                    this.session.owner.sendPacket(Final.CMD_ID_APP_INFO_GET_RSP, packetBuffer.toBytes());
                }
                return;
            }
            case Final.CMD_ID_APP_COUNT_GET: {
                PacketBuffer packetBuffer = new PacketBuffer(4);
                List list = MarketUtils.getLauncherPackages(this.session.owner.context);
                if (list != null && list.size() > 0) {
                    packetBuffer.write(list.size());
                } else {
                    packetBuffer.write(0);
                }
                this.session.owner.sendPacket((byte)77, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_SETMSG_REQUEST: {
                byte[] byArray = new byte[4];
                Arrays.fill(byArray, (byte)0);
                this.session.owner.input.read(byArray);
                ByteBuffer byteBuffer = ByteBuffer.wrap(byArray, 0, 4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int n = byteBuffer.getInt();
                System.out.println("======idilog======" + n);
                Bundle bundle = new Bundle();
                bundle.putInt("appmsg", n);
                Intent intent = new Intent(this.session.owner.context, ActivityDialog.class);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.session.owner.context.startActivity(intent);
                this.session.owner.context.getSharedPreferences("market_model", Context.MODE_PRIVATE).edit().putInt("showdialog", 0).commit();
                this.session.owner.sendPacket(Final.CMD_ID_SETMSG_RSC, null);
                return;
            }
            case Final.CMD_ID_GETMSGAPP_REQUEST: {
                PacketBuffer packetBuffer = new PacketBuffer(4);
                int n = this.session.owner.context.getSharedPreferences("market_model", Context.MODE_PRIVATE).getInt("showdialog", 0);
                System.out.println("======iShow======" + n);
                int n3 = n != 0 ? 2 : 0;
                n = n3;
                if (this.session.owner.context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this.session.owner.context))) {
                    n = n3 + 1;
                }
                System.out.println("======ret======" + n);
                packetBuffer.write(n);
                this.session.owner.sendPacket(Final.CMD_ID_GETMSGAPP_RSC, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_BACKUP_RSP: {
                Intent intent = new Intent();
                intent.setAction("pc_connect");
                intent.putExtra("pc_connect", 2);
                this.session.owner.context.sendBroadcast(intent);
                return;
            }
            case Final.CMD_ID_BACKUP_SUM: {
                System.out.println("=====================\u91cd\u65b0\u8ba1\u7b97\u5907\u4efd\u603b\u6570======================");
                if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                    this.session.owner.pendingListA = DataRestorer.readCallLogs(this.session.owner.context);
                    this.session.owner.pendingListB = DataRestorer.readSmsMessages(this.session.owner.context);
                    this.session.owner.pendingListC = DataRestorer.readContactList(this.session.owner.context);
                    DataRestorer.clearCache();
                    this.session.owner.pendingListD = BackupUtil.loadLabels(this.session.owner.context);
                }
                System.out.println("=====================\u5907\u4efd\u603b\u6570\u8bf7\u6c42======================");
                PacketBuffer packetBuffer = new PacketBuffer(4);
                if (this.session.owner.pendingListA == null) {
                    packetBuffer.write(0);
                } else {
                    packetBuffer.write(this.session.owner.pendingListA.size());
                }
                if (this.session.owner.pendingListB == null) {
                    packetBuffer.write(0);
                } else {
                    packetBuffer.write(this.session.owner.pendingListB.size());
                    System.out.println("smses.size:" + this.session.owner.pendingListB.size());
                }
                if (this.session.owner.pendingListC == null) {
                    packetBuffer.write(0);
                } else {
                    System.out.println("\u8054\u7cfb\u4eba\u603b\u6570\uff1a" + this.session.owner.pendingListC.size());
                    packetBuffer.write(this.session.owner.pendingListC.size());
                }
                if (this.session.owner.pendingListD == null) {
                    packetBuffer.write(0);
                } else {
                    packetBuffer.write(this.session.owner.pendingListD.size());
                }
                this.session.owner.sendPacket(Final.CMD_ID_BACKUP_SUM_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_FILE_COUNT_GET: {
                this.session.owner.fileInfo = new NoteEntry();
                this.session.owner.fileInfo.readFrom(this.session.owner.input);
                PacketBuffer packetBuffer = new PacketBuffer(4);
                if (this.session.owner.fileInfo.getNote() != null && !this.session.owner.fileInfo.getNote().trim().equals("")) {
                    FileListing fileListing = new FileListing();
                    fileListing.setRootDir(new File(this.session.owner.fileInfo.getNote()));
                    fileListing.startScan();
                    // wait until the scan thread has finished
                    while (fileListing.scanThread.isAlive()) {
                    }
                    this.session.owner.fileList = fileListing.getEntries();
                    if (this.session.owner.fileList != null && this.session.owner.fileList.size() > 0) {
                        packetBuffer.write(this.session.owner.fileList.size());
                    } else {
                        packetBuffer.write(0);
                    }
                } else {
                    packetBuffer.write(0);
                }
                this.session.owner.sendPacket(Final.CMD_ID_FILE_COUNT_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_VER: {
                PacketBuffer packetBuffer = new PacketBuffer(4);
                packetBuffer.write(BackupUtil.countRecords(this.session.owner.context));
                this.session.owner.sendPacket(Final.CMD_ID_VER_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_ISSDCARD: {
                PacketBuffer packetBuffer = new PacketBuffer(4);
                packetBuffer.write(SdCardUtil.getFreeSpace());
                this.session.owner.sendPacket(Final.CMD_ID_ISSDCARD_RES, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_PHONE_DOWNLOAD: {
                ContactPerson contactPerson = new ContactPerson();
                contactPerson.readFrom(this.session.owner.input);
                byte result = DataRestorer.insertContact(this.session.owner.context, contactPerson);
                this.session.owner.pendingListC = null;
                PacketBuffer packetBuffer = new PacketBuffer(4);
                packetBuffer.write(result);
                this.session.owner.sendPacket(Final.CMD_ID_PHONE_DOWNLOAD_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_LEVEL: {
                PacketBuffer packetBuffer = new PacketBuffer(4);
                packetBuffer.write(PowerReceiver.batteryLevel);
                this.session.owner.sendPacket(Final.CMD_ID_LEVEL_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_CALL_DOWNLOAD: {
                RecordHeader recordHeader = new RecordHeader();
                recordHeader.readFrom(this.session.owner.input);
                byte n;
                if (recordHeader.getTitle() != null && !recordHeader.getTitle().equals("")) {
                    n = DataRestorer.insertCallLog(this.session.owner.context, recordHeader);
                } else {
                    n = 0;
                }
                System.out.println("===inserture==" + (int)n);
                PacketBuffer packetBuffer = new PacketBuffer(4);
                packetBuffer.write(n);
                this.session.owner.sendPacket(Final.CMD_ID_CALL_DOWNLOAD_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_PHONE_UPLOAD: {
                // the requested index arrives as a little-endian int
                byte[] byArray = new byte[4];
                Arrays.fill(byArray, (byte)0);
                this.session.owner.input.read(byArray);
                ByteBuffer byteBuffer = ByteBuffer.wrap(byArray, 0, 4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int n = byteBuffer.getInt();
                System.out.println("Final.CMD_ID_PHONE_UPLOAD which = " + n);
                if (this.session.owner.pendingListC == null || this.session.owner.pendingListC.size() == 0 || n < 0 || n >= this.session.owner.pendingListC.size()) {
                    this.session.owner.sendPacket(Final.CMD_ID_PHONE_UPLOAD_RSP, null);
                    return;
                }
                ContactPerson contactPerson = (ContactPerson)this.session.owner.pendingListC.get(n);
                DataRestorer.fillContactDetails(this.session.owner.context, contactPerson);
                PacketBuffer packetBuffer = new PacketBuffer(16);
                packetBuffer.write(contactPerson.getDisplayName());
                packetBuffer.write(contactPerson.getNickname());
                packetBuffer.write(contactPerson.getPhoneCount());
                List phones = contactPerson.getPhones();
                if (contactPerson.getPhoneCount() != 0) {
                    System.out.println("====cphne.size" + phones.size());
                    for (int n4 = 0; n4 < contactPerson.getPhoneCount(); n4++) {
                        ContactPhone2 contactPhone = (ContactPhone2)phones.get(n4);
                        packetBuffer.write(contactPhone.getPhoneType());
                        packetBuffer.write(contactPhone.getPhoneNumber());
                    }
                }
                packetBuffer.write(contactPerson.getAddress());
                packetBuffer.write(contactPerson.getEmail());
                packetBuffer.write(contactPerson.getIm());
                packetBuffer.write(contactPerson.getCompany());
                packetBuffer.write(contactPerson.getNote());
                this.session.owner.sendPacket(Final.CMD_ID_PHONE_UPLOAD_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_APK_UPLOAD: {
                if (this.session.owner.pendingListD == null || this.session.owner.pendingListD.size() == 0) {
                    this.session.owner.sendPacket(Final.CMD_ID_APK_UPLOAD_RSP, null);
                    return;
                }
                PacketBuffer packetBuffer = new PacketBuffer(3);
                int n = 0;
                while (n < this.session.owner.pendingListD.size()) {
                    packetBuffer.write(((LabelItem)this.session.owner.pendingListD.get(n)).getLabel());
                    ++n;
                }
                this.session.owner.sendPacket(Final.CMD_ID_APK_UPLOAD_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_SMS_DOWNLOAD: {
                AppRecord appRecord = new AppRecord();
                appRecord.readFrom(this.session.owner.input);
                if (Build.VERSION.SDK_INT >= 19) {
                    SdCardUtil.prepareStorage(this.session.owner.context);
                }
                byte result = DataRestorer.insertSms(this.session.owner.context, appRecord);
                PacketBuffer packetBuffer = new PacketBuffer(4);
                packetBuffer.write(result);
                this.session.owner.sendPacket(Final.CMD_ID_SMS_DOWNLOAD_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_SMS_UPLOAD: {
                byte[] byArray = new byte[4];
                Arrays.fill(byArray, (byte)0);
                this.session.owner.input.read(byArray);
                ByteBuffer byteBuffer = ByteBuffer.wrap(byArray, 0, 4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int n = byteBuffer.getInt();
                if (this.session.owner.pendingListB == null || this.session.owner.pendingListB.size() == 0 || n < 0 || n >= this.session.owner.pendingListB.size()) {
                    this.session.owner.sendPacket(Final.CMD_ID_SMS_UPLOAD_RSP, null);
                    return;
                }
                AppRecord appRecord = (AppRecord)this.session.owner.pendingListB.get(n);
                PacketBuffer packetBuffer = new PacketBuffer(16);
                packetBuffer.write(appRecord.getStatus());
                packetBuffer.write(appRecord.getLevel());
                packetBuffer.write(appRecord.getRank());
                packetBuffer.write(appRecord.getScore());
                packetBuffer.write(appRecord.getPriority());
                packetBuffer.write(Long.valueOf(appRecord.getTimestamp()));
                packetBuffer.write(appRecord.getTitle());
                packetBuffer.write(appRecord.getSummary());
                System.out.println(String.valueOf(appRecord.getSummary()) + "," + appRecord.getTitle());
                packetBuffer.write(appRecord.getUrl());
                packetBuffer.write(appRecord.getExtra());
                this.session.owner.sendPacket(Final.CMD_ID_SMS_UPLOAD_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_CALL_UPLOAD: {
                byte[] byArray = new byte[4];
                Arrays.fill(byArray, (byte)0);
                this.session.owner.input.read(byArray);
                ByteBuffer byteBuffer = ByteBuffer.wrap(byArray, 0, 4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int n = byteBuffer.getInt();
                if (this.session.owner.pendingListA == null || this.session.owner.pendingListA.size() == 0 || n < 0 || n >= this.session.owner.pendingListA.size()) {
                    this.session.owner.sendPacket(Final.CMD_ID_CALL_UPLOAD_RSP, null);
                    return;
                }
                RecordHeader recordHeader = (RecordHeader)this.session.owner.pendingListA.get(n);
                PacketBuffer packetBuffer = new PacketBuffer(16);
                packetBuffer.write(recordHeader.getType());
                packetBuffer.write(recordHeader.getSize());
                packetBuffer.write(Long.valueOf(recordHeader.getTimestamp()));
                packetBuffer.write(Long.valueOf(recordHeader.getDuration()));
                packetBuffer.write(recordHeader.getTitle());
                packetBuffer.write(recordHeader.getDescription());
                this.session.owner.sendPacket(Final.CMD_ID_CALL_UPLOAD_RSP, packetBuffer.toBytes());
                return;
            }
            case Final.CMD_ID_GETSIZE_REQUEST: {
                byte[] byArray = new byte[4];
                Arrays.fill(byArray, (byte)0);
                this.session.owner.input.read(byArray);
                ByteBuffer byteBuffer = ByteBuffer.wrap(byArray, 0, 4);
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                int n = byteBuffer.getInt();
                PacketBuffer packetBuffer = new PacketBuffer(4);
                if (n != 0) {
                    byte[] pathBytes = this.readBytes(n);
                    string = new String(pathBytes, "UTF-8");
                    System.out.println("### need check package :" + string);
                }
                File file = new File(string);
                long l = 0L;
                if (file.exists()) {
                    try {
                        l = FileUtil.getFileSize(file);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    packetBuffer.write(Long.valueOf(l));
                } else {
                    packetBuffer.write(Long.valueOf(-1L));
                }
                this.session.owner.sendPacket(Final.CMD_ID_GETSIZE_RSC, packetBuffer.toBytes());
            }
        }
    }
}
