/*
 * Runs the device side of a file-manager protocol over a socket. Each handler reads its arguments
 * from input, acts on local storage and answers through sendPacket, which writes a header and then
 * the payload to output. Strings arrive as a little-endian int32 length followed by that many
 * UTF-8 bytes. Uploads and pushes span several calls: a request command opens the target and keeps
 * targetFile, fileOutput, fileSize and bytesWritten in fields, then each data command appends one
 * chunk sized by packetReader until bytesWritten equals fileSize. Copy and download finish inside
 * one call and stop early on a cancel value of 2 in transferState or downloadState, or when
 * stopped is set.
 */
package cn.brirovo.rushrom.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.brirovo.rushrom.bean.NoteEntry;
import cn.brirovo.rushrom.bean.PacketHeader;
import cn.brirovo.rushrom.backup.DataRestorer;
import cn.brirovo.rushrom.backup.FileCopier;
import cn.brirovo.rushrom.backup.PacketBuffer;
import cn.brirovo.rushrom.backup.SdCardUtil;
import cn.brirovo.rushrom.backup.StorageStats;
import cn.brirovo.rushrom.util.Final;

public final class FileTransferSession
{
  DataRestorer storageHelper;
  /**
   * Output stream of the transfer in progress. It is shared between the request, chunk and cancel
   * handlers, so it stays open across calls until the size is reached or the transfer is
   * cancelled.
   */
  public FileOutputStream fileOutput = null;
  boolean busy;
  /**
   * File being written by the current copy, upload or push. The cancel commands delete it.
   */
  public File targetFile;
  /**
   * Expected size of the current transfer in bytes. Uploads and pushes are complete only when
   * bytesWritten equals this exactly.
   */
  public long fileSize = 0L;
  /**
   * Running total of chunk bytes written. It is reset to 0 only when a request passes both the
   * space check and the file creation check.
   */
  public long bytesWritten = 0L;
  /**
   * Copy state: 1 while copyFile is looping. A value of 2 makes the loop reply "Cancel" and reset
   * this to 0.
   */
  public int transferState = 0;
  /**
   * Download state: 1 while downloadFile is streaming. A value of 2 ends the stream and resets
   * this to 0.
   */
  public int downloadState = 0;
  public List fileList = null;
  public NoteEntry fileInfo = null;
  public String remotePath = null;
  /**
   * Set by sendPacket when a write to output fails. The copy and download loops check it and stop
   * once it is true.
   */
  public boolean stopped = false;
  public byte[] headerBuffer = new byte[4];
  /**
   * Holds one incoming data chunk, so a chunk length from packetReader must not exceed 10240
   * bytes.
   */
  public byte[] chunkBuffer = new byte[10240];
  /**
   * Source of the chunk length for the data commands. It is read here but not updated by this
   * class.
   */
  public PacketHeader packetReader = new PacketHeader();
  public byte[] longBuffer = new byte[8];
  /**
   * chunkSize, remainingBytes, bufferOffset and readCount are the working state of the chunk read
   * loop, reset at the start of each data command.
   */
  public int chunkSize = packetReader.getLength();
  public int remainingBytes = chunkSize;
  public int bufferOffset = 0;
  public int readCount;
  public int packetType;
  /**
   * Only closed here, on the socket-close command. input and output are assumed to be its streams.
   */
  public Socket socket;
  List pendingListA = null;
  List pendingListB = null;
  List pendingListC = null;
  List pendingListD = null;
  Handler handler = null;
  Context context;
  /**
   * input and output start null and are not assigned in this class, so they must be set before any
   * handler runs.
   */
  public DataInputStream input = null;
  public DataOutputStream output = null;

  /**
   * Starts idle. The context is kept and also used to build the storage helper.
   */
  public FileTransferSession(Context context)
  {
    this.storageHelper = new DataRestorer(context);
    this.busy = false;
    this.context = context;
  }

  // Header: packet type, payload length, then three padding bytes
  final void sendPacket(byte type, byte[] payload)
  {
    // The header is 8 bytes: 1 type byte, a 4-byte length and 3 zero bytes. With a null payload
    // the length is 0 and only the header is sent.
    PacketBuffer header = new PacketBuffer(8);
    header.putByte(type);
    if (payload == null)
      header.putInt(0);
    else
      header.putInt(payload.length);
    for (int i = 0; i < 3; i++)
      header.putByte((byte)0);
    // The header and payload are flushed separately. A failure in either write sets stopped, so
    // any running copy or download loop ends after its current chunk.
    try
    {
      this.output.write(header.toByteArray());
      this.output.flush();
      if (payload != null)
      {
        this.output.write(payload);
        this.output.flush();
      }
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
      this.stopped = true;
    }
  }

