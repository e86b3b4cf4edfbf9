/*
 * Tests the HTTP stream, upload, request and TLS classes under Robolectric against a loopback
 * com.sun HttpServer. serve starts that server on a free port, and stop shuts it after each test.
 * Handlers, server threads and callbacks all record into the shared seen list. The test thread
 * reads that list directly, or after until has polled it up to a size. Download and upload
 * responses depend on how many entries seen already holds, so each test depends on the order in
 * which requests arrive. The TLS tests make a fresh keystore with keytool on every call to
 * intercept.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
public class XhttpTest {
  private HttpServer server;
  /**
   * A copy-on-write list, since handler threads, the TLS accept thread and callbacks add to it
   * while the test thread reads it.
   */
  private final List<Object> seen = new CopyOnWriteArrayList<>();
  /**
   * The raw socket of the last intercept call, kept so tlsWithSni can check that closing the TLS
   * socket closed it too.
   */
  private Socket plain;

  private String serve(HttpHandler handler) throws IOException {
    // Port 0 lets the system pick a free port, and the returned URL is built from the port
    // actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", handler);
    // With no executor set, the server runs handlers on its own dispatcher thread, so a handler
    // that blocks holds back the next request.
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stop() {
    if (server != null) server.stop(0);
  }

  private static String read(InputStream in, int n) throws IOException {
    byte[] b = new byte[n];
    // in.read can return fewer bytes than asked, so this loops until all n bytes are in; the text
    // is decoded with the platform charset.
    for (int off = 0; off < n; ) off += in.read(b, off, n - off);
    return new String(b);
  }

  private static void put(UploadStream s, String text) {
    // notEmpty.signalAll wakes threads waiting on that condition for data, and it is called while
    // the lock is held.
    s.lock.lock();
    s.buffer.writeBytes(text.getBytes());
    s.notEmpty.signalAll();
    s.lock.unlock();
  }

  private void until(int size) throws InterruptedException {
    // At most 300 rounds of 10 ms, about 3 s; it returns quietly if the size is never reached and
    // leaves the failure to the assertion after it.
    for (int i = 0; i < 300 && seen.size() < size; i++) Thread.sleep(10);
  }

  /**
   * The handler sends one byte, flushes and then holds the response open on the latch for up to 5
   * s, so the second read can only end in a timeout. The 1.5 s bound shows it ends well before the
   * handler gives up, and seen shows the callback ran once, with 1.
   */
  @Test
  public void streamReaderTimesOut() throws Exception {
    var go = new CountDownLatch(1);
    var base = serve(ex -> {
      ex.sendResponseHeaders(200, 0);
      ex.getResponseBody().write('a');
      ex.getResponseBody().flush();
      try {
        go.await(5, TimeUnit.SECONDS);
      } catch (InterruptedException ignored) {
      }
      ex.close();
    });
    var params = new StreamParams(new URL(base).openConnection(), 16, 300, n -> seen.add(n));
    var in = (InputStream) new PayloadTask(0, params).run();
    assertEquals('a', in.read());
    long start = System.nanoTime();
    assertThrows(SocketTimeoutException.class, in::read);
    assertTrue(System.nanoTime() - start < 1_500_000_000L);
    assertEquals(List.of(1), seen);
    go.countDown();
  }

  /**
   * Frames 1, 0 and 3 of the first body carry B, A and D, and the first reads give AB, so frames
   * come back in index order.
   */
  @Test
  public void download() throws Exception {
    var go = new CountDownLatch(1);
    var base = serve(ex -> {
      // A request without the header is recorded as "null", so the final assertion shows the first
      // request had no cursor and the second sent 3, the last index delivered.
      seen.add(String.valueOf(ex.getRequestHeaders().getFirst("X-Cursor")));
      ex.sendResponseHeaders(200, 0);
      var o = ex.getResponseBody();
      // Only the first request, seen when the list holds one entry, gets frames 1, 0 and 3; any
      // later one gets frame 4 with E.
      o.write((seen.size() == 1 ? "1 1:\r\n\r\nB0 1:\r\n\r\nA3 1:\r\n\r\nD" : "4 1:\r\n\r\nE").getBytes());
      o.flush();
      try {
        // After the latch the first response ends inside frame 4, which claims 9 bytes but carries
        // 2; its xy never reaches the reader, which gets E from the next request instead.
        if (seen.size() == 1 && go.await(5, TimeUnit.SECONDS)) o.write("4 9:\r\n\r\nxy".getBytes()); // cut short
        else Thread.sleep(1000);
      } catch (InterruptedException ignored) {
      }
      ex.close();
    });
    var source = new RequestSource(new URL(base));
    var in = new XhttpDownloadInputStream(source.get(null), source);
    assertEquals("AB", read(in, 2));
    long start = System.nanoTime();
    assertEquals("D", read(in, 1));
    // Frame 2 never arrives, yet D is returned, and only after at least 450 ms.
    assertTrue(System.nanoTime() - start >= 450_000_000L);
    go.countDown();
    assertEquals("E", read(in, 1));
    assertEquals(List.of("null", "3"), seen);
    // An error handed in from outside is thrown by the next read with its message; after close,
    // read gives -1.
    in.handleError(new IOException("boom"));
    assertEquals("boom", assertThrows(IOException.class, in::read).getMessage());
    in.close();
    assertEquals(-1, in.read());
  }

  /**
   * The handler answers 200 only to a second /up/0=ab, since indexOf finds an earlier copy, and
   * 500 to everything else. So ab succeeds on its second post while cd fails every time.
   */
  @Test
  public void upload() throws Exception {
    var base = serve(ex -> {
      String post = ex.getRequestURI().getPath() + "=" + new String(ex.getRequestBody().readAllBytes());
      seen.add(post);
      ex.sendResponseHeaders(post.equals("/up/0=ab") && seen.indexOf(post) < seen.size() - 1 ? 200 : 500, -1);
      ex.close();
    });
    var errors = new CopyOnWriteArrayList<Throwable>();
    var up = new UploadStream(new URL(base + "/up"), 3, 100, errors::add);
    var drain = new Thread(() -> new PayloadTask(8, up).run());
    put(up, "ab");
    drain.start();
    // Waiting for both ab posts before cd is added keeps ab and cd as separate bodies, posted to
    // /up/0 and /up/1.
    until(2);
    long start = System.nanoTime();
    put(up, "cd");
    drain.join(5000);
    assertTrue(System.nanoTime() - start >= 100_000_000L);
    // ab is posted twice and cd three times, after which the stream stops; its error is reported
    // once through the callback and kept in up.error.
    assertEquals(List.of("/up/0=ab", "/up/0=ab", "/up/1=cd", "/up/1=cd", "/up/1=cd"), seen);
    assertEquals(List.of(up.error), errors);
    // Every post to /c gets 500, and until(7) waits for two of them. The interrupt then ends the
    // worker: seen stays at 7, cancelled.error stays null and errors keeps its one entry.
    var cancelled = new UploadStream(new URL(base + "/c"), 5, 1000, errors::add);
    put(cancelled, "x");
    var worker = new Thread(() -> assertThrows(InterruptedException.class, () -> new PayloadTask(8, cancelled).run()));
    worker.start();
    until(7);
    worker.interrupt();
    worker.join(2000);
    assertEquals(7, seen.size());
    assertNull(cancelled.error);
    assertEquals(1, errors.size());
  }

  @Test
  public void request() throws Exception {
    var base = serve(ex -> {
      ex.sendResponseHeaders(200, 2);
      ex.getResponseBody().write("hi".getBytes());
      ex.close();
    });
    var got = new LinkedBlockingQueue<>();
    var data = new RequestData(null, null, got::add);
    new ActionTask(6, new RequestHandler((p, u, r) -> new RequestSource(new URL(base)).get(null)), data).run();
    assertEquals("hi", read(((HttpResponse) got.poll(5, TimeUnit.SECONDS)).getInputStream(), 2));
    var failure = new IOException("down");
    new ActionTask(6, new RequestHandler((p, u, r) -> { throw failure; }), data).run();
    assertSame(failure, ((FailedResult) got.poll(5, TimeUnit.SECONDS)).exception);
  }

  @Test
  public void parseUrl() {
    var u = new ParsedUrl("http://a.com/b/c?x=1#top", "GET");
    assertEquals(List.of("a.com", 80, "/b/c", "x=1", "top"), List.of(u.host, u.port, u.path, u.query, u.fragment));
    assertEquals(443, new ParsedUrl("https://a.com", "GET").port);
    assertEquals(443, new ParsedUrl("a.com", "CONNECT").port);
    assertEquals(8443, new ParsedUrl("a.com:8443", "CONNECT").port);
    assertEquals(21, new ParsedUrl("ftp://a.com:21/f", "GET").port);
    assertThrows(IllegalArgumentException.class, () -> new ParsedUrl("ftp://a.com/f", "GET"));
    assertThrows(IllegalArgumentException.class, () -> new ParsedUrl("/no-host", "GET"));
  }

  // A TLS server keyed here notes the SNI it gets.
  private SSLSocket intercept(String protocol, SocketPool pool) throws Exception {
    // The temp file is deleted so keytool makes a new keystore at its path. The one store serves
    // as key store and trust store, so the client trusts the self-signed key.
    var file = File.createTempFile("key", ".p12");
    file.delete();
    new ProcessBuilder("keytool", "-genkeypair", "-keystore", "" + file, "-storepass", "secret", "-alias", "k",
      "-keyalg", "RSA", "-dname", "CN=k").start().waitFor();
    var pass = "secret".toCharArray();
    var store = KeyStore.getInstance(file, pass);
    var keys = KeyManagerFactory.getInstance("PKIX");
    keys.init(store, pass);
    var trust = TrustManagerFactory.getInstance("PKIX");
    trust.init(store);
    var context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
    var tls = context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
    // The accept thread takes one connection and records the first server name the client sent; a
    // failed handshake records nothing.
    new Thread(() -> {
      try (var accepted = (SSLSocket) tls.accept()) {
        accepted.startHandshake();
        seen.add(((ExtendedSSLSession) accepted.getSession()).getRequestedServerNames().get(0));
      } catch (Exception ignored) {
      }
    }).start();
    // The raw socket connects to the TLS port and enters the pool first. The interceptor refuses a
    // null host or socket, and the TLS socket it returns closes this one with it.
    plain = new Socket(tls.getInetAddress(), tls.getLocalPort());
    plain.setSoTimeout(1234);
    pool.getSockets().add(plain);
    var interceptor = new SniSocketInterceptor(new TlsSettings(context.getSocketFactory(), protocol), pool);
    assertThrows(IllegalArgumentException.class, () -> interceptor.intercept(new ConnectionContext(null, plain)));
    assertThrows(IllegalArgumentException.class, () -> interceptor.intercept(new ConnectionContext("sni.test", null)));
    return (SSLSocket) interceptor.intercept(new ConnectionContext("sni.test", plain)).getSocket();
  }

  /**
   * With TLSv1.2 asked, the session uses it and the TLS socket keeps the raw socket's 1234
   * timeout. The pool holds the TLS socket in the raw socket's place, and until waits for the
   * accept thread to record the SNI.
   */
  @Test
  @ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS tells the SNI
  public void tlsWithSni() throws Exception {
    var pool = new SocketPool();
    var tls = intercept("TLSv1.2", pool);
    assertEquals("TLSv1.2", tls.getSession().getProtocol());
    assertEquals(1234, tls.getSoTimeout());
    until(1);
    assertEquals(List.of(new SNIHostName("sni.test")), seen);
    assertEquals(List.of(tls), pool.getSockets());
    tls.close(); // the pool closes the TLS socket only: the plain one goes with it
    assertTrue(plain.isClosed());
    // The JDK's last protocol, SSLv2Hello, fails: the plain socket stays.
    assertThrows(SSLException.class, () -> intercept("TLSv9", pool));
    // The failed second call leaves its raw socket at index 1, after the first TLS socket.
    assertFalse(pool.getSockets().get(1) instanceof SSLSocket);
  }

  /**
   * An unknown protocol name does not fail here: the handshake uses the last entry of the socket's
   * supported protocols.
   */
  @Test // Conscrypt lists TLSv1.2, TLSv1.3 as on Android
  public void tlsFallsBackToLastSupportedProtocol() throws Exception {
    var tls = intercept("TLSv9", new SocketPool());
    var supported = tls.getSupportedProtocols();
    assertEquals(supported[supported.length - 1], tls.getSession().getProtocol());
  }
}
