package cn.brirovo.rushrom.util;

/**
 * 通信语句为Tigerfly协议规定常量
 * 命令字统一定义，方便查看
 * （手机和外设间协议，Tigerfly对其封装成stgp协议，手机与手机直接通信在stgp协议后直接发送）
 * 
 */
public class Final {
	/****************************** 断点续传用到 ********************************/
	
	/**
	 * UTF-8:将字符串按照UTF-8编码打包
	 */
	public static final String STRING_ENCODER = "UTF-8";

	/**
	 * 校验Hash成功
	 */
	public static final int CHECK_HASH_SUCCEED = 1;

	/**
	 * 校验Hash失败
	 */
	public static final int CHECK_HASH_FAIL = 2;

	/*************************** 命令字汇总(双端都有的命令) **********************************/
	/**
	 * 当前Tigerfly_fileUtil版本号，用于手机端向手机发送命令字核实版本协议是否一直 CMD_ID_VER = 0x1a *
	 */
	public static final byte CMD_ID_VER = 0x1a /* 核实版本 */;

	/**
	 * Tigerfly_fileUtil版本应答 CMD_ID_VER_RSP = 0x1b
	 */
	public static final byte CMD_ID_VER_RSP = 0x1b /* 核实版本应答 */;

	/*************************** file部分(双端都有的命令) ********************************/
	/**
	 * 向Tigerfly获取已经备份的短信条数 CMD_ID_BACKUP_SUM = 0x1c / * 向手机获得备份个数 * /
	 */
	public static final byte CMD_ID_BACKUP_SUM = 0x1c;
	/**
	 * 到已经备份短条数后，将其传给手机 CMD_ID_BACKUP_SUM_RSP = 0x1d / * 向手机获得备份个数应答 * /
	 */
	public static final byte CMD_ID_BACKUP_SUM_RSP = 0x1d;
	/**
	 * 向Tigerfly获取文件个数 CMD_ID_FILE_COUNT_GET = 0x1f / * 向手机获得文件个数 * /
	 */
	public static final byte CMD_ID_FILE_COUNT_GET = 0x1f;
	/**
	 * 获取到文件个数后，将其传给手机 CMD_ID_FILE_COUNT_RSP = 0x2e / * 向手机获得文件个数应答 * /
	 */
	public static final byte CMD_ID_FILE_COUNT_RSP = 0x2e;
	/**
	 * 手机删除Tigerfly上的文件 CMD_ID_FILE_DELETE_GET = 0x2a / 删除指定文件名的文件 */
	public static final byte CMD_ID_FILE_DELETE_GET = 0x2a;
	/**
	 * 手机删除Tigerfly上的文件应答 CMD_ID_FILE_DELETE_RSP = 0x3a /* 删除指定文件名的文件应答
	 */
	public static final byte CMD_ID_FILE_DELETE_RSP = 0x3a;
	/**************************** 手机到手机三通道协议部分(只在手机中使用) **************************************/
	/**
	 * 发起文件推送请求 CMD_ID_FILE_PUSH_REQUEST = 0x21 *
	 */
	public static final byte CMD_ID_FILE_PUSH_REQUEST = 0x21;

	/**
	 * 接收文件，推送请求应答，成功 CMD_ID_FILE_PUSH_RSP_SUCCESS = 0x22 *
	 */
	public static final byte CMD_ID_FILE_PUSH_RSP_SUCCESS = 0x22;

	/**
	 * 接收文件，推送请求应答，失败 CMD_ID_FILE_PUSH_RSP_ERROR = 0x23 *
	 */
	public static final byte CMD_ID_FILE_PUSH_RSP_ERROR = 0x23;

	/**
	 * 取消推送文件 CMD_ID_FILE_PUSH_CANCEL = 0x25 *
	 */
	public static final byte CMD_ID_FILE_PUSH_CANCEL = 0x25;

	/**
	 * 推送数据包 CMD_ID_FILE_PUSH = 0x24 *
	 */
	public static final byte CMD_ID_FILE_PUSH = 0x24;

	/**
	 * 数据包传输发生错误 CMD_ID_FILE_PUSH_ERROR = 0x27 *
	 */
	public static final byte CMD_ID_FILE_PUSH_ERROR = 0x27;

