/*
 * Runs a job end to end against a real OpenSSH server on a free loopback port. The server uses a
 * fresh host key, and the client key is converted by puttygen into a PuTTY key stored in a folder
 * whose name has a space. The first run must report the uncached host key, store it in
 * ~/.putty/sshhostkeys and print the command's output. A second run with Auto-Detect checks that
 * the "$" prompt is matched. sshd is destroyed in finally whatever the outcome. ssh-keygen,
 * puttygen and /usr/sbin/sshd must be installed.
 */
package RunAll;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SshJobTest {

  /**
   * Merges stderr into stdout and reads all output before waitFor, so a full pipe cannot block the
   * child. A non-zero exit fails the test with the command line as its message.
   */
  static void exec(File dir, String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    p.getInputStream().readAllBytes();
    assertTrue(String.join(" ", cmd), p.waitFor() == 0);
  }

  // a real sshd on a free loopback port that lets this user in with a fresh key
  @Test
  public void firstSshConnectionStoresHostKeyAndRuns() throws Exception {
    File dir = OutputTest.folder("ssh");
    // sshd expects this directory to exist before it starts.
    new File("/run/sshd").mkdirs();
    exec(dir, "ssh-keygen", "-q", "-t", "ed25519", "-f", "hostkey", "-N", "");
    exec(dir, "ssh-keygen", "-q", "-t", "ed25519", "-f", "id", "-N", "");
    new File(dir, "my keys").mkdir();
    exec(dir, "puttygen", "id", "-O", "private", "-o", "my keys/id.ppk");
    int port = Device.freePort();
    // a Unix shell whose prompt ends in "$"
    Files.writeString(new File(dir, "cfg").toPath(), "Port " + port + "\nListenAddress 127.0.0.1\n"
        + "HostKey " + dir + "/hostkey\nPidFile " + dir + "/pid\nUsePAM no\nStrictModes no\n"
        + "AuthorizedKeysFile " + dir + "/id.pub\nPermitRootLogin prohibit-password\n"
        + "ForceCommand PS1='tester@box:~$ ' exec sh -i\n");
    File keys = new File(Gui.home(), ".putty/sshhostkeys");
    // Deleting the cache makes sure the host key is unknown, so the first run has to handle it.
    keys.delete();
    Process sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", dir + "/cfg")
        .redirectErrorStream(true).redirectOutput(new File(dir, "log")).start();
    try {
      Frame f = Gui.start();
      // The pid file appears once sshd has started, so the test uses it as the sign that the
      // server is ready.
      Gui.waitFor("sshd", () -> new File(dir, "pid").exists());
      Gui.edt(() -> {
        f.job.hostbox.setText("localhost");
        f.job.cmdbox.setText("echo hello   world");
        f.job.comboType.setText("Flexible");
        f.acc.comboProt.setText("SSH");
        f.acc.textPort.setText(String.valueOf(port));
        f.acc.textUser.setText(System.getProperty("user.name"));
        f.acc.textKey.setText(dir + "/my keys/id.ppk");
        f.set.textBin.setText(Device.PLINK);
      });
      String m = Device.run(f, f.runBut);
      assertTrue(m, m.contains("The host key is not cached"));
      // The cache entry carries "@port:host", which ties it to this server's port.
      assertTrue(m, keys.isFile() && Files.readString(keys.toPath()).contains("@" + port + ":localhost"));
      assertTrue(m, m.contains("hello world"));
      assertTrue(m, m.contains("Processed 1 of 1 devices, 0 with errors"));

      // the same host as a device type to detect: its "$" prompt is learnt and matched
      Gui.clearMessages();
      Gui.edt(() -> f.job.comboType.setText("Auto-Detect"));
      m = Device.run(f, f.runBut);
      // The log shows the learnt prompt, the command as sent and echo's output with its runs of
      // spaces collapsed.
      assertTrue(m, m.contains("tester@box:~$ echo hello   world\nhello world"));
      assertTrue(m, m.contains("Processed 1 of 1 devices, 0 with errors, 0 with warnings"));
    } finally {
      sshd.destroy();
    }
  }
}
