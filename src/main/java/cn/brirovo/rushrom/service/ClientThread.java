/*
 * Reads command packets from one client socket and dispatches them, using a FileTransferSession
 * that it shares with the LooperThread started alongside it. File-manager commands such as storage
 * info, listing, mkdir, delete, upload, rename and the cancels run inline on this thread. Any
 * other command is posted as a Message to the session's handler. The session's busy flag pauses
 * reading while the handler works on selected commands. The loop ends on an exit or socket-close
 * command, a failed liveness probe, or an IOException. A "pc_connect" broadcast with value 0 then
 * goes out, and the streams and socket are closed.
 */
package cn.brirovo.rushrom.service;

import android.content.Intent;
import android.os.Message;

import cn.brirovo.rushrom.backup.PacketBuffer;
import cn.brirovo.rushrom.util.Final;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

final class ClientThread extends Thread {
  /**
   * The shared session; this thread reads and writes its busy, stopped, downloadState and
   * transferState fields, and other threads holding the session can see those changes.
   */
  final FileTransferSession client;

    ClientThread(final FileTransferSession session) {
       this.client = session;
    }

    @Override
    public final void run() {
       System.out.println("####s ClientThread start ");

       try {
          if(this.client.socket != null) {
             // The streams are kept on the session, not in locals, so the session methods called
             // below work on the same connection.
             this.client.input = new DataInputStream(new BufferedInputStream(this.client.socket.getInputStream()));
             this.client.output = new DataOutputStream(this.client.socket.getOutputStream());

             while(true) {
                synchronized(this) {
                   // wait while the handler is still busy with the previous command
                   if(this.client.busy) {
                      try {
                         // While busy is set, the reader only polls every 50 ms, and continue
                         // skips readHeader, so no new packet is consumed until busy is cleared.
                         sleep(50L);
                      } catch (InterruptedException e) {
                         e.printStackTrace();
                      }
                      continue;
                   }

                   // readHeader fills the session's longBuffer; a result of 1 leads to dispatch
                   // below, and 0 triggers the liveness probe.
                   int readResult = this.client.packetReader.readHeader(this.client.input, this.client.longBuffer);
                   // The type is captured before any branch, so the exit check below sees it even
                   // when readResult is not 1.
                   this.client.packetType = this.client.packetReader.getType();
                   if(readResult == 0) {
                      // probe whether the connection is still alive
                      try {
                         this.client.socket.sendUrgentData(255);
                      } catch (Exception e) {
                         // A failed probe marks the session stopped, which makes the check just
                         // below break out of the loop.
                         this.client.stopped = true;
                      }
                   }

                   boolean disconnect = this.client.packetType == Final.CMD_ID_EXIT;
                   // Any of these three conditions ends the loop, and the finally block then does
                   // the cleanup.
                   if(this.client.packetType == Final.CMD_ID_FILE_SOCKET_CLOSE | disconnect | this.client.stopped) {
                      break;
                   }

                   System.out.println("####s socket start handler " + this.client.packetReader.getType());
                   // Dispatch happens only when a complete header was read (result 1); any other
                   // result goes back to reading.
                   if(readResult == 1) {
                      switch(this.client.packetType) {
                      case Final.CMD_FILEMGR_GET_PHONESTORAGE:
                         this.client.sendStorageInfo();
                         break;
                      case Final.CMD_FILEMGR_GET_FILEINFO:
                         this.client.sendFileList();
                         break;
                      case Final.CMD_FILEMGR_MKDIR:
                         this.client.makeDirectory();
                         break;
                      case Final.CMD_FILEMGR_DELETEFILE:
                         this.client.deleteFile();
                         break;
                      case Final.CMD_FILEMGR_ADDFILE_REQUEST:
                      case Final.CMD_FILEMGR_ADDFILE:
                      case Final.CMD_FILEMGR_ADDFILE_CANCEL:
                         // An upload's request, data and cancel packets all go to one method,
                         // which branches on the passed type.
                         this.client.handleUpload(this.client.packetType);
                         break;
                      case Final.CMD_FILEMGR_PULLFILE_CANCEL:
                         // If a download is in state 1, the cancel is recorded by moving it to
                         // state 2; otherwise the end-of-data packet is sent at once.
                         if(this.client.downloadState == 1) {
                            this.client.downloadState = 2;
                            break;
                         }
                         this.client.sendPacket(Final.CMD_FILEMGR_PULLFILE_DATA_END, null);
                         break;
                      case Final.CMD_FILEMGR_COPY_CANCEL:
                         if(this.client.transferState == 1) {
                            this.client.transferState = 2;
                         }

                         // The partly written copy target is deleted on cancel, whatever
                         // transferState was.
                         if(this.client.targetFile != null && this.client.targetFile.exists()) {
                            this.client.targetFile.delete();
                         }
                         break;
                      case Final.CMD_FILEMGR_RENAMEFILE: {
                         // rename request: source path and target path, each prefixed by a little-endian length
                         PacketBuffer reply = new PacketBuffer(16);
                         String sourcePath = "";
                         String targetPath = "";
                         byte[] sourceLengthBytes = new byte[4];

                         Arrays.fill(sourceLengthBytes, (byte)0);
                         this.client.input.readFully(sourceLengthBytes);
                         ByteBuffer sourceLengthBuffer = ByteBuffer.wrap(sourceLengthBytes, 0, 4);
                         sourceLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                         // Example: the bytes 0C 00 00 00 read little-endian give 12, so the next
                         // 12 bytes are decoded as a UTF-8 path. A length of 0 reads no bytes and
                         // leaves the path empty.
                         int sourceLength = sourceLengthBuffer.getInt();
                         if(sourceLength != 0) {
                            byte[] sourceBytes = new byte[sourceLength];
                            Arrays.fill(sourceBytes, (byte)0);
                            this.client.input.readFully(sourceBytes);
                            sourcePath = new String(sourceBytes, "UTF-8");
                            System.out.println("### need Source path :" + sourcePath);
                         }

                         // The target length is read only after the whole source field has been
                         // consumed, so the two fields must arrive in this order.
                         byte[] targetLengthBytes = new byte[4];
                         Arrays.fill(targetLengthBytes, (byte)0);
                         this.client.input.readFully(targetLengthBytes);
                         ByteBuffer targetLengthBuffer = ByteBuffer.wrap(targetLengthBytes, 0, 4);
                         targetLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                         int targetLength = targetLengthBuffer.getInt();
                         if(targetLength != 0) {
                            byte[] targetBytes = new byte[targetLength];
                            Arrays.fill(targetBytes, (byte)0);
                            this.client.input.readFully(targetBytes);
                            targetPath = new String(targetBytes, "UTF-8");
                            System.out.println("### need target path :" + targetPath);
                         }

                         File sourceFile = new File(sourcePath);
                         File targetFile = new File(targetPath);
                         // The reply int is 1 only if the source exists and renameTo returns true;
                         // a missing source gives 0 without trying the rename.
                         reply.putInt((sourceFile.exists() ? sourceFile.renameTo(targetFile) : false) ? 1 : 0);
                         this.client.sendPacket((byte)-119, reply.getBytes());
                         break;
                      }
                      case Final.CMD_ID_FILE_PUSH_REQUEST:
                      case Final.CMD_ID_FILE_PUSH:
                      case Final.CMD_ID_FILE_PUSH_CANCEL:
                      case Final.CMD_ID_FILE_SOCKET_CLOSE:
                         // Push request, data and cancel packets go to handleTransfer, which
                         // branches on the passed type.
                         this.client.handleTransfer(this.client.packetType);
                         break;
                      default:
                         // If the handler is not yet set, the command is only logged and dropped,
                         // and busy is left unchanged.
                         if(this.client.handler != null) {
                            // these commands keep the reader paused until the handler is done
                            boolean waitForHandler;
                            switch(this.client.packetReader.getType()) {
                            case Final.CMD_FILEMGR_PULLFILE:
                            case Final.CMD_FILEMGR_COPY:
                            case Final.CMD_ID_CALL_UPLOAD:
                            case Final.CMD_ID_SMS_UPLOAD:
                            case Final.CMD_ID_PHONE_UPLOAD:
                            case Final.CMD_ID_CALL_DOWNLOAD:
                            case Final.CMD_ID_SMS_DOWNLOAD:
                            case Final.CMD_ID_PHONE_DOWNLOAD:
                            case Final.CMD_ID_BACKUP_RSP:
                            case Final.CMD_ID_FILE_COUNT_GET:
                            case Final.CMD_ID_BACKUP_COMPLETE:
                            case Final.CMD_ID_FILE_DELETE_GET:
                            case Final.CMD_ID_GETSIZE_REQUEST:
                            case Final.CMD_ID_GETSIZE_RSC:
                            case Final.CMD_ID_RSTORE_RSP:
                            case Final.CMD_ID_RSTORE_COMPLETE:
                            case Final.CMD_ID_KEEPALIVE:
                            case Final.CMD_ID_APP_ENABLE_GET:
                            case Final.CMD_ID_SETMSG_REQUEST:
                            case Final.CMD_ID_GETMSGAPP_REQUEST:
                               // For these commands the reader pauses after posting, until busy is
                               // cleared again.
                               waitForHandler = true;
                               break;
                            default:
                               waitForHandler = false;
                               break;
                            }

                            // busy is set before the message is posted, so it is already in place
                            // when the handler starts on the command.
                            this.client.busy = waitForHandler;
                            Message message = new Message();
                            // The packet type becomes the message's what, which is the value the
                            // handler sees for the command.
                            message.what = this.client.packetReader.getType();
                            System.out.println("####s sendMessage msg.what = " + message.what);
                            this.client.handler.sendMessage(message);
                            break;
                         }
                         System.out.println("####s sockethandler null ");
                         break;
                      }
                   }
                }
             }
          } else {
             System.out.println("####s socket return");
          }
       } catch (IOException e) {
          e.printStackTrace();
       } finally {
          try {
             System.out.println("####s finally");
             // This broadcast goes out on every way run ends: a normal break, an IOException, or a
             // null socket.
             Intent intent = new Intent();
             intent.setAction("pc_connect");
             intent.putExtra("pc_connect", 0);
             this.client.context.sendBroadcast(intent);
             this.client.input.close();
             this.client.output.close();
             this.client.socket.close();
             // stopped is set so other threads sharing the session can see that the connection has
             // ended.
             this.client.stopped = true;
          } catch (Exception e) {
             e.printStackTrace();
          }
       }
    }
}
