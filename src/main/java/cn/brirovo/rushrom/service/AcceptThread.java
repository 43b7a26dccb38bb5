/*
 * Accepts client connections in an endless loop and gives each socket a new FileTransferSession
 * shared by a LooperThread and a ClientThread. An IOException from accept ends the loop, and no
 * further clients are accepted after that.
 */
package cn.brirovo.rushrom.service;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

final class AcceptThread extends Thread {
  final SocketServer server;

    AcceptThread(final SocketServer server) {
       this.server = server;
    }

    @Override
    public final void run() {
       try {
          while(true) {
             // serverSocket must have been set through setServerSocket before this thread starts,
             // since it is dereferenced here without a check.
             Socket socket = this.server.serverSocket.accept();
             FileTransferSession session = new FileTransferSession(this.server.context);
             // The socket is stored before either thread starts, because ClientThread reads
             // session.socket as soon as it runs.
             session.socket = socket;
             (new LooperThread(session)).start();
             (new ClientThread(session)).start();
          }
       } catch (IOException e) {
          Log.e("#######################error", "IOException error");
          e.printStackTrace();
       }
    }
}