	/**
	 * 数据包传输成功 CMD_ID_FILE_PUSH_SUCCESS = 0x26 *
	 */
	public static final byte CMD_ID_FILE_PUSH_SUCCESS = 0x26;

	/**
	 * 断开服务器socket连接 CMD_ID_FILE_SOCKET_CLOSE = 0x28 *
	 */
	public static final byte CMD_ID_FILE_SOCKET_CLOSE = 0x28;

	/**
	 * 手机给手机发送获取指定文件长度（大小）请求 CMD_ID_FILE_INFO_GET = 0x6d /* 手机给手机发送获取指定文件长度（大小）请求
	 */
	public static final byte CMD_ID_FILE_INFO_GET = 0x6d;

	/**
	 * 手机由于获取指定文件长度（大小）请求 CMD_ID_FILE_INFO_GET_RSP = 0x7d /* 手机由于获取指定文件长度（大小）请求应答
	 */
	public static final byte CMD_ID_FILE_INFO_GET_RSP = 0x7d;

	/**
	 * 心跳维持命令 CMD_ID_KEEPALIVE = 0x32 *
	 */
	public static final byte CMD_ID_KEEPALIVE = 0x32;

	/**
	 * client向server发送请求 CMD_ID_GETSIZE_REQUEST = 0x2b *
	 */
	public static final byte CMD_ID_GETSIZE_REQUEST = 0x2b;

	/**
	 * server向client发送请求，特别注意，不仅仅是大小信息，还带有修改时间 CMD_ID_GETSIZE_RSC = 0x2c *
	 */
	public static final byte CMD_ID_GETSIZE_RSC = 0x2c;

	/*************************** Tigerfly_tigerGate新定协议(双端都有的命令) ********************************/
	/**
	 * 向外设坞站返回：手机app卸载
	 * CMD_ID_UNLOADFILE = 0x55
	 */
	public static final byte CMD_ID_UNLOADFILE = 0x55;
	
	/**
	 * 向外设坞站请求：手机app卸载返回
	 * CMD_ID_UNLOADFILE_RSP = 0x1
	 */
	public static final byte CMD_ID_UNLOADFILE_RSP = 0x1;

	/**
	 * 客户端向服务器端：发送获取短信和应用软件信息的请求
	 * CMD_ID_GETMSGAPP_REQUEST = 0x53
	 */
	public static final byte CMD_ID_GETMSGAPP_REQUEST = (byte) 0x53;
	/**
	 * 服务器端向客户端：应答获取到的短信和应用软件信息
	 * 最近的短信+应用软件下载推荐
	 * CMD_ID_GETMSGAPP_RSC = 0x54
	 */
	public static final byte CMD_ID_GETMSGAPP_RSC = (byte) 0x54;
	/**
	 * 客户端向服务器端：本地app安装信息上传
	 * CMD_ID_SETMSG_REQUEST = 0x51
	 */
	public static final byte CMD_ID_SETMSG_REQUEST = (byte) 0x51;
	/**
	 * 服务器端向客户端返回：本地app安装信息上传完成
	 * CMD_ID_SETMSG_RSC = 0x52
	 */
	public static final byte CMD_ID_SETMSG_RSC = (byte) 0x52;

	/**************************** 手机到服务器 定协议部分提供读取手机目录内文件信息(复制命令用) *********************************/
	/**
	 * 请求获取手机存储设备信息 CMD_FILEMGR_GET_PHONESTORAGE = 0x80 *
	 */
	public static final byte CMD_FILEMGR_GET_PHONESTORAGE = (byte) 0x80;

	/**
	 * 手机存储设备信息应答 CMD_FILEMGR_GET_PHONESTORAGE_RSP = 0x81
	 */
	public static final byte CMD_FILEMGR_GET_PHONESTORAGE_RSP = (byte) 0x81;

	/**
	 * app信息更新回应 CMD_FILEMGR_GET_FILEINFO = 0x82
	 */
	public static final byte CMD_FILEMGR_GET_FILEINFO = (byte) 0x82;

	/**
	 * app信息更新回应应答 CMD_FILEMGR_GET_FILEINFO_RSP = 0x83
	 */
	public static final byte CMD_FILEMGR_GET_FILEINFO_RSP = (byte) 0x83;

