/*
 * Clears the holder's enabled flag for one second on its own thread, so DownloadClickListener4
 * ignores taps in that window. An interrupt ends the wait early.
 */
package cn.brirovo.adapter;

final class DebounceThread extends Thread {
    final DownloadClickListener4 listener;

    DebounceThread(DownloadClickListener4 listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        listener.holder.enabled = false;
        try {
            DebounceThread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        listener.holder.enabled = true;
    }
}