  /**
   * Reads a NoteEntry whose note is the path to delete, then replies with int 1 if the deletion
   * succeeded and 0 otherwise. A null, blank or missing path replies 0.
   */
  public final void deleteFile() throws IOException
  {
    NoteEntry request = new NoteEntry();
    request.readFrom(this.input);
    PacketBuffer response = new PacketBuffer(4);
    boolean deleted;
    if ((request.getNote() != null) && (!request.getNote().trim().equals("")))
    {
      File file = new File(request.getNote());
      FileCopier fileCopier = new FileCopier();
      // Directories are removed through FileCopier.deleteDirectory, because File.delete only
      // removes empty ones.
      if (file.exists())
        deleted = file.isDirectory() ? fileCopier.deleteDirectory(file) : file.delete();
      else
        deleted = false;
    }
    else
    {
      deleted = false;
    }
    if (deleted)
      response.putInt(1);
    else
      response.putInt(0);
    sendPacket(Final.CMD_FILEMGR_DELETEFILE_RSP, response.toByteArray());
  }

  /**
   * Handles CMD_FILEMGR_COPY, reading source path, target path and an overwrite flag. It answers
   * with one CMD_FILEMGR_COPY_RSP message string and sends CMD_FILEMGR_COPY_PROGRESS packets
   * during the copy. Any other command does nothing.
   */
  public final void copyFile(int command)
  {
    try
    {
      PacketBuffer response = new PacketBuffer(16);
      switch (command)
      {
      case Final.CMD_FILEMGR_COPY:
      {
        // Length prefix, little-endian: the bytes 05 00 00 00 give sourceLength 5, and the next 5
        // bytes are the UTF-8 path. A length of 0 leaves the path empty.
        byte[] sourceLengthBytes = new byte[4];
        Arrays.fill(sourceLengthBytes, (byte)0);
        this.input.read(sourceLengthBytes);
        ByteBuffer sourceLengthBuffer = ByteBuffer.wrap(sourceLengthBytes, 0, 4);
        sourceLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int sourceLength = sourceLengthBuffer.getInt();
        String sourcePath;
        if (sourceLength != 0)
        {
          byte[] sourceBytes = new byte[sourceLength];
          Arrays.fill(sourceBytes, (byte)0);
          this.input.readFully(sourceBytes);
          sourcePath = new String(sourceBytes, "UTF-8");
          System.out.println("### need Source path :" + sourcePath);
        }
        else
        {
          sourcePath = "";
        }
        byte[] targetLengthBytes = new byte[4];
        Arrays.fill(targetLengthBytes, (byte)0);
        this.input.read(targetLengthBytes);
        ByteBuffer targetLengthBuffer = ByteBuffer.wrap(targetLengthBytes, 0, 4);
        targetLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int targetLength = targetLengthBuffer.getInt();
        String targetPath;
        if (targetLength != 0)
        {
          byte[] targetBytes = new byte[targetLength];
          Arrays.fill(targetBytes, (byte)0);
          this.input.readFully(targetBytes);
          targetPath = new String(targetBytes, "UTF-8");
          System.out.println("### need target path :" + targetPath);
        }
        else
        {
          targetPath = "";
        }
        // Overwrite flag as an int32. Only the value 1 allows replacing an existing target.
        byte[] overwriteBytes = new byte[4];
        Arrays.fill(overwriteBytes, (byte)0);
        this.input.read(overwriteBytes);
        ByteBuffer overwriteBuffer = ByteBuffer.wrap(overwriteBytes, 0, 4);
        overwriteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int overwrite = overwriteBuffer.getInt();
        this.busy = false;
        boolean created = true;
        File sourceFile = new File(sourcePath);
        // A missing source answers with an error message and copies nothing.
        if (!sourceFile.exists())
        {
          response.putString("源文件不存在");
          sendPacket(Final.CMD_FILEMGR_COPY_RSP, response.toByteArray());
          break;
        }
        // fileSize is the number used in the free-space checks below.
        this.fileSize = sourceFile.length();
        // The free-space figure for each storage is taken from index 1 of the sizes array, the
        // same index sendStorageInfo reports as avaSize.
        String dataPath = Environment.getDataDirectory().getPath();
        long dataAvailable = SdCardUtil.getDataSizes()[1];
        String primaryPath = Environment.getExternalStorageDirectory().getPath();
        long primaryAvailable = StorageStats.getPrimarySizes()[1];
        String secondaryPath = SdCardUtil.getSecondaryPath();
        long secondaryAvailable = StorageStats.getSecondarySizes()[1];
        // The target path must contain a slash: "/sdcard/a/b.txt" gives the parent "/sdcard/a",
        // which is created with its ancestors if absent.
        String parentPath = targetPath.substring(0, targetPath.lastIndexOf("/"));
        File parentDir = new File(parentPath);
        if (!parentDir.exists())
        {
          try
          {
            parentDir.mkdirs();
          }
          catch (Exception mkdirsException)
          {
          }
        }
        this.targetFile = new File(targetPath);
        // A new target is created. An existing one is kept only when overwrite is 1; otherwise the
        // reply is "Success" with no data copied.
        if (!this.targetFile.exists())
        {
          try
          {
            this.targetFile.createNewFile();
          }
          catch (Exception createException)
          {
            createException.printStackTrace();
          }
        }
        else if (overwrite != 1)
        {
          // Target already there and the client did not ask to overwrite it
          response.putString("Success");
          sendPacket(Final.CMD_FILEMGR_COPY_RSP, response.toByteArray());
          break;
        }
        try
        {
          // FileOutputStream without append truncates an existing target to 0 bytes before the
          // copy writes it.
          this.fileOutput = new FileOutputStream(this.targetFile);
        }
        catch (FileNotFoundException notFoundException)
        {
          notFoundException.printStackTrace();
          this.fileOutput = null;
        }
        boolean enoughSpace;
        String message;
        // Storages are matched by substring in order: primary, then secondary, then data. A target
        // under none of them passes with no size check. The data storage fails only when the file
        // is larger than its free space.
        if (targetPath.contains(primaryPath))
        {
          if (this.fileSize > primaryAvailable)
          {
            enoughSpace = false;
            message = "内置存储空间不够";
          }
          else
          {
            message = "Success";
            enoughSpace = true;
          }
        }
        else if (targetPath.contains(secondaryPath))
        {
          if (this.fileSize > secondaryAvailable)
          {
            enoughSpace = false;
            message = "外置存储空间不够";
          }
          else
          {
            message = "Success";
            enoughSpace = true;
          }
        }
        else if ((targetPath.contains(dataPath)) && (this.fileSize > dataAvailable))
        {
          enoughSpace = false;
          message = "ROM存储空间不够";
        }
        else
        {
          message = "Success";
          enoughSpace = true;
        }
        // The creation failure replaces any space message, since both end the copy before any
        // bytes are written.
        if ((!this.targetFile.exists()) || (this.fileOutput == null))
        {
          created = false;
          message = "无法创建文件";
        }
        if ((enoughSpace) && (created))
          this.bytesWritten = 0L;
        // The loop tests transferState between chunks, so a cancel is seen at the next 4096-byte
        // read.
        this.transferState = 1;
        byte[] copyBuffer = new byte[4096];
        long copied = 0L;
        long total = sourceFile.length();
        // The source stream is closed in the finally block, together with fileOutput, on both
        // normal exit and exception.
        FileInputStream sourceInput = new FileInputStream(sourceFile);
        int nextProgress = 0;
        try
        {
        while (true)
        {
          int read = sourceInput.read(copyBuffer);
          // A failed space check or file creation ends the loop before the first write, so only
          // the stored message is sent.
          if ((read <= 0) || (this.stopped) || (this.fileOutput == null) || (!enoughSpace) || (!created))
            break;
          // 2 means the client asked to cancel
          if (this.transferState == 2)
          {
            message = "Cancel";
            this.transferState = 0;
            break;
          }
          this.fileOutput.write(copyBuffer, 0, read);
          copied += read;
          // Percent of the source written so far. An empty source reads -1 and leaves the loop
          // first, so total is never 0 here.
          int percent = (int)(100L * copied / total);
          // Smaller files report progress in bigger steps
          if (total / 1024L < 1024L)
          {
            // One report per chunk at most, and nextProgress rises by one step per report, so
            // reports can lag. For an 8000-byte file with 4096-byte reads: chunk 1 gives 51 and
            // sends it (next 25), chunk 2 gives 100 and sends it (next 50).
            if (percent >= nextProgress)
            {
              PacketBuffer progress = new PacketBuffer(16);
              progress.putInt(percent);
              sendPacket(Final.CMD_FILEMGR_COPY_PROGRESS, progress.toByteArray());
              nextProgress += 25;
            }
          }
          else if (total / 1024L < 20480L)
          {
            // Step sizes by source size in KiB: under 1024 steps by 25, under 20480 by 10, under
            // 51200 by 5, under 102400 by 2.
            if (percent >= nextProgress)
            {
              PacketBuffer progress = new PacketBuffer(16);
              progress.putInt(percent);
              sendPacket(Final.CMD_FILEMGR_COPY_PROGRESS, progress.toByteArray());
              nextProgress += 10;
            }
          }
          else if (total / 1024L < 51200L)
          {
            if (percent >= nextProgress)
            {
              PacketBuffer progress = new PacketBuffer(16);
              progress.putInt(percent);
              sendPacket(Final.CMD_FILEMGR_COPY_PROGRESS, progress.toByteArray());
              nextProgress += 5;
            }
          }
          else if (total / 1024L < 102400L)
          {
            if (percent >= nextProgress)
            {
              PacketBuffer progress = new PacketBuffer(16);
              progress.putInt(percent);
              sendPacket(Final.CMD_FILEMGR_COPY_PROGRESS, progress.toByteArray());
              nextProgress += 2;
            }
          }
          else if ((total / 1024L > 102400L) && (percent >= nextProgress))
          {
            PacketBuffer progress = new PacketBuffer(16);
            progress.putInt(percent);
            sendPacket(Final.CMD_FILEMGR_COPY_PROGRESS, progress.toByteArray());
            nextProgress++;
          }
        }
        // Flushed and closed before the reply, so the target holds all written bytes once the
        // client gets the message.
        if (this.fileOutput != null)
        {
          this.fileOutput.flush();
          this.fileOutput.close();
        }
        }
        finally
        {
          if (this.fileOutput != null)
            this.fileOutput.close();
          sourceInput.close();
        }
        // The message is "Success", "Cancel" or one of the space or creation errors. A cancel
        // sends "Cancel" after the partial target has been closed.
        response.putString(message);
        sendPacket(Final.CMD_FILEMGR_COPY_RSP, response.toByteArray());
        break;
      }
      default:
        break;
      }
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }
  }

