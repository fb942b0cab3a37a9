/*
 * Lets the user choose a subject ID, either by tapping one already stored or by typing a new one,
 * saves it through DataSource and then opens MainActivity. onCreate opens the data source only
 * long enough to read the stored IDs, then closes it. onResume reopens it and onPause closes it,
 * so it is open whenever taps or button clicks are handled.
 */
package edu.iu.abitc.sass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import edu.iu.abitc.sass.db.DataSource;

import java.util.List;

public class SubjectIdEntryActivity extends Activity {
	
	private DataSource dataSource;
	private ListView listView;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_id_entry);
		context=this;
        dataSource = new DataSource(this);
        dataSource.open();
        // Declared final so the click listener can capture it. The same list backs the adapter, so
        // a row position is also an index into this list.
        final List<String> subjectIds = dataSource.getSubjectIds();
        Log.i("ListInfo", "List size: "+subjectIds.size());
        dataSource.close();
        listView=(ListView)findViewById(R.id.SubjectIdlistView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String subjectId=subjectIds.get(position);
				// Works because onResume has reopened the data source after onCreate closed it.
				dataSource.setSubjectId(subjectId);
				Intent intent = new Intent(context, MainActivity.class);
				context.startActivity(intent);
			}
        	
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, 
                android.R.layout.simple_list_item_1, 
                subjectIds);
        listView.setAdapter(arrayAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subject_id_entry, menu);
		return true;
	}
	
	/**
	 * Matches the View-parameter signature used for layout click handlers. The typed text is
	 * stored exactly as entered, with no check for blank input.
	 */
	public void setSubjectId(View view) {
		EditText editText = (EditText) findViewById(R.id.subjectIdEditText);
		String subjectId = editText.getEditableText().toString();
		dataSource.setSubjectId(subjectId);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		Intent intent;
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_home:
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				result=true;
				break;
			default:
		        // Menu items other than home are passed to the framework's default handling.
		        result=super.onOptionsItemSelected(item);	            
		}
		return result;
	}
	
	/**
	 * Leaves any saved subject ID unchanged; it only tells the user and returns to MainActivity.
	 */
	public void cancel(View view)  {
		Toast.makeText(getApplicationContext(),
			    "Subject ID NOT set.", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);		
	}
	
    @Override
    protected void onResume() {
      super.onResume();
      dataSource.open();
    }

    @Override
    protected void onPause() {
      super.onPause();
      dataSource.close();
    }
}
