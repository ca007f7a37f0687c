// Stand-in for the maker's backend (not the real service): starts the network printer stand-in and
// the stand-in backend on 127.0.0.1 and waits.
// Arguments: [backendPort (default 8080)] [printerPort (default 9100)] [printer job dir (default a temp dir)]
package standin;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

public final class Main {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int printerPort = args.length > 1 ? Integer.parseInt(args[1]) : 9100;
        File dir = args.length > 2 ? new File(args[2]) : Files.createTempDirectory("standin-printer").toFile();
        NetPrinter printer = NetPrinter.start(printerPort, dir);
        BackendServer server = BackendServer.start(port, printer.port());
        System.out.println("printer: 127.0.0.1:" + printer.port() + " -> " + dir);
        System.out.println("backend: " + server.url());
        new CountDownLatch(1).await();
    }
}