  /**
   * Replies with JSON of the form
   * {"storageData":[{"name":"sdcard0","path":...,"totalSize":...,"avaSize":...}]}, with an
   * "sdcard1" entry when the secondary storage qualifies.
   */
  public final void sendStorageInfo()
  {
    JSONObject result = new JSONObject();
    JSONArray storages = new JSONArray();
    String primaryPath = Environment.getExternalStorageDirectory().getPath();
    long[] primarySizes = StorageStats.getPrimarySizes();
    // A storage is listed only when index 0 of its sizes is above 0, so with neither the array is
    // empty.
    if (primarySizes[0] > 0L)
    {
      JSONObject primary = new JSONObject();
      try
      {
        primary.put("name", "sdcard0");
        primary.put("path", primaryPath);
        primary.put("totalSize", primarySizes[0]);
        primary.put("avaSize", primarySizes[1]);
      }
      catch (JSONException jsonException)
      {
        jsonException.printStackTrace();
      }
      storages.put(primary);
    }
    String secondaryPath = SdCardUtil.getSecondaryPath();
    long[] secondarySizes = StorageStats.getSecondarySizes();
    if (secondarySizes[0] > 0L)
    {
      JSONObject secondary = new JSONObject();
      try
      {
        secondary.put("name", "sdcard1");
        secondary.put("path", secondaryPath);
        secondary.put("totalSize", secondarySizes[0]);
        secondary.put("avaSize", secondarySizes[1]);
      }
      catch (JSONException jsonException)
      {
        jsonException.printStackTrace();
      }
      storages.put(secondary);
    }
    try
    {
      result.put("storageData", storages);
    }
    catch (JSONException jsonException)
    {
      jsonException.printStackTrace();
    }
    PacketBuffer response = new PacketBuffer(16);
    response.putString(result.toString());
    sendPacket(Final.CMD_FILEMGR_GET_PHONESTORAGE_RSP, response.toByteArray());
  }

