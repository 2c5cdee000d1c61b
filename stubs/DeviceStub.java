/*
 * DeviceStub: a stand-in for a network device (and for a jump box), for trying the program and
 * for its tests on this machine. It is not a real device: it speaks just enough of a router's
 * command line over a Telnet connection for plink -telnet and the program's login, enable, init
 * commands, command list and jump box handling.
 *
 *   java stubs/DeviceStub.java PORT NAME USER PASSWORD [ENABLE [token]]
 *
 * Listens on 127.0.0.1:PORT. Asks "Username: " and "Password: " ("PASSCODE: " in token mode,
 * where PASSWORD is the expected PIN and token code joined), refuses wrong answers with a line
 * starting "% ", then shows the prompt "NAME>". "enable" asks for the ENABLE secret and switches
 * to "NAME#"; "terminal length N" and "terminal width N" are accepted; "exit" or "logout" ends the
 * session; "telnet HOST [PORT]" relays the session to HOST:PORT until the far side closes. Any
 * other command is answered with its words in reverse order.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceStub {

  static String name, user, password, enable = "";
  static boolean token;

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    name = args[1];
    user = args[2];
    password = args[3];
    if (args.length > 4) enable = args[4];
    token = args.length > 5 && args[5].equals("token");
    ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    System.out.println("DeviceStub " + name + " listening on 127.0.0.1:" + port);
    System.out.flush();
    while (true) {
      Socket s = server.accept();
      new Thread(() -> new Session(s).run()).start();
    }
  }

  static class Session {
    static final String EOF = "\u0000EOF";
    final Socket socket;
    OutputStream out;
    volatile OutputStream relay;
    final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

    Session(Socket s) {
      socket = s;
    }

    void run() {
      try {
        out = socket.getOutputStream();
        Thread reader = new Thread(this::readInput);
        reader.setDaemon(true);
        reader.start();
        if (login()) commands();
      } catch (Exception e) {
        // connection gone
      }
      try { socket.close(); } catch (IOException e) { }
    }

    // reads the client's bytes: relayed as they are, or cut into lines without Telnet options
    void readInput() {
      StringBuilder line = new StringBuilder();
      boolean cr = false;
      try {
        InputStream in = socket.getInputStream();
        int c;
        while ((c = in.read()) != -1) {
          OutputStream r = relay;
          if (r != null) {
            try { r.write(c); r.flush(); } catch (IOException e) { }
            continue;
          }
          if (c == 255) {
            int cmd = in.read();
            if (cmd >= 251 && cmd <= 254) in.read();
            else if (cmd == 250) {
              int p = 0;
              while ((c = in.read()) != -1 && !(p == 255 && c == 240)) p = c;
            }
            if (cmd != 255) continue;
          }
          if ((c == '\n' || c == 0) && cr) { cr = false; continue; }
          cr = c == '\r';
          if (c == '\r' || c == '\n') {
            lines.add(line.toString());
            line.setLength(0);
          } else if (c != 0) line.append((char) c);
        }
      } catch (IOException e) {
        // connection gone
      }
      lines.add(EOF);
    }

    String readLine(boolean echo) throws Exception {
      String l = lines.take();
      if (l == EOF) throw new IOException("closed");
      if (echo) write(l + "\r\n");
      else write("\r\n");
      return l;
    }

    void write(String s) throws IOException {
      out.write(s.getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
    }

    boolean login() throws Exception {
      write("\r\nUser Access Verification\r\n");
      for (int tries = 0; tries < 3; tries++) {
        write("\r\nUsername: ");
        String u = readLine(true).trim();
        write(token ? "PASSCODE: " : "Password: ");
        String p = readLine(false);
        if (u.equals(user) && p.equals(password)) {
          write("\r\n");
          return true;
        }
        write("% Login invalid\r\n");
      }
      return false;
    }

    void commands() throws Exception {
      boolean privileged = false;
      while (true) {
        write(name + (privileged ? "#" : ">"));
        String cmd = readLine(true).trim();
        String[] w = cmd.split("\\s+");
        if (cmd.isEmpty() || cmd.matches("terminal (length|width) \\d+")) continue;
        if (cmd.equals("exit") || cmd.equals("logout")) return;
        if (cmd.equals("enable")) {
          if (privileged) continue;
          write("Password: ");
          String p = readLine(false);
          if (!enable.isEmpty() && p.equals(enable)) privileged = true;
          else write("% Access denied\r\n");
        } else if (w[0].equals("telnet") && w.length > 1) {
          connect(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 23);
        } else {
          StringBuilder r = new StringBuilder();
          for (int i = w.length - 1; i >= 0; i--) r.append(w[i]).append(i > 0 ? " " : "");
          write(r + "\r\n");
        }
      }
    }

    // a jump box: relays both ways until the far side closes
    void connect(String host, int port) throws IOException {
      write("Trying " + host + ", " + port + " ... Open\r\n");
      try (Socket far = new Socket(host, port)) {
        relay = far.getOutputStream();
        InputStream in = far.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
          out.write(buf, 0, n);
          out.flush();
        }
      } catch (IOException e) {
        write("% Connection refused by remote host\r\n");
      }
      relay = null;
      write("\r\n[Connection to " + host + " closed by foreign host]\r\n");
    }
  }
}
