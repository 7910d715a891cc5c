// Stand-ins for the app's two servers (not the real ones): starts the REST stand-in (RestStub) and
// the socket stand-in (SocketStub) on 127.0.0.1 over the data in stubs/data (another folder with
// -Dvelmevex.stubdata=...), and keeps a log of what they receive for the tests.
//
// Command line: StubServers [restPort [socketPort]] (defaults 8080 and 10087; 0 = any free port),
// then start the app with -Dvelmevex.server=127.0.0.1:restPort:socketPort.
// Tests: StubServers s = StubServers.start(0, 0); System.setProperty("velmevex.server", s.serverSetting());
// ... s.lastRequest("/wazertgpsserver/base/user/login"), s.socketMessages() ...; s.stop();
package stubserver;

import com.velmevex.activity.protobuf.DuSyData.DuClientMom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServers {
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private final List<DuClientMom> socketMessages = new ArrayList<>();
    private RestStub rest;
    private SocketStub socket;
    private int restPort, socketPort;

    private StubServers() {
    }

    public static void main(String[] args) throws Exception {
        StubServers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 10087);
        System.out.println("REST stand-in:   " + s.restUrl());
        System.out.println("socket stand-in: 127.0.0.1:" + s.socketPort());
        System.out.println("app setting:     -Dvelmevex.server=" + s.serverSetting());
    }

    /** Starts both on 127.0.0.1; port 0 takes a free port. */
    public static StubServers start(int restPort, int socketPort) throws IOException, InterruptedException {
        File dir = new File(System.getProperty("velmevex.stubdata", "stubs/data"));
        StubData data = StubData.load(new File(dir, "stub-data.json"));
        StubServers s = new StubServers();
        s.rest = new RestStub(data, dir, s);
        s.socket = new SocketStub(data, s);
        s.restPort = s.rest.start(restPort);
        try {
            s.socketPort = s.socket.start(socketPort);
        } catch (InterruptedException | RuntimeException e) {
            s.rest.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        rest.stop();
        socket.stop();
    }

    public int restPort() {
        return restPort;
    }

    public int socketPort() {
        return socketPort;
    }

    public String restUrl() {
        return "http://127.0.0.1:" + restPort + "/";
    }

    /** The value for the app's setting, the JVM property velmevex.server. */
    public String serverSetting() {
        return "127.0.0.1:" + restPort + ":" + socketPort;
    }

    /** Every REST request so far, as "METHOD /path {params}", the path with repeated slashes folded. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The parameters (query and form) of the last request to the path, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** Every message the socket stand-in received so far. */
    public synchronized List<DuClientMom> socketMessages() {
        return new ArrayList<>(socketMessages);
    }

    synchronized void logRequest(String method, String path, Map<String, String> params) {
        requests.add(method + " " + path + " " + params);
        lastRequests.put(path, params);
    }

    synchronized void logSocket(DuClientMom message) {
        socketMessages.add(message);
    }
}