	/**
	 * 获取当前面人所有app信息 CMD_ID_APP_INFO_GET = 0x4d
	 */
	public static final byte CMD_ID_APP_INFO_GET = (byte) 0x4d;

	/**
	 * app信息更新应答 CMD_ID_APP_INFO_GET_RSP = 0x5d
	 */
	public static final byte CMD_ID_APP_INFO_GET_RSP = (byte) 0x5d;

	/**
	 * 获取当前面人所有app个数 CMD_ID_APP_COUNT_GET = 0x4e
	 */
	public static final byte CMD_ID_APP_COUNT_GET = (byte) 0x4e;

	/**
	 * app个数应答 CMD_ID_APP_COUNT_RSP = 0x5e
	 */
	public static final byte CMD_ID_APP_COUNT_RSP = (byte) 0x5e;

	/**
	 * 获取当前面人指定app功能性信息 CMD_ID_APP_ENABLE_GET = 0x4a
	 */
	public static final byte CMD_ID_APP_ENABLE_GET = (byte) 0x4a;

	/**
	 * 获取当前面人指定app功能性信息回应 CMD_ID_APP_ENABLE_GET_RSP = 0x5A
	 */
	public static final byte CMD_ID_APP_ENABLE_GET_RSP = (byte) 0x5A;

	/*** 复制 */
	/**
	 * 手机复制文件请求 CMD_FILEMGR_COPY = 0x92
	 */
	public static final byte CMD_FILEMGR_COPY = (byte) 0x92;

	/**
	 * 手机复制文件取消 CMD_FILEMGR_COPY_CANCEL = 0x93
	 */
	public static final byte CMD_FILEMGR_COPY_CANCEL = (byte) 0x93;

	/**
	 * 手机复制文件请求应答 CMD_FILEMGR_COPY_RSP = 0x94
	 */
	public static final byte CMD_FILEMGR_COPY_RSP = (byte) 0x94;

	/**
	 * 手机复制文件进度 CMD_FILEMGR_COPY_PROGRESS = 0x99
	 */
	public static final byte CMD_FILEMGR_COPY_PROGRESS = (byte) 0x99;

	/**** 更名 */
	/***
	 * 手机文件重命名请求 CMD_FILEMGR_RENAMEFILE = 0x97
	 */
	public static final byte CMD_FILEMGR_RENAMEFILE = (byte) 0x97;

	/**
	 * 手机文件重命名请求应答 CMD_FILEMGR_RENAMEFILE_RSP = 0x98
	 */
	public static final byte CMD_FILEMGR_RENAMEFILE_RSP = (byte) 0x98;

	/*** 上传 */
	/**
	 * 手机文件上传请求 CMD_FILEMGR_ADDFILE_REQUEST = 0x8a
	 */
	public static final byte CMD_FILEMGR_ADDFILE_REQUEST = (byte) 0x8a;

	/**
	 * 手机文件上传请求应答 CMD_FILEMGR_ADDFILE_REQUEST_RSP = 0x8b
	 */
	public static final byte CMD_FILEMGR_ADDFILE_REQUEST_RSP = (byte) 0x8b;

	/**
	 * 手机文件上传请求应答 CMD_FILEMGR_ADDFILE = 0x8c
	 */
	public static final byte CMD_FILEMGR_ADDFILE = (byte) 0x8c;
	/**
	 * 手机文件上传请求 CMD_FILEMGR_ADDFILE_RSP = 0x8e
	 */
	public static final byte CMD_FILEMGR_ADDFILE_RSP = (byte) 0x8e;

	/**
	 * 手机文件上传取消 CMD_FILEMGR_ADDFILE_CANCEL = 0x8d
	 */
	public static final byte CMD_FILEMGR_ADDFILE_CANCEL = (byte) 0x8d;

	/**** 下载 */

	/***
	 * 手机文件下载请求 CMD_FILEMGR_PULLFILE = 0x8f
	 */
	public static final byte CMD_FILEMGR_PULLFILE = (byte) 0x8F;

	/**
	 * 手机文件下载请求应答 CMD_FILEMGR_PULLFILE_RSP = 0x91
	 */
	public static final byte CMD_FILEMGR_PULLFILE_RSP = (byte) 0x91;

