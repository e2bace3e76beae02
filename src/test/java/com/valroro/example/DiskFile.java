package com.valroro.example;

import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The example host's file: an O2File over a file on disk. It loads from the file, saves back to
 * it, or to the path given for a save as, and takes its type from the file's name.
 */
public class DiskFile extends O2File {
    private final File file;
    private final File saveAsFile;
    private File target;

    public DiskFile(File file, File saveAsFile) {
        super(O2FileType.fromFileName(file.getName()));
        this.file = file;
        this.saveAsFile = saveAsFile;
        this.target = file;
    }

    @Override
    public InputStream onLoad() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public int onRequestFileSize() {
        return (int) file.length();
    }

    @Override
    public OutputStream onSave(boolean allowUIInteraction) throws IOException {
        return new FileOutputStream(target);
    }

    @Override
    public void onSaveAs(com.valroro.o2.api.O2Activity activity) {
        if (saveAsFile != null) {
            target = saveAsFile;
            save(activity, O2FileType.fromFileName(saveAsFile.getName()));
        }
    }
}
