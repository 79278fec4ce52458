package com.ixnobex.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevan.utils.MyBaseAppCompactActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the folders and files of the external storage. A folder opens in place ("..", first in
 * the list, goes back up, never above the storage root); a file ends the screen with RESULT_OK and
 * its absolute path in the String extra "file_path". Back, the bar's arrow and Cancel end it with
 * RESULT_CANCELED and no data. The service screens start it for a result with int extra
 * "state" = 1 and accept only paths containing ".pdf"; Home starts it without "state" to browse,
 * and then it opens in the 'IxnoBexPDF' folder when that exists.
 */
public class FilePicker extends MyBaseAppCompactActivity {

    private static final String UP = "..";
    private static final int REQ_STORAGE = 10;

    TextView file_picker_path, file_picker_empty;
    ListView file_picker_list;
    Button file_picker_cancel;

    File root, current;
    List<File> entries = new ArrayList<File>();
    int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        getSupportBar(this);

        state = getIntent().getIntExtra("state", 0);

        file_picker_path = (TextView) findViewById(R.id.file_picker_path);
        file_picker_empty = (TextView) findViewById(R.id.file_picker_empty);
        file_picker_list = (ListView) findViewById(R.id.file_picker_list);
        file_picker_cancel = (Button) findViewById(R.id.file_picker_cancel);

        root = Environment.getExternalStorageDirectory();
        current = root;
        if (state != 1) {
            File folder = new File(root, "IxnoBexPDF");
            if (folder.isDirectory()) {
                current = folder;
            }
        }
        if (savedInstanceState != null && savedInstanceState.getString("current") != null) {
            current = new File(savedInstanceState.getString("current"));
        }

        file_picker_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File chosen = entries.get(position);
                if (chosen == null) {
                    current = current.getParentFile();
                    listFiles();
                } else if (chosen.isDirectory()) {
                    current = chosen;
                    listFiles();
                } else {
                    Intent data = new Intent();
                    data.putExtra("file_path", chosen.getAbsolutePath());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        file_picker_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Storage permission only matters from Android 6 up to 12; later versions ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_STORAGE);
        }
        listFiles();
    }

    /**
     * Shows the current folder: ".." unless at the root, then folders, then files, each group by
     * name; hidden entries are left out.
     */
    private void listFiles() {
        entries.clear();
        List<String> names = new ArrayList<String>();
        if (!current.getAbsolutePath().equals(root.getAbsolutePath()) && current.getParentFile() != null) {
            entries.add(null);
            names.add(UP);
        }
        File[] files = current.listFiles();
        int count = 0;
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                if (f.getName().startsWith(".")) {
                    continue;
                }
                entries.add(f);
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                count++;
            }
        }
        file_picker_path.setText(current.getAbsolutePath());
        file_picker_empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FilePicker.this,
                R.layout.supportlang, android.R.id.text1, names);
        file_picker_list.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_STORAGE) {
            listFiles();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current", current.getAbsolutePath());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
