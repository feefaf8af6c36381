/*
 * Builds small zip archives in a temporary folder and runs Unzipper on them. An archive with a
 * nested path must extract with its contents intact. An archive whose entry name climbs out with
 * ".." must make unzip() return false, keep that entry's name and write no file outside the
 * destination.
 */
package ai.meldavex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in name, content pairs. An odd count throws at the missing content.
     */
    private File zip(String... namesAndContents) throws Exception {
        // The file name is fixed and TemporaryFolder.newFile throws if the file exists, so a test
        // can call this once.
        File file = tmp.newFile("assets.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void extractsCampaignAssetsIntoTheDestination() throws Exception {
        File archive = zip("index.html", "<html>hi</html>", "img/logo.txt", "logo");
        File out = tmp.newFolder("out");
        assertTrue(new Unzipper(archive.getPath(), out.getPath()).unzip());
        assertEquals("<html>hi</html>", new String(Files.readAllBytes(new File(out, "index.html").toPath()), StandardCharsets.UTF_8));
        // The img folder is created for the nested entry.
        assertTrue(new File(out, "img/logo.txt").isFile());
    }

    @Test
    public void refusesAnEntryThatEscapesTheDestination() throws Exception {
        File archive = zip("../out2/evil.txt", "x");
        File out = tmp.newFolder("out");
        Unzipper unzipper = new Unzipper(archive.getPath(), out.getPath());
        assertFalse(unzipper.unzip());
        assertEquals("../out2/evil.txt", unzipper.mPathFileWithZipSlipVulnerability);
        // "../out2/evil.txt" taken from out resolves to out2/evil.txt under the temporary root,
        // which is where this checks.
        assertFalse(new File(tmp.getRoot(), "out2/evil.txt").exists());
    }
}
