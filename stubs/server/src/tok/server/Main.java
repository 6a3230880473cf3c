// Part of the stand-in for the app's servers (stubs/server, see StubServer.java), not part of the app.
package tok.server;

/**
 * Starts the stand-in alone: HTTP on 80, HTTPS on 443, the gateway on Gateway.PORT, all on
 * 127.0.0.1, state seeded from stubs/server/data.json. Runs until killed.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        Store store = Store.load();
        StubServer server = new StubServer(store);
        server.startHttp(80);
        server.startHttps(443);
        new Gateway(store).start(Gateway.PORT);
        System.out.println("tok stub server: http://127.0.0.1:80, https://127.0.0.1:443 (hosts in stubs/server/hosts), gateway tcp://127.0.0.1:" + Gateway.PORT);
        Thread.currentThread().join();
    }
}