	/**
	 * 手机文件下载取消 CMD_FILEMGR_PULLFILE_CANCEL = 0x90
	 */
	public static final byte CMD_FILEMGR_PULLFILE_CANCEL = (byte) 0x90;

	/**
	 * 手机文件下载数据 CMD_FILEMGR_PULLFILE_DATA = 0x95
	 */
	public static final byte CMD_FILEMGR_PULLFILE_DATA = (byte) 0x95;

	/**
	 * 手机文件下载数据结束 CMD_FILEMGR_PULLFILE_DATA_END = 0x96
	 */
	public static final byte CMD_FILEMGR_PULLFILE_DATA_END = (byte) 0x96;

	/**
	 * 手机创建文件夹 CMD_FILEMGR_MKDIR = 0x86
	 */
	public static final byte CMD_FILEMGR_MKDIR = (byte) 0x86;
	/**
	 * 手机创建文件夹应答 CMD_FILEMGR_MKDIR_RSP = 0x87
	 */
	public static final byte CMD_FILEMGR_MKDIR_RSP = (byte) 0x87;

	/**
	 * 手机删除Tigerfly文件 CMD_FILEMGR_DELETEFILE = 0x88
	 */
	public static final byte CMD_FILEMGR_DELETEFILE = (byte) 0x88;

	/**
	 * 手机应答删除Tigerfly文件 CMD_FILEMGR_DELETEFILE_RSP = 0x89
	 */
	public static final byte CMD_FILEMGR_DELETEFILE_RSP = (byte) 0x89;

	/****************************** Tigerfly内测部分命令字汇总 ********************************/
	/**
	 * 内测协议部分:测试环境是否正确 CMD_ID_TESTING_ENVIRONMENT =
	 * 0x04 * 测试环境： 断点续传时提示有SD卡或没有 * 以后增加测试的话一定要修改
	 */
	public static final byte CMD_ID_TESTING_ENVIRONMENT = 0x04;

	/**
	 * 内测协议部分:测试环境回复 CMD_ID_TESTING_ENVIRONMENT_RSP = 0x05 , * 1：有SD卡，2：没有
	 */
	public static final byte CMD_ID_TESTING_ENVIRONMENT_RSP = 0x05;

	/**
	 * 内测协议部分:检测SD卡断点续传数据，请求输入文件名，断点(文件偏移量) CMD_ID_CHECKFILE = 0x02 . *
	 */
	public static final byte CMD_ID_CHECKFILE = 0x02;

	/**
	 * 内测协议部分:检测SD卡断点续传数据，请求输入文件名，返回创建字节流的条目，可能是0 CMD_ID_CHECKFILE_RSP = 0x03 .
	 * *
	 */
	public static final byte CMD_ID_CHECKFILE_RSP = 0x03;

	/**
	 * 内测协议部分:向Tigerfly发送测试屏幕大小和颜色bit位格式 CMD_ID_LEVEL = 0x16 ,
	 */
	public static final byte CMD_ID_LEVEL = 0x16;

	/**
	 * 内测协议部分:屏幕大小和颜色bit位格式发送应答 CMD_ID_LEVEL_RSP = 0x17 .
	 */
	public static final byte CMD_ID_LEVEL_RSP = 0x17;

	/**
	 * 内测协议部分:向Tigerfly服务器发送查询外置SD卡是否存在请求(对讲时使用，向Tigerfly发送有无SD卡的请求) CMD_ID_ISSDCARD
	 * = 0x18 * / 有SD卡，请求对方发送文件上来
	 */
	public static final byte CMD_ID_ISSDCARD = 0x18;

	/**
	 * 内测协议部分:查询外置SD卡是否存在应答 CMD_ID_ISSDCARD_RES = 0x19 *
	 */
	public static final byte CMD_ID_ISSDCARD_RES = 0x19;
	
