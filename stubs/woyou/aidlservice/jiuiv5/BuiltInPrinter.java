/*
 * Stand-in for the terminal's built-in printer service (not the vendor's service; on a real device it
 * belongs to the system): the binder that answers the app's bind of woyou.aidlservice.jiuiv5. Each
 * sendRAWData call saves the raw ESC/POS bytes it is given to job-<n>.bin in a directory, as
 * standin/NetPrinter saves tickets, and reports the run through the callback.
 */
package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class BuiltInPrinter extends IWoyouService.Stub {
    private final File dir;
    private final List<File> jobs = new ArrayList<>();

    public BuiltInPrinter(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /** The saved jobs, oldest first. */
    public synchronized List<File> jobs() {
        return new ArrayList<>(jobs);
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        boolean saved;
        synchronized (this) {
            File job = new File(dir, "job-" + (jobs.size() + 1) + ".bin");
            try {
                Files.write(job.toPath(), data);
                jobs.add(job);
                saved = true;
            } catch (IOException e) {
                saved = false;
            }
        }
        if (callback != null) {
            callback.onRunResult(saved);
        }
    }
}
