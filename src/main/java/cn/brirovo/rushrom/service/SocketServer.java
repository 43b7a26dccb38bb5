/*
 * Holds the listening ServerSocket and the Context that AcceptThread reads; setServerSocket must
 * run before that thread starts.
 */
package cn.brirovo.rushrom.service;

import android.content.Context;

import java.net.ServerSocket;

public final class SocketServer {

	ServerSocket serverSocket;
	Context context;
	
	public SocketServer(Context context) {
        this.context = context;
	}
	
	public final void setServerSocket(ServerSocket serverSocket) {
      this.serverSocket = serverSocket;
   }

}
