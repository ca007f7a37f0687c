// Stand-in for a network receipt printer (not a real device): a TCP listener on 127.0.0.1 that saves
// the bytes of each connection (the app's raw ESC/POS job) to job-<n>.bin in a directory.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class NetPrinter {
    private final ServerSocket socket;
    private final File dir;
    private final List<File> jobs = new ArrayList<>();
    private int count;

    /** port 0 = any free port. */
    public static NetPrinter start(int port, File dir) throws IOException {
        return new NetPrinter(port, dir);
    }

    private NetPrinter(int port, File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "standin-printer");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The saved jobs, oldest first. */
    public synchronized List<File> jobs() {
        return new ArrayList<>(jobs);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> save(client), "standin-printer-job");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void save(Socket client) {
        try (Socket c = client; InputStream in = c.getInputStream()) {
            // Reads until the app closes its side and never writes back, so unlike a real ESC/POS
            // printer it answers no status request; a client that waits for status bytes before
            // closing would block here.
            byte[] bytes = in.readAllBytes();
            File part = File.createTempFile("job", ".part", dir);
            Files.write(part.toPath(), bytes);
            synchronized (this) {
                File job = new File(dir, "job-" + (++count) + ".bin");
                Files.move(part.toPath(), job.toPath(), StandardCopyOption.REPLACE_EXISTING);
                jobs.add(job);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
