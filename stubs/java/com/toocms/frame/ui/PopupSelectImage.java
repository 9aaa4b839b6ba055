// Stand-in for the app framework's PopupSelectImage (the device photo picker): lists the pictures in the shared Pictures folder and returns the chosen one as extra "file" (a File) with RESULT_OK; back cancels.
package com.toocms.frame.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PopupSelectImage extends Activity {
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File[] all = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		List<String> names = new ArrayList<String>();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				if (f.isFile() && f.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
					files.add(f);
					names.add(f.getName());
				}
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("file", files.get(position)));
				finish();
			}
		});
		setContentView(list);
	}
}
