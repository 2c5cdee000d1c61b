package RunAll;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Test helper: runs stubs/DeviceStub.java on a free loopback port for as long as a test needs it.
 */
class Device implements AutoCloseable {
  final Process process;
  final int port;

  Device(String name, String user, String password, String enable, String... mode) throws Exception {
    // Port 0 on loopback lets the system pick an unused port, which is released again for the
    // stub.
    port = freePort();
    java.util.List<String> cmd = new java.util.ArrayList<String>(java.util.Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "stubs/DeviceStub.java",
        String.valueOf(port), name, user, password, enable));
    cmd.addAll(java.util.Arrays.asList(mode));
    // Standard error is merged, so a startup error shows up in the line checked below.
    process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
    String l = r.readLine();
    // The constructor blocks until the stub's first line. A closed stream or a line without
    // "listening" throws.
    if (l == null || !l.contains("listening")) throw new IllegalStateException("stub did not start: " + l);
  }

  static int freePort() throws java.io.IOException {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    }
  }

  public void close() {
    process.destroy();
  }

  static final String PLINK = "/usr/bin/plink";

  // fills in a Telnet job for IOS devices, as a user would on the Job, Access and Settings tabs
  static void job(Frame f, int port, String hosts, String commands, String user, String password, String enable) {
    Gui.edt(() -> {
      f.job.hostbox.setText(hosts);
      f.job.cmdbox.setText(commands);
      f.job.comboType.setText("IOS");
      f.acc.comboProt.setText("Telnet");
      f.acc.textPort.setText(String.valueOf(port));
      f.acc.textUser.setText(user);
      f.acc.textPass.setText(password);
      f.acc.textEnab.setText(enable);
      f.set.textBin.setText(PLINK);
    });
  }

  // runs with the given toolbar button and waits for the summary line
  static String run(Frame f, javax.swing.AbstractButton button) {
    Gui.click(button);
    // Waiting for runBut to go disabled confirms the run began, before awaitEnd waits for it to
    // come back.
    Gui.waitFor("job start", () -> !f.runBut.isEnabled());
    return awaitEnd(f);
  }

  static String awaitEnd(Frame f) {
    // Needs both the " Processed " summary and runBut enabled again. A run gets up to two minutes.
    Gui.waitFor("job end", 120000, () -> Frame.getPaneText(f.log.logbox).contains(" Processed ")
        && f.runBut.isEnabled());
    return Gui.messages();
  }

  // starts a run over four hosts, stops it as given once the first host is on, returns the messages
  static String stopped(Frame f, Runnable stop) throws Exception {
    try (Device d = new Device("R1", "admin", "secret", "")) {
      // Four hosts, so the run is still going after the first one starts.
      job(f, d.port, "localhost\n127.0.0.1\nlocalhost\n127.0.0.1", "show a", "admin", "secret", "");
      // The log is cleared before clicking, so "Session started" can only come from this run.
      Gui.clearMessages();
      Gui.clickNow(f.runBut);
      Gui.waitFor("first host", () -> Frame.getPaneText(f.log.logbox).contains("Session started"));
      stop.run();
      return awaitEnd(f);
    }
  }
}
