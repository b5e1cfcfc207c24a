package stub.server;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the stand-ins for the school's servers (which cannot be had): the route gateway on
 * https://127.0.0.1:443 (approute.example through -Djdk.net.hosts.file=stubs/server/approute.hosts)
 * and the file server on http://127.0.0.1:18080/, both answering from stubs/server/school-data.json.
 * Paths are relative to the project root (the working directory of Maven runs). start() is
 * idempotent for the whole JVM: the flag is a system property, because Robolectric may load this
 * class once per sandbox class loader.
 */
public final class StubServers {

    public static final int FILE_PORT = 18080;
    public static final String FILE_BASE = "http://127.0.0.1:" + FILE_PORT + "/";
    private static final String STARTED = "stub.server.started";

    private StubServers() {
    }

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            });
            File dir = new File("stubs/server");
            SchoolData data = new SchoolData(new File(dir, "school-data.json"), FILE_BASE);
            FileServer.start(FILE_PORT, new File(dir, "files"), new File("target/stub-uploads"), executor);
            RouteGateway.start(data, new File(dir, "server.p12"), executor);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
        System.setProperty(STARTED, "true");
    }
}
