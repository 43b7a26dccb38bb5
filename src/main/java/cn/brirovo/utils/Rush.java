package cn.brirovo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.brirovo.data.RushInfo;

import com.qitu.market.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一键刷机：检查刷机环境，下载并刷入本机型的recovery，写入安装所选ROM的recovery脚本，写ok.text(重启后显示刷机结果)；
 * 由调用方在收到消息6后重启进入recovery。及刷入单个recovery镜像。
 */
public final class Rush {

    private static String getCpuHardware(){
        String Hardware="";
        FileReader fr = null;
        BufferedReader br = null;

        try {
            // the phone's cpuinfo, as PhoneInfomationBusiness reads it (system property cpuinfo.path names another copy)
            fr = new FileReader(System.getProperty("cpuinfo.path", "/proc/cpuinfo"));
            br = new BufferedReader(fr);

            String[] cpuinfo = br.readLine().split(":\\s+", 2);

            String text = br.readLine();
            cpuinfo= text.split(":\\s+", 2);
            for (; text != null; text = br.readLine()) {
                String[] cpuinfdo = text.split(":\\s+", 2);
                int i;
                for (i=0;i<cpuinfdo.length ;i++) {
                    System.out.print(cpuinfdo[i]);
                    if(cpuinfdo[i].contains("Hardware")){
                        break;
                    }
                }
                // the value follows the "Hardware" key
                if (i+1 < cpuinfdo.length) {
                    Hardware=cpuinfdo[i+1];
                    break;
                }
            }
        } catch(IOException e){
            e.printStackTrace();
        } finally {
            close(fr);
            close(br);
        }
        return Hardware;
    }

    private static void close(Closeable closeable) {
        try{
            if(closeable != null)
                closeable.close();
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    public static void execRushRom(int type, String info, Context context, RushInfo rushInfo, Handler handler, StringBuilder logInfo) {
        new RomInstallThread(context, rushInfo, type, logInfo, handler, info).start();
    }

    /**
     * 刷入一个recovery镜像(recovery列表下载后)：按平台(1 MTK, 2 高通)dd到recovery分区，结果以消息5(成功)/6(失败)告诉handler
     *
     * @param type 统计用的编号
     */
    public static void restoreRecovery(String path, Context context, Handler handler, int type) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        boolean ok = false;
        try {
            Utils.SaveIncludedZippedFileIntoFilesFolder(R.raw.busybox, "busybox", context);
            ShellUtils.execCommand("chmod 755 " + filesDir + "/busybox", false, false);
            int platform = Utils.checkPlantform(context, filesDir);
            if (platform == 2) {
                ok = Utils.resotreRecoveryGt(filesDir, path);
            } else if (platform == 1) {
                ok = Utils.resotreRecoveryMTK(filesDir, path, Utils.getInfoKey(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ok) {
            StatUtils.QiTuFlashStat(context, 0, type, 12, "recovery刷入失败:" + path);
        }
        handler.sendEmptyMessage(ok ? 5 : 6);
    }

    public static boolean checkDevice(Context context, RushInfo rushInfo, int type, StringBuilder logInfo, SimpleDateFormat dateFormat) {
        boolean checkresult = false;
        boolean havemmc = false;
        if (rushInfo.getFlashSupport() == 0) {
            logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("不支持刷机");
            StatUtils.QiTuFlashStat(context,0,type,8,logInfo.toString());
        } else {
            logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("手机支持刷机");
            if(!rushInfo.getHardware().equals("")){
                String hardware=getCpuHardware();
                String hardware_temp=rushInfo.getHardware();
                hardware_temp=hardware_temp.substring(hardware_temp.indexOf("[")+1,hardware_temp.indexOf("]"));
                logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("hardware匹配=").append("服务端获取:" + hardware_temp).append("本地获取:" + hardware);
                if(hardware_temp.indexOf(";")!=-1){
                    String[] hardware_ver=hardware_temp.split(";");
                    for(int j=0;j<hardware_ver.length;j++){
                        if(hardware!=null&&hardware.contains(hardware_ver[j])){
                            logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("cpu型号校验成功");
                            break;
                        }else{
                            if(hardware!=null&&j==hardware_ver.length-1){
                                logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("cpu型号不匹配");
                                StatUtils.QiTuFlashStat(context,0,type,9,logInfo.toString());
                                return false;
                            }
                        }
                    }
                }else{
                    if(hardware!=null&&!hardware.contains(hardware_temp)){
                        logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("cpu型号不匹配");
                        StatUtils.QiTuFlashStat(context,0,type,9,logInfo.toString());
                        return false;
                    }else{
                        logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("cpu型号校验成功");
                    }
                }
            }
            if(!rushInfo.getEmmc().equals("")) {
                havemmc = containsPartition(rushInfo.getEmmc());
                if (!havemmc) {
                    ShellUtils.CommandResult shellResult = ShellUtils.execCommand("cat /proc/partitions", false, true);
                    logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("cat /proc/partitions\n").append(shellResult.toString());
                    if("xiaomi-m2".equals(rushInfo.getModel())){
                        if(shellResult.successMsg != null && shellResult.successMsg.contains("mmcblk0p26")){
                            logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("特殊型号Emmc匹配成功(小米2无mmcblk0p27分区)");
                            havemmc = true;
                        }
                    }else{
                        logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("Emmc匹配失败");
                        StatUtils.QiTuFlashStat(context,0,type,10,logInfo.toString());
                    }
                } else {
                    logInfo.append("\n[" + dateFormat.format(new Date()) + "]").append("Emmc匹配成功");
                }
                checkresult = havemmc;
            }else{
                checkresult=true;
            }
        }
        return checkresult;
    }

    private static boolean containsPartition(String partition) {
        boolean result = false;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/partitions");
            br = new BufferedReader(fr);
            String text = br.readLine();
            String[] partition_ver=partition.split(";");
            result=false;
            while (text != null) {
                for(int i=0;i<partition_ver.length;i++){
                    if (text.contains(partition_ver[i])) {
                        result = true;
                        break;
                    }
                }
                text = br.readLine();
            }

        } catch(IOException e){
            e.printStackTrace();
        } finally {
            close(fr);
            close(br);
        }
        return result;
    }

    public static boolean downloadFile(String url, String path, Handler handler) {
        try {
            // 统计已下载的字节数
            int downloadCount = 0;
            final int TIME_OUT = 100000;
            URL httpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            int totalSize = conn.getContentLength(); // 总字节数
            System.out.println("==========totalSize===" + totalSize);
            if (conn.getResponseCode() == 404)
                throw new Exception("fail!");
            InputStream is = null;
            FileOutputStream fos = null;
            try {
            is = conn.getInputStream();
            fos = new FileOutputStream(path, false);
            byte[] buffer = new byte[1024];
            int len = 0;
            int percentTemp = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downloadCount += len;
                if (percentTemp == 0 || (downloadCount * 120L / totalSize - 4) >= percentTemp) {
                    percentTemp += 4;
                    Message message = handler.obtainMessage(3);
                    message.obj = (30 + percentTemp / 4);
                    handler.sendMessage(message);
                }
            }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                close(is);
                close(fos);
            }
            // 下载完整时已下载字节数不小于totalSize
            if (downloadCount != 0 && downloadCount >= totalSize) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
