/*
 * Search screen for the app market, driven by two background tasks that both report through
 * doTaskComplete: a result tagged -1 carries name strings and one tagged -2 carries AppInfo
 * objects, and either replaces the hint grids with the shared result ListView. Typing starts a
 * name lookup, while hint clicks, name-row clicks and the search button start a result search. The
 * tag of the last non-null result is kept, so a row click knows whether the rows are names to
 * search for or apps to open. Search notes are read from and saved through Services.
 */
package cn.brirovo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.ListViewAdapter;
import cn.brirovo.data.AppInfo;
import cn.brirovo.i.ITaskCompleteListener;
import cn.brirovo.task.GetAppNameTask;
import cn.brirovo.task.GetSearchResultTask;
import cn.brirovo.utils.Services;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener, ITaskCompleteListener{

	private Button search_back_btn, search_btn, search_empty_edit_btn;
	private GridView search_hint_1_gridview, search_hint_2_gridview;
	
	private RelativeLayout search_default_layout, search_result_layout, search_edit_layout;
	private EditText search_edit_text;
	private TextView search_result_count_txt;
	
	
	/**
	 * Fixed keywords for the first hint grid. A click in that grid indexes this array by position,
	 * so its order must match hint_list1, which initHint1Data builds from it in the same order.
	 */
	private String hint_1[] = {"聊天", "游戏", "输入法", "团购", "播放器", "相机"};
	private List<HashMap<String, String>> hint_list1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows for the second grid, one map per saved search note under key "text". It is filled only
	 * once in initView, so notes saved while this screen is open don't show here until the
	 * activity is created again.
	 */
	private List<HashMap<String, String>> hint_list2 = new ArrayList<HashMap<String, String>>();
	
	private ListView search_result_list;
	private ListViewAdapter mListViewAdapter;
	private List<AppInfo> appList;
	/**
	 * Name rows from the last result tagged -1, under key "name"; row clicks index it by position
	 * while tag is -1.
	 */
	private List<HashMap<String, String>> localNameList;
	private InputMethodManager imm;
	/**
	 * Holds only the latest name lookup, so cancelNameTask can stop it before a new lookup or a
	 * result search starts.
	 */
	private GetAppNameTask mNameTask;
	/**
	 * Tag of the last non-null task result. It stays zero until the first result, and while it is
	 * neither -1 nor -2 row clicks do nothing.
	 */
	private int tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_search_layout);
		
		initView();
	}

	private void initView() {
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		search_default_layout = (RelativeLayout) findViewById(R.id.search_default_layout);
		search_result_layout = (RelativeLayout) findViewById(R.id.search_result_layout);
		search_edit_layout = (RelativeLayout) findViewById(R.id.search_edit_layout);
		search_empty_edit_btn = (Button) findViewById(R.id.search_empty_edit_btn);
		
		search_result_count_txt = (TextView) findViewById(R.id.search_result_count_txt);
		
		search_edit_text = (EditText) findViewById(R.id.search_edit_text);
		// Focus swaps the edit box background between its selected and normal drawables and shows
		// or hides the soft keyboard to match.
		search_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					search_edit_layout.setBackgroundResource(R.drawable.search_edit_background_sel);
					//显示键盘
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m.showSoftInput(search_edit_text, 0);
				}else{
					//恢复背景
					search_edit_layout.setBackgroundResource(R.drawable.search_edit_background);
					//隐藏键盘
					imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		
		search_edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty or whitespace-only text hides the clear button and starts no lookup. The
				// length check adds nothing beyond the equals check. Every change cancels the
				// previous lookup, so only the newest reports.
				cancelNameTask();
				if(s.toString().trim().equals("") || s.toString().trim().length() <= 0){
					search_empty_edit_btn.setVisibility(View.GONE);
				}else{
					// SDK_INT > 10 means API 11+, where plain execute() runs tasks one at a time.
					// The thread pool lets lookups run concurrently.
					mNameTask = new GetAppNameTask(SearchActivity.this, SearchActivity.this);
					if (android.os.Build.VERSION.SDK_INT > 10) {
						mNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s.toString());
					} else
						mNameTask.execute(s.toString());
					search_empty_edit_btn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		search_back_btn = (Button) findViewById(R.id.search_back_btn);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_empty_edit_btn = (Button) findViewById(R.id.search_empty_edit_btn);
		
		search_back_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		search_empty_edit_btn.setOnClickListener(this);
		
		search_hint_1_gridview = (GridView) findViewById(R.id.search_hint_1_gridview);
		search_hint_2_gridview = (GridView) findViewById(R.id.search_hint_2_gridview);
		
		search_hint_1_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Keywords from this grid are searched but not saved as notes, unlike clicks in
				// the second grid and typed searches.
				cancelNameTask();
				if (android.os.Build.VERSION.SDK_INT > 10) {
					new GetSearchResultTask(SearchActivity.this, SearchActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hint_1[arg2]);
				} else
					new GetSearchResultTask(SearchActivity.this, SearchActivity.this).execute(hint_1[arg2]);
				
				imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		search_hint_2_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				cancelNameTask();
				if (android.os.Build.VERSION.SDK_INT > 10) {
					// A clicked note is searched again and saved again through saveSearchNote.
					new GetSearchResultTask(SearchActivity.this, SearchActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hint_list2.get(arg2).get("text"));
				} else
					new GetSearchResultTask(SearchActivity.this, SearchActivity.this).execute(hint_list2.get(arg2).get("text"));
				
				Services.getInstance().saveSearchNote(SearchActivity.this, hint_list2.get(arg2).get("text"));
				imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		search_result_list = (ListView) findViewById(R.id.search_result_list);
		search_result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				StatService.onEvent(SearchActivity.this, "list_searche", "搜索结果列表");
				// With tag -1 the rows are names, so the clicked name starts a result search and
				// is saved as a note. With tag -2 the rows are apps, and the clicked AppInfo opens
				// AppDetailActivity with tag extra 1; the Serializable cast throws
				// ClassCastException if AppInfo does not implement that interface.
				if (tag == -1) {
					cancelNameTask();
					if (android.os.Build.VERSION.SDK_INT > 10) {
						new GetSearchResultTask(SearchActivity.this, SearchActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, localNameList.get(arg2).get("name"));
					} else
						new GetSearchResultTask(SearchActivity.this, SearchActivity.this).execute(localNameList.get(arg2).get("name"));
					
					Services.getInstance().saveSearchNote(SearchActivity.this, localNameList.get(arg2).get("name"));
					imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} else if (tag == -2) {
					startActivity(new Intent(SearchActivity.this, AppDetailActivity.class)
						.putExtra("tag", 1)
						.putExtra("app_info", (Serializable) appList.get(arg2)));
				}
			}
		});
		
		initHint1Data();
		
		// Saved notes become rows of the second grid in the order Services returns them.
		List<String> lists = Services.getInstance().getSearchNote(this);
		for(int i = 0; i < lists.size(); i++){
			HashMap<String, String> map  = new HashMap<String, String>();
			map.put("text", lists.get(i));
			hint_list2.add(map);
		}
		
     	search_hint_1_gridview.setAdapter(new SimpleAdapter(this, hint_list1, R.layout.search_hint_item_layout, new String[] { "text" }, new int[] { R.id.search_hint_item_text }));
     	search_hint_2_gridview.setAdapter(new SimpleAdapter(this, hint_list2, R.layout.search_hint_item_layout, new String[] { "text" }, new int[] { R.id.search_hint_item_text }));

	}

	/**
	 * cancel(false) lets a running background step finish instead of interrupting its thread.
	 * Setting the field to null makes a second call do nothing.
	 */
	private void cancelNameTask() {
		if (mNameTask != null) {
			mNameTask.cancel(false);
			mNameTask = null;
		}
	}

	private void initHint1Data() {
		for(int i = 0; i < hint_1.length; i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("text", hint_1[i]);
			hint_list1.add(map);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_empty_edit_btn:
			// Setting empty text also fires onTextChanged, which cancels any lookup and hides this
			// button; the layouts then switch back to the hint grids.
			search_edit_text.setText("");
			search_default_layout.setVisibility(View.VISIBLE);
			search_result_layout.setVisibility(View.GONE);
			break;
		case R.id.search_back_btn:
			imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;
		case R.id.search_btn:
			imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			StatService.onEvent(this, "btn_searche", "搜索按钮");
			// Whitespace-only input only shows a toast. Otherwise the trimmed text is both
			// searched and saved, so "  abc " becomes "abc".
			if(search_edit_text.getText().toString().trim().length() > 0){
				cancelNameTask();
				if (android.os.Build.VERSION.SDK_INT > 10) {
					new GetSearchResultTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, search_edit_text.getText().toString().trim());
				} else
					new GetSearchResultTask(this, this).execute(search_edit_text.getText().toString().trim());
				Services.getInstance().saveSearchNote(this, search_edit_text.getText().toString().trim());
			}else{
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void doTaskComplete(int tag, Object o) {
		if(o != null){
			if (tag == -1) {
				List<String> lists = (List<String>) o;
				localNameList = new ArrayList<HashMap<String, String>>();
				if(lists != null){
					for(int i=0; i<lists.size(); i++){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", lists.get(i));
						localNameList.add(map);
					}
					search_result_list.setAdapter(new SimpleAdapter(this, localNameList, R.layout.search_item_layout, new String[] { "name" }, new int[] { R.id.search_hint_item_text }));
					search_default_layout.setVisibility(View.GONE);
					search_result_layout.setVisibility(View.VISIBLE);
					search_result_count_txt.setVisibility(View.GONE);
				}
			}else if(tag == -2){
				appList = (List<AppInfo>) o;
				mListViewAdapter = new ListViewAdapter(this, appList, search_result_list, 0, 61);
				search_result_list.setAdapter(mListViewAdapter);
				search_result_count_txt.setText("搜索结果 ( " + appList.size() + " )");
				search_result_count_txt.setVisibility(View.VISIBLE);
				search_default_layout.setVisibility(View.GONE);
				search_result_layout.setVisibility(View.VISIBLE);
			}
			// Recorded after the list is refilled, so the row click handler reads the rows now
			// shown. Any other non-null tag is recorded as well, and row clicks then do nothing.
			this.tag = tag;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The StatService calls in onPause and onResume bracket the time the screen is visible for
		// the Baidu statistics.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
