package cn.brirovo.rushrom.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cn.brirovo.rushrom.receiver.PowerReceiver;
import cn.brirovo.rushrom.receiver.ServiceBroadcastReceiver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * 与PC端连接的服务：listens on PORT for the PC tool (reached over USB with
 * "adb forward tcp:PORT tcp:PORT") and serves each client on its own threads (AcceptThread).
 */
public class EchoServer extends Service {

	/** the one port of the PC connection */
	public static final int PORT = 12580;

	private ServerSocket serverSocket;
	private final PowerReceiver powerReceiver = new PowerReceiver();
	private final ServiceBroadcastReceiver msgReceiver = new ServiceBroadcastReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(msgReceiver, new IntentFilter(ServiceBroadcastReceiver.MSG_ACTION));
		try {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			// IPv4 loopback, where adb forward connects (Android's getLoopbackAddress() is ::1)
			serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
			SocketServer server = new SocketServer(getApplicationContext());
			server.setServerSocket(serverSocket);
			new AcceptThread(server).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(powerReceiver);
		unregisterReceiver(msgReceiver);
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
