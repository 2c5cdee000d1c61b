/*
 * Writes preferences into foreachbox.ini in the test home, then starts with a job file argument.
 * Values set only in the ini (user and binary) survive, the job wins where both set a value
 * (jumphost), and the job's hosts and commands sections fill the panes. The title gains the job
 * file name. The ini is deleted in finally so that later tests start without it.
 */
package RunAll;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartWithJobTest {

  @Test
  public void jobFileArgumentIsLoadedAfterPreferences() throws Exception {
    File ini = new File(Gui.home(), "foreachbox.ini");
    File job = new File("target/jobs/start.feb").getAbsoluteFile();
    job.getParentFile().mkdirs();
    // jumphost is in both files, so the value in textHost shows which file was loaded last.
    Files.writeString(ini.toPath(), "[settings]\nusername=dave\nexefile=/usr/bin/plink\njumphost=fromini\n");
    Files.writeString(job.toPath(), "[settings]\njumphost=fromjob\ndevicetype=ASA-OS\n[hosts]\nh1\nh2\n[commands]\nshow run");
    try {
      Frame f = Gui.start(job.getPath());
      assertEquals("ForEachBox - start.feb", f.getTitle());
      assertEquals("fromjob", Gui.call(() -> f.acc.textHost.getText()));
      assertEquals("dave", Gui.call(() -> f.acc.textUser.getText()));
      assertEquals("/usr/bin/plink", Gui.call(() -> f.set.textBin.getText()));
      assertEquals("ASA-OS", Gui.call(() -> f.job.comboType.getText()));
      assertEquals("h1\nh2", Gui.call(() -> f.job.hostbox.getText()));
      assertEquals("show run", Gui.call(() -> f.job.cmdbox.getText()));
    } finally {
      ini.delete();
    }
  }
}