  /**
   * Upload protocol in three commands sharing the transfer fields. ADDFILE_REQUEST sets up the
   * target and replies with a message. Each ADDFILE appends one chunk and replies "Success" once
   * fileSize bytes are written. ADDFILE_CANCEL deletes the partial file and replies "Cancel".
   */
  public final void handleUpload(int command)
  {
    switch (command)
    {
    case Final.CMD_FILEMGR_ADDFILE_REQUEST:
      try
      {
        byte[] buffer = new byte[4];
        Arrays.fill(buffer, (byte)0);
        this.input.read(buffer);
        ByteBuffer lengthBuffer = ByteBuffer.wrap(buffer, 0, 4);
        lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int pathLength = lengthBuffer.getInt();
        // With a length of 0, remotePath keeps its value from the previous request, which is null
        // before any.
        if (pathLength != 0)
        {
          buffer = new byte[pathLength];
          Arrays.fill(buffer, (byte)0);
          this.input.readFully(buffer);
          this.remotePath = new String(buffer, "UTF-8");
          System.out.println("### need check package :" + this.remotePath);
        }
        // the size is the int32 after the path
        buffer = new byte[4];
        this.input.read(buffer);
        ByteBuffer sizeBuffer = ByteBuffer.wrap(buffer, 0, 4);
        sizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Size comes from a signed int32, so uploads are limited to 2147483647 bytes.
        this.fileSize = sizeBuffer.getInt();
        ByteBuffer overwriteBuffer = ByteBuffer.wrap(buffer, 0, 4);
        overwriteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int overwrite = overwriteBuffer.getInt();
        boolean created = true;
        String dataPath = Environment.getDataDirectory().getPath();
        long dataAvailable = SdCardUtil.getDataSizes()[1];
        String primaryPath = Environment.getExternalStorageDirectory().getPath();
        long primaryAvailable = StorageStats.getPrimarySizes()[1];
        String secondaryPath = SdCardUtil.getSecondaryPath();
        long secondaryAvailable = StorageStats.getSecondarySizes()[1];
        // remotePath must contain a slash, and its parent directories are created when absent.
        String parentPath = this.remotePath.substring(0, this.remotePath.lastIndexOf("/"));
        File parentDir = new File(parentPath);
        if (!parentDir.exists())
        {
          try
          {
            parentDir.mkdirs();
          }
          catch (Exception mkdirsException)
          {
          }
        }
        this.targetFile = new File(this.remotePath);
        // With overwrite 1 an existing file is deleted first and then recreated empty below.
        if ((overwrite == 1) && (this.targetFile.exists()))
          this.targetFile.delete();
        if (!this.targetFile.exists())
        {
          try
          {
            this.targetFile.createNewFile();
          }
          catch (Exception createException)
          {
            createException.printStackTrace();
          }
        }
        // A stream left open by an earlier transfer is closed before the new one replaces it.
        if (this.fileOutput != null)
          this.fileOutput.close();
        try
        {
          this.fileOutput = new FileOutputStream(this.targetFile);
        }
        catch (FileNotFoundException notFoundException)
        {
          notFoundException.printStackTrace();
          this.fileOutput = null;
        }
        boolean enoughSpace;
        String message;
        // Same storage order as copyFile: primary, secondary, then data. Any other location passes
        // with no size check.
        if (this.remotePath.contains(primaryPath))
        {
          if (this.fileSize > primaryAvailable)
          {
            enoughSpace = false;
            message = "内置存储空间不够";
          }
          else
          {
            message = "Success";
            enoughSpace = true;
          }
        }
        else if (this.remotePath.contains(secondaryPath))
        {
          if (this.fileSize > secondaryAvailable)
          {
            enoughSpace = false;
            message = "外置存储空间不够";
          }
          else
          {
            message = "Success";
            enoughSpace = true;
          }
        }
        else if ((this.remotePath.contains(dataPath)) && (this.fileSize > dataAvailable))
        {
          enoughSpace = false;
          message = "ROM存储空间不够";
        }
        else
        {
          message = "Success";
          enoughSpace = true;
        }
        if ((!this.targetFile.exists()) || (this.fileOutput == null))
        {
          created = false;
          message = "无法创建文件";
        }
        // On failure the stream is closed but the field still refers to it. The reply carries the
        // message either way.
        if ((enoughSpace) && (created))
          this.bytesWritten = 0L;
        else if (this.fileOutput != null)
          this.fileOutput.close();
        PacketBuffer response = new PacketBuffer(16);
        response.putString(message);
        sendPacket(Final.CMD_FILEMGR_ADDFILE_REQUEST_RSP, response.toByteArray());
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
      return;
    case Final.CMD_FILEMGR_ADDFILE:
      try
      {
        // Fill one chunk of the length given by the packet header
        this.chunkSize = this.packetReader.getLength();
        this.remainingBytes = this.chunkSize;
        this.bufferOffset = 0;
        while ((this.remainingBytes > 0) && (this.bufferOffset >= 0))
        {
          this.readCount = this.input.read(this.chunkBuffer, this.bufferOffset, this.remainingBytes);
          this.bufferOffset = this.readCount + this.bufferOffset;
          this.remainingBytes -= this.readCount;
        }
        // Only a complete chunk is written. Its length is added to bytesWritten, so the running
        // total counts whole chunks.
        if (this.remainingBytes <= 0)
        {
          this.fileOutput.write(this.chunkBuffer, 0, this.chunkSize);
          this.bytesWritten += this.chunkSize;
        }
      }
      catch (IOException readException)
      {
        // A read or write failure replies on CMD_FILEMGR_ADDFILE_RSP with the exception text
        // instead of "Success".
        readException.printStackTrace();
        String error = readException.toString();
        PacketBuffer errorResponse = new PacketBuffer(16);
        errorResponse.putString(error);
        sendPacket(Final.CMD_FILEMGR_ADDFILE_RSP, errorResponse.toByteArray());
      }
      try
      {
        // Exact equality: chunks of 10240, 10240 and 4520 complete a 25000-byte file. The stream
        // is closed only after the success reply has been sent.
        if (this.bytesWritten == this.fileSize)
        {
          PacketBuffer response = new PacketBuffer(16);
          response.putString("Success");
          sendPacket(Final.CMD_FILEMGR_ADDFILE_RSP, response.toByteArray());
          if (this.fileOutput != null)
          {
            this.fileOutput.flush();
            this.fileOutput.close();
          }
        }
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
      return;
    case Final.CMD_FILEMGR_ADDFILE_CANCEL:
      try
      {
        // Deletes the partial file before replying and then closes the stream.
        if (this.targetFile.exists())
          this.targetFile.delete();
        PacketBuffer response = new PacketBuffer(16);
        response.putString("Cancel");
        sendPacket(Final.CMD_FILEMGR_ADDFILE_RSP, response.toByteArray());
        if (this.fileOutput != null)
        {
          this.fileOutput.flush();
          this.fileOutput.close();
        }
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
      return;
    default:
      return;
    }
  }

  /**
   * Reads a NoteEntry whose note is a directory path, scans it with FileListing and replies with
   * {"fileList":[...]}. A null or blank path replies "{}" with no fileList key.
   */
  public final void sendFileList() throws IOException
  {
    NoteEntry request = new NoteEntry();
    request.readFrom(this.input);
    JSONObject result = new JSONObject();
    JSONArray files = new JSONArray();
    if ((request.getNote() != null) && (!request.getNote().trim().equals("")))
    {
      // The scan runs on its own thread, so the entries are read only after that thread has
      // finished.
      FileListing listing = new FileListing();
      listing.setRootDir(new File(request.getNote()));
      listing.startScan();
      // Wait until the scan thread is done
      while (listing.scanThread.isAlive())
      {
      }
      List entries = listing.getEntries();
      try
      {
        for (Object item : entries)
        {
          NoteEntry entry = (NoteEntry)item;
          JSONObject fileJson = new JSONObject();
          // The JSON keys are filled from the NoteEntry getters given beside them. The client sees
          // the key names.
          fileJson.put("name", entry.getName());
          fileJson.put("size", entry.getCreateTime());
          fileJson.put("lwtime", entry.getUpdateTime());
          fileJson.put("iw", entry.getStarred());
          fileJson.put("ir", entry.getHidden());
          fileJson.put("ih", entry.getLocked());
          fileJson.put("idir", entry.getDeleted());
          files.put(fileJson);
        }
        result.put("fileList", files);
      }
      catch (JSONException jsonException)
      {
        jsonException.printStackTrace();
      }
    }
    PacketBuffer response = new PacketBuffer(16);
    response.putString(result.toString());
    sendPacket(Final.CMD_FILEMGR_GET_FILEINFO_RSP, response.toByteArray());
  }

  /**
   * Push protocol, parallel to handleUpload but with no overwrite flag and no payload on success.
   * PUSH_REQUEST answers PUSH_RSP_SUCCESS or PUSH_RSP_ERROR with a message. PUSH appends chunks
   * and sends PUSH_SUCCESS at fileSize. PUSH_CANCEL deletes the partial file without replying.
   * SOCKET_CLOSE closes the streams and the socket.
   */
  public final void handleTransfer(int command)
  {
    switch (command)
    {
    case Final.CMD_ID_FILE_PUSH_REQUEST:
      try
      {
        byte[] buffer = new byte[4];
        Arrays.fill(buffer, (byte)0);
        this.input.read(buffer);
        ByteBuffer lengthBuffer = ByteBuffer.wrap(buffer, 0, 4);
        lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int pathLength = lengthBuffer.getInt();
        if (pathLength != 0)
        {
          buffer = new byte[pathLength];
          Arrays.fill(buffer, (byte)0);
          this.input.readFully(buffer);
          this.remotePath = new String(buffer, "UTF-8");
          System.out.println("### need check package :" + this.remotePath);
        }
        // the size is the int32 after the path
        buffer = new byte[4];
        this.input.read(buffer);
        ByteBuffer sizeBuffer = ByteBuffer.wrap(buffer, 0, 4);
        sizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // A signed int32, as in handleUpload.
        this.fileSize = sizeBuffer.getInt();
        long dataAvailable = SdCardUtil.getDataSizes()[1];
        long primaryAvailable = StorageStats.getPrimarySizes()[1];
        long secondaryAvailable = StorageStats.getSecondarySizes()[1];
        String parentPath = this.remotePath.substring(0, this.remotePath.lastIndexOf("/"));
        // The storage is named by the third element of the split: "/storage/sdcard0/a.txt" splits
        // to "", "storage", "sdcard0", "a.txt", giving "sdcard0". The path needs at least two
        // segments.
        String storageName = this.remotePath.split("/")[2];
        File parentDir = new File(parentPath);
        if (!parentDir.exists())
        {
          try
          {
            parentDir.mkdirs();
          }
          catch (Exception mkdirsException)
          {
          }
        }
        // An existing file is not deleted, but opening the stream below truncates it.
        this.targetFile = new File(this.remotePath);
        if (!this.targetFile.exists())
        {
          try
          {
            this.targetFile.createNewFile();
          }
          catch (Exception createException)
          {
            createException.printStackTrace();
          }
        }
        if (this.fileOutput != null)
          this.fileOutput.close();
        try
        {
          this.fileOutput = new FileOutputStream(this.targetFile);
        }
        catch (FileNotFoundException notFoundException)
        {
          notFoundException.printStackTrace();
          this.fileOutput = null;
        }
        String message;
        boolean enoughSpace;
        // "sdcard0" is checked against primary space and "sdcard1" against secondary space. Any
        // other name is checked against data space.
        if (storageName.equals("sdcard0"))
        {
          if (this.fileSize > primaryAvailable)
          {
            message = "内置存储空间不够";
            enoughSpace = false;
          }
          else
          {
            message = null;
            enoughSpace = true;
          }
        }
        else if (storageName.equals("sdcard1"))
        {
          if (this.fileSize > secondaryAvailable)
          {
            message = "外置存储空间不够";
            enoughSpace = false;
          }
          else
          {
            message = null;
            enoughSpace = true;
          }
        }
        else if (this.fileSize > dataAvailable)
        {
          message = "ROM存储空间不够";
          enoughSpace = false;
        }
        else
        {
          message = null;
          enoughSpace = true;
        }
        // message stays null on the success path and is sent only with an error.
        boolean created = false;
        if ((!this.targetFile.exists()) || (this.fileOutput == null))
          message = "无法创建文件";
        else
          created = true;
        // On success the client gets an empty PUSH_RSP_SUCCESS and the stream stays open for the
        // chunks that follow.
        if ((enoughSpace) && (created))
        {
          sendPacket(Final.CMD_ID_FILE_PUSH_RSP_SUCCESS, null);
          this.bytesWritten = 0L;
          return;
        }
        if (this.fileOutput != null)
          this.fileOutput.close();
        PacketBuffer response = new PacketBuffer(16);
        response.putString(message);
        sendPacket(Final.CMD_ID_FILE_PUSH_RSP_ERROR, response.toByteArray());
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
      return;
    case Final.CMD_ID_FILE_PUSH:
      try
      {
        // Fill one chunk of the length given by the packet header
        this.chunkSize = this.packetReader.getLength();
        this.remainingBytes = this.chunkSize;
        this.bufferOffset = 0;
        // Same chunk fill as the upload path. A complete chunk is appended and counted, and a
        // failure replies on CMD_ID_FILE_PUSH_ERROR with the exception text.
        while ((this.remainingBytes > 0) && (this.bufferOffset >= 0))
        {
          this.readCount = this.input.read(this.chunkBuffer, this.bufferOffset, this.remainingBytes);
          this.bufferOffset = this.readCount + this.bufferOffset;
          this.remainingBytes -= this.readCount;
        }
        if (this.remainingBytes <= 0)
        {
          this.fileOutput.write(this.chunkBuffer, 0, this.chunkSize);
          this.bytesWritten += this.chunkSize;
        }
      }
      catch (IOException readException)
      {
        readException.printStackTrace();
        String error = readException.toString();
        PacketBuffer errorResponse = new PacketBuffer(16);
        errorResponse.putString(error);
        sendPacket(Final.CMD_ID_FILE_PUSH_ERROR, errorResponse.toByteArray());
      }
      try
      {
        // Completes at an exact byte match with fileSize, sending an empty PUSH_SUCCESS and then
        // closing the stream.
        if (this.bytesWritten == this.fileSize)
        {
          sendPacket(Final.CMD_ID_FILE_PUSH_SUCCESS, null);
          if (this.fileOutput != null)
          {
            this.fileOutput.flush();
            this.fileOutput.close();
          }
        }
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
      return;
    // Unlike the upload cancel, no packet is sent back.
    case Final.CMD_ID_FILE_PUSH_CANCEL:
      try
      {
        if (this.targetFile.exists())
          this.targetFile.delete();
        if (this.fileOutput != null)
        {
          this.fileOutput.flush();
          this.fileOutput.close();
        }
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
      return;
    // Closed in order: input, output, socket. An exception from one skips the closes after it.
    case Final.CMD_ID_FILE_SOCKET_CLOSE:
      try
      {
        this.input.close();
        this.output.close();
        this.socket.close();
      }
      catch (IOException ioException)
      {
        ioException.printStackTrace();
      }
      return;
    default:
      return;
    }
  }

  /**
   * Reads a parent path and a directory name, each length-prefixed, and replies with one byte. The
   * byte stays 0 if mkdirs fails.
   */
  public final void makeDirectory()
  {
    try
    {
      int result = 0;
      String parentPath = "";
      String dirName = "";
      byte[] parentLengthBytes = new byte[4];
      Arrays.fill(parentLengthBytes, (byte)0);
      this.input.read(parentLengthBytes);
      ByteBuffer parentLengthBuffer = ByteBuffer.wrap(parentLengthBytes, 0, 4);
      parentLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
      int parentLength = parentLengthBuffer.getInt();
      if (parentLength != 0)
      {
        byte[] parentBytes = new byte[parentLength];
        Arrays.fill(parentBytes, (byte)0);
        this.input.readFully(parentBytes);
        parentPath = new String(parentBytes, "UTF-8");
      }
      byte[] nameLengthBytes = new byte[4];
      Arrays.fill(nameLengthBytes, (byte)0);
      this.input.read(nameLengthBytes);
      ByteBuffer nameLengthBuffer = ByteBuffer.wrap(nameLengthBytes, 0, 4);
      nameLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
      int nameLength = nameLengthBuffer.getInt();
      if (nameLength != 0)
      {
        byte[] nameBytes = new byte[nameLength];
        Arrays.fill(nameBytes, (byte)0);
        this.input.readFully(nameBytes);
        dirName = new String(nameBytes, "UTF-8");
      }
      // The parts are joined with "/": parent "/sdcard/Music" and name "Live" give
      // "/sdcard/Music/Live". Two empty strings give "/", which exists, so the reply is 2.
      String dirPath = parentPath + "/" + dirName;
      File directory = new File(dirPath);
      // 0: failed, 1: created, 2: already exists
      if (!directory.exists())
      {
        try
        {
          if (directory.mkdirs())
            result = 1;
        }
        catch (Exception mkdirsException)
        {
        }
      }
      else
      {
        result = 2;
      }
      PacketBuffer response = new PacketBuffer(4);
      response.putByte((byte)result);
      sendPacket(Final.CMD_FILEMGR_MKDIR_RSP, response.toByteArray());
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }
  }

  /**
   * Sends the file at the requested path. First comes PULLFILE_RSP with "Success" and the length
   * as a long, then PULLFILE_DATA packets and finally PULLFILE_DATA_END. A blank or missing path
   * gets "Error" with length 0.
   */
  public final void downloadFile()
  {
    byte[] lengthBytes = new byte[4];
    Arrays.fill(lengthBytes, (byte)0);
    PacketBuffer response = new PacketBuffer(16);
    try
    {
      this.input.read(lengthBytes);
      ByteBuffer lengthBuffer = ByteBuffer.wrap(lengthBytes, 0, 4);
      lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
      int pathLength = lengthBuffer.getInt();
      String path = "";
      if (pathLength != 0)
      {
        byte[] pathBytes = new byte[pathLength];
        Arrays.fill(pathBytes, (byte)0);
        this.input.readFully(pathBytes);
        path = new String(pathBytes, "UTF-8");
      }
      this.busy = false;
      if (!path.equals(""))
      {
        File file = new File(path);
        if (file.exists())
        {
          response.putString("Success");
          response.putLong(Long.valueOf(file.length()));
          sendPacket(Final.CMD_FILEMGR_PULLFILE_RSP, response.toByteArray());
          FileInputStream fileInput = new FileInputStream(file);
          byte[] readBuffer = new byte[4096];
          // Once started, the stream ends at end of file, on stopped, or when downloadState
          // becomes 2.
          this.downloadState = 1;
          while (true)
          {
            int read = fileInput.read(readBuffer);
            if ((read == -1) || (this.stopped))
              break;
            // 2 means the client asked to cancel
            if (this.downloadState == 2)
            {
              this.downloadState = 0;
              break;
            }
            // Trims the last read to its real size: a 10000-byte file is sent as 4096, 4096 and
            // 1808 bytes.
            byte[] chunk = Arrays.copyOf(readBuffer, read);
            PacketBuffer dataPacket = new PacketBuffer(16);
            dataPacket.putBytes(chunk);
            sendPacket(Final.CMD_FILEMGR_PULLFILE_DATA, dataPacket.toByteArray());
          }
          fileInput.close();
          // DATA_END is sent after a cancel or stop as well as at end of file, so the client
          // always sees the stream end.
          sendPacket(Final.CMD_FILEMGR_PULLFILE_DATA_END, null);
          return;
        }
        response.putString("Error");
        response.putLong(Long.valueOf(0L));
        sendPacket(Final.CMD_FILEMGR_PULLFILE_RSP, response.toByteArray());
      }
      else
      {
        response.putString("Error");
        response.putLong(Long.valueOf(0L));
        sendPacket(Final.CMD_FILEMGR_PULLFILE_RSP, response.toByteArray());
      }
    }
    catch (IOException ioException)
    {
      // An IOException is reported on PULLFILE_RSP with the exception text and length 0.
      ioException.printStackTrace();
      response.putString(ioException.toString());
      response.putLong(Long.valueOf(0L));
      sendPacket(Final.CMD_FILEMGR_PULLFILE_RSP, response.toByteArray());
    }
  }
}
