package cn.brirovo.rushrom.service;

import android.content.Intent;
import android.os.Looper;

/**
 * The thread whose Looper runs one client's CommandHandler. start() returns once the handler is
 * in the session, so the reader never finds it missing; the PC is then reported connected
 * (pc_connect 1).
 */
final class LooperThread extends Thread {
	final FileTransferSession owner;

	LooperThread(FileTransferSession owner) {
		this.owner = owner;
	}

	@Override
	public synchronized void start() {
		super.start();
		while (owner.handler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	public void run() {
		Looper.prepare();
		synchronized (this) {
			owner.handler = new CommandHandler(this);
			notifyAll();
		}
		Intent intent = new Intent();
		intent.setAction("pc_connect");
		intent.putExtra("pc_connect", 1);
		owner.context.sendBroadcast(intent);
		Looper.loop();
	}
}
