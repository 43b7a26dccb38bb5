package cn.brirovo.rushrom.service;

import android.content.Intent;
import android.os.Message;

import cn.brirovo.rushrom.backup.PacketBuffer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

final class ClientThread extends Thread {
  final FileTransferSession client;

    ClientThread(final FileTransferSession session) {
       this.client = session;
    }

    @Override
    public final void run() {
       System.out.println("####s ClientThread start ");

       try {
          if(this.client.socket != null) {
             this.client.input = new DataInputStream(new BufferedInputStream(this.client.socket.getInputStream()));
             this.client.output = new DataOutputStream(this.client.socket.getOutputStream());

             while(true) {
                synchronized(this) {
                   // wait while the handler is still busy with the previous command
                   if(this.client.busy) {
                      try {
                         sleep(50L);
                      } catch (InterruptedException e) {
                         e.printStackTrace();
                      }
                      continue;
                   }

                   int readResult = this.client.packetReader.readHeader(this.client.input, this.client.longBuffer);
                   this.client.unusedCounter = this.client.packetReader.getType();
                   if(readResult == 0) {
                      // probe whether the connection is still alive
                      try {
                         this.client.socket.sendUrgentData(255);
                      } catch (Exception e) {
                         this.client.stopped = true;
                      }
                   }

                   boolean disconnect = this.client.unusedCounter == 64;
                   if(this.client.unusedCounter == 40 | disconnect | this.client.stopped) {
                      break;
                   }

                   System.out.println("####s socket start handler " + this.client.packetReader.getType());
                   if(readResult == 1) {
                      switch(this.client.unusedCounter) {
                      case -128:
                         this.client.sendStorageInfo();
                         break;
                      case -126:
                         this.client.sendFileList();
                         break;
                      case -122:
                         this.client.makeDirectory();
                         break;
                      case -120:
                         this.client.deleteFile();
                         break;
                      case -118:
                      case -116:
                      case -115:
                         this.client.handleUpload(this.client.unusedCounter);
                         break;
                      case -112:
                         if(this.client.downloadState == 1) {
                            this.client.downloadState = 2;
                            break;
                         }
                         this.client.sendPacket((byte)-106, null);
                         break;
                      case -109:
                         if(this.client.transferState == 1) {
                            this.client.transferState = 2;
                         }

                         if(this.client.targetFile != null && this.client.targetFile.exists()) {
                            this.client.targetFile.delete();
                         }
                         break;
                      case -105: {
                         // rename request: source path and target path, each prefixed by a little-endian length
                         PacketBuffer reply = new PacketBuffer(16);
                         String sourcePath = "";
                         String targetPath = "";
                         byte[] sourceLengthBytes = new byte[4];

                         Arrays.fill(sourceLengthBytes, (byte)0);
                         this.client.input.readFully(sourceLengthBytes);
                         ByteBuffer sourceLengthBuffer = ByteBuffer.wrap(sourceLengthBytes, 0, 4);
                         sourceLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                         int sourceLength = sourceLengthBuffer.getInt();
                         if(sourceLength != 0) {
                            byte[] sourceBytes = new byte[sourceLength];
                            Arrays.fill(sourceBytes, (byte)0);
                            this.client.input.readFully(sourceBytes);
                            sourcePath = new String(sourceBytes, "UTF-8");
                            System.out.println("### need Source path :" + sourcePath);
                         }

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
                         reply.putInt((sourceFile.exists() ? sourceFile.renameTo(targetFile) : false) ? 1 : 0);
                         this.client.sendPacket((byte)-119, reply.getBytes());
                         break;
                      }
                      case 33:
                      case 36:
                      case 37:
                      case 40:
                         this.client.handleTransfer(this.client.unusedCounter);
                         break;
                      default:
                         if(this.client.handler != null) {
                            // these commands keep the reader paused until the handler is done
                            boolean waitForHandler;
                            switch(this.client.packetReader.getType()) {
                            case -113:
                            case -110:
                            case 6:
                            case 8:
                            case 10:
                            case 12:
                            case 14:
                            case 16:
                            case 30:
                            case 31:
                            case 32:
                            case 42:
                            case 43:
                            case 44:
                            case 48:
                            case 49:
                            case 50:
                            case 74:
                            case 81:
                            case 83:
                               waitForHandler = true;
                               break;
                            default:
                               waitForHandler = false;
                               break;
                            }

                            this.client.busy = waitForHandler;
                            Message message = new Message();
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
             Intent intent = new Intent();
             intent.setAction("pc_connect");
             intent.putExtra("pc_connect", 0);
             this.client.context.sendBroadcast(intent);
             this.client.input.close();
             this.client.output.close();
             this.client.socket.close();
             this.client.stopped = true;
          } catch (Exception e) {
             e.printStackTrace();
          }
       }
    }
}