 	/*************************** 双端对拍->手机发给Tigerfly部分命令字 ********************************/
	/**
	 * 向Tigerfly请求获取arm状态；断点续传，传送文件结束 CMD_ID_RSTORE_COMPLETE = 0x31 *
	 */
	public static final byte CMD_ID_RSTORE_COMPLETE = 0x31;
	/**
	 * 向Tigerfly请求获取arm状态返回；断点续传，传送文件结束 CMD_ID_RSTORE_RSP = 0x30 *
	 */
	public static final byte CMD_ID_RSTORE_RSP = 0x30;
	/**
	 * 向Tigerfly请求开始上传短信 CMD_ID_SMS_UPLOAD = 0x08 *
	 */
	public static final byte CMD_ID_SMS_UPLOAD = 0x08;
	/**
	 * 回复收到可以上传短信 CMD_ID_SMS_UPLOAD_RSP = 0x09 *
	 */
	public static final byte CMD_ID_SMS_UPLOAD_RSP = 0x09;

	/**
	 * 客户端向服务器端请求下载短信协议 CMD_ID_SMS_DOWNLOAD = 0x0e *
	 */
	public static final byte CMD_ID_SMS_DOWNLOAD = 0x0e;
	/**
	 * 服务器端应答收到可以下载短信 CMD_ID_SMS_DOWNLOAD_RSP = 0x0f *
	 */
	public static final byte CMD_ID_SMS_DOWNLOAD_RSP = 0x0f;

	/**
	 * 向Tigerfly请求开始上传通话记录 CMD_ID_CALL_UPLOAD = 0x06 *
	 */
	public static final byte CMD_ID_CALL_UPLOAD = 0x06;
	/**
	 * 回复收到可以上传通话记录 CMD_ID_CALL_UPLOAD_RSP = 0x07 *
	 */
	public static final byte CMD_ID_CALL_UPLOAD_RSP = 0x07;
	
	/**
	 * 手机请求开始下载通话记录 CMD_ID_CALL_DOWNLOAD = 0xC *
	 */
	public static final byte CMD_ID_CALL_DOWNLOAD = 0xC;
	/**
	 * 回复收到可以下载通话记录 CMD_ID_CALL_DOWNLOAD_RSP = 0xD *
	 */
	public static final byte CMD_ID_CALL_DOWNLOAD_RSP = 0xD;

	/**
	 * 手机客户端向服务器端请求下载联系人协议 CMD_ID_PHONE_DOWNLOAD = 0x10 *
	 */
	public static final byte CMD_ID_PHONE_DOWNLOAD = 0x10;
	/**
	 * 服务器端应答客户端下载联系人协议 CMD_ID_PHONE_DOWNLOAD_RSP = 0x11 *
	 */
	public static final byte CMD_ID_PHONE_DOWNLOAD_RSP = 0x11;

	/**
	 * 手机客户端向服务器端请求上传联系人协议 CMD_ID_PHONE_UPLOAD = 0x0a *
	 */
	public static final byte CMD_ID_PHONE_UPLOAD = 0x0a;
	/**
	 * 服务器端应答客户端上传联系人协议 CMD_ID_PHONE_UPLOAD_RSP = 0x0b *
	 */
	public static final byte CMD_ID_PHONE_UPLOAD_RSP = 0x0b;

	/**
	 * 向Tigerfly发送立即实现手机屏幕命令字 CMD_ID_SCREEN_SHOT = 0x12
	 */
	public static final byte CMD_ID_SCREEN_SHOT = 0x12;
	/**
	 * Tigerfly应答屏幕快照生成完毕 CMD_ID_SCREEN_SHOT_RSP = 0x13
	 */
	public static final byte CMD_ID_SCREEN_SHOT_RSP = 0x13;

	/**
	 * 应用软件安装包协议 CMD_ID_APK_UPLOAD = 0x14 *
	 */
	public static final byte CMD_ID_APK_UPLOAD = 0x14;
	/**
	 * 应用软件安装包协议应答 CMD_ID_APK_UPLOAD_RSP = 0x15 *
	 */
	public static final byte CMD_ID_APK_UPLOAD_RSP = 0x15;
	/*************************** Tigerfly发给手机命令字 ********************************/

	/**
	 * 备份完成通知 CMD_ID_BACKUP_COMPLETE = 0x20 *
	 */
	public static final byte CMD_ID_BACKUP_COMPLETE = 0x20;
	/**
	 * 回复备份收到消息 CMD_ID_BACKUP_RSP = 0x1e *
	 */
	public static final byte CMD_ID_BACKUP_RSP = 0x1e;

	/**
	 * Tigerfly和手机退出
	 */
	public static final byte CMD_ID_EXIT = 0x40;
}
