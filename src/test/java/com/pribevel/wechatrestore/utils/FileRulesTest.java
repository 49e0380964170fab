package com.pribevel.wechatrestore.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FileRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String write(String name, byte[] bytes) throws IOException {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f.getPath();
    }

    @Test
    public void fileTypeComesFromTheHeaderNotTheName() throws IOException {
        assertEquals(FileType.PNG, FileUtil.getType(write("a.jpg", new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10})));
        assertEquals(FileType.WAV, FileUtil.getType(write("b", "RIFF\0\0\0\0WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1))));
        assertEquals(FileType.AVI, FileUtil.getType(write("c", "RIFF\0\0\0\0AVI LIST".getBytes(StandardCharsets.ISO_8859_1))));
        assertNull(FileUtil.getType(write("d.png", "plain text".getBytes(StandardCharsets.UTF_8))));
        assertNull(FileUtil.getType(write("e", new byte[0])));
    }

    @Test
    public void extensionKeepsItsDotAndIsEmptyWithoutOne() {
        assertEquals(".docx", FileUtil.getFileExtension("/sd/dir.v2/report.docx"));
        assertEquals("", FileUtil.getFileExtension("/sd/dir.v2/README"));
    }

    @Test
    public void zipRoundTripAndUnzipOfChosenNames() throws IOException {
        String a = write("a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
        String b = write("b.txt", "beta".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "x.zip");
        ZipUtil.zipFiles(Arrays.asList(a, b), zip.getPath());

        File all = new File(tmp.getRoot(), "all");
        ZipUtil.unzip(zip, all);
        assertArrayEquals("beta".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(all, "b.txt").toPath()));

        File some = new File(tmp.getRoot(), "some");
        ZipUtil.unzip(zip, some, Collections.singletonList("a.txt"));
        assertTrue(new File(some, "a.txt").exists());
        assertFalse(new File(some, "b.txt").exists());
    }

    @Test
    public void linqFiltersFlattensAndJoins() {
        Linq<String> words = Linq.of(new String[]{"doc", "pdf", "docx"});
        assertEquals("doc,docx", words.where(w -> w.startsWith("doc")).join(","));
        assertEquals("d,o,c,p,d,f", Linq.of(new String[]{"doc", "pdf"})
                .flatMap(w -> Arrays.asList(w.split(""))).join(","));
        assertTrue(Linq.of(new String[0]).all(w -> false));
        assertNull(words.first(w -> w.isEmpty()));
    }
}
