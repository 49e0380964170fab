// Stand-in for obsez android-file-chooser's ChooserDialog, 1.1.x form (not served by any registry): a dialog
// listing the folders and files of a directory, starting at the start path; a folder opens it, ".." goes up,
// and a file is chosen and reported to the Result listener.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooserDialog {
    private Context context;
    private File current;
    private Result result;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private final List<File> entries = new ArrayList<>();

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        current = new File(startFile);
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                dialog.dismiss();
                result.onChoosePath(file.getAbsolutePath(), file);
            }
        });
        dialog = new AlertDialog.Builder(context)
                .setTitle(current.getAbsolutePath())
                .setView(listView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        open(current);
        return this;
    }

    public ChooserDialog show() {
        dialog.show();
        return this;
    }

    private void open(File dir) {
        current = dir;
        entries.clear();
        adapter.clear();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                entries.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        dialog.setTitle(dir.getAbsolutePath());
    }
}
