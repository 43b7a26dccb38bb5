/*
 * Lets the user search the market in three ways: by typing a keyword, by tapping a fixed hint tag,
 * or by tapping a saved history keyword. Each search runs a SearchTask with this activity as its
 * DataCallback and saves the keyword through CategoryUtil. Results come back through onResult
 * under task id -1 (a list of suggestion names) or -2 (a list of Item results). Either kind hides
 * the default layout and fills the shared result list, and resultType records which kind is shown.
 * Tapping a suggestion starts a new search, while tapping a result opens a screen chosen by the
 * item's type.
 */
package cn.brirovo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovo.adapter.GameAdapter;
import cn.brirovo.callback.DataCallback;
import cn.brirovo.task.SearchTask;
import cn.brirovo.util.CategoryUtil;

import com.baidu.mobstat.StatService;
import com.qitu.market.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity implements OnClickListener,DataCallback{
	/**
	 * Rows for historyGrid, each a map with key "text". It is filled only in onCreate from the
	 * saved history, so keywords saved later appear the next time the activity is created.
	 */
	List historyList = new ArrayList();
	/**
	 * Item results of the last -2 result, read by row position when a result row is tapped.
	 */
	List resultItems;
	/**
	 * 默认界面
	 */
	private RelativeLayout defaultLayout;
	/**
	 * Rows of the last -1 result, each a map with key "name", indexed by row position.
	 */
	List suggestList;
	/**
	 * 结果界面
	 */
	private RelativeLayout resultLayout;
	private ListView resultListView;
	private TextView resultCountText;
	/**
	 * Task id of the last non-null result (-1 for suggestions, -2 for items). It stays 0 until one
	 * arrives, and while it is neither value a row tap does nothing.
	 */
	int resultType;
	/**
	 * Fixed keywords for hintGrid; onCreate copies them into hintList in the same order, so a grid
	 * position indexes this array directly.
	 */
	String[] hintTags = new String[]{"聊天","游戏","输入法","团购","播放器","相机"};
	private GridView hintGrid;
	private List hintList = new ArrayList();
	
	private GridView historyGrid;
	/**
	 * 返回按钮
	 */
	private Button backButton;
	
	/**
	 * 搜索按钮
	 */
	private Button searchButton;
	
	/**
	 * 编辑部分区域
	 */
	RelativeLayout editLayout;
	
	/**
	 * 搜索内容输入框
	 */
	EditText searchEdit;
	
	/**
	 * 清空输入框按钮
	 */
	Button clearButton;
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.market_search_layout);
    	defaultLayout = (RelativeLayout)findViewById(R.id.search_default_layout);
    	resultLayout = (RelativeLayout)findViewById(R.id.search_result_layout);
    	editLayout = (RelativeLayout)findViewById(R.id.search_edit_layout);
    	clearButton = (Button)findViewById(R.id.search_empty_edit_btn);
    	resultCountText = (TextView)findViewById(R.id.search_result_count_txt);
    	searchEdit = (EditText)findViewById(R.id.search_edit_text);
    	searchEdit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Selecting the surrounding layout lets it show a focused look for as long as the
				// field holds focus.
				editLayout.setSelected(hasFocus);
			}});
    	searchEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only while the field holds at least one character.
				if(s.toString().equals("")){
					clearButton.setVisibility(View.GONE);
				}else{
					clearButton.setVisibility(View.VISIBLE);
				}
				
			}
    		
    	});
    	backButton = (Button)findViewById(R.id.search_back_btn);
    	searchButton = (Button)findViewById(R.id.search_btn);
    	clearButton = (Button)findViewById(R.id.search_empty_edit_btn);
    	ImageView logoImage = (ImageView)findViewById(R.id.qitu_market_logo);
    	logoImage.setOnClickListener(this);
    	backButton.setOnClickListener(this);
    	searchButton.setOnClickListener(this);
    	clearButton.setOnClickListener(this);
    	hintGrid = (GridView)findViewById(R.id.search_hint_1_gridview);
    	historyGrid = (GridView)findViewById(R.id.search_hint_2_gridview);
    	hintGrid.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				doSearch(hintTags[position]);
			}});
    	historyGrid.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes historyList because the grid's adapter is built on that
				// list; a null or empty keyword starts no search.
				String historyKeyword = (String)((Map)historyList.get(position)).get("text");
				if(historyKeyword!=null&&!historyKeyword.equals("")){
					doSearch(historyKeyword);
				}
			}});
    	
    	resultListView = (ListView)findViewById(R.id.search_result_list);
    	resultListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				// Suggestion maps and Item results share resultListView, so resultType decides how
				// the tapped position is read.
				if(resultType==-1){
					HashMap map = (HashMap) suggestList.get(position);
					String suggest = (String)map.get("name");
					doSearch(suggest);
				}else if(resultType==-2){
					Item item = (Item)resultItems.get(position);
					String type = item.getType();
					// Type is matched ignoring case. "applist" opens app details by app id,
					// "software" opens review details by rater id, and "php" opens an article; any
					// other type is only shown as a toast.
					if(type.equalsIgnoreCase("applist")){
						intent = new Intent(SearchActivity.this, AppDetailActivity.class);
						intent.putExtra("app_id", ""+item.getAppId());
						startActivity(intent);
					}else if(type.equalsIgnoreCase("software")){
						intent = new Intent(SearchActivity.this, ReviewDetailActivity.class);
						String appId = ""+item.getRaterId();
						intent.putExtra("wall_page_id",appId);
						startActivity(intent);
					}else if(type.equalsIgnoreCase("php")){//文章
						// An article with a non-empty scheme opens in-app: on the index screen
						// when getIsSpace() is 1, otherwise on the detail screen. Without a
						// scheme, its summary HTML is shown in a WebView inside a dialog.
						if(item.getScheme()!=null&&!item.getScheme().equals("")){
							if(item.getIsSpace()==1){
								intent = new Intent(SearchActivity.this, PointIndexActivity.class);
							}else{
								intent = new Intent(SearchActivity.this, PointDetailActivity.class);
							}
							intent.putExtra("identify", cn.brirovo.market.wxapi.Item.getUrl(item.getScheme())+"?no_readnum=1");
							startActivity(intent);
						}else{
							WebView dialog = new WebView(SearchActivity.this);
							dialog.loadData(""+item.getSummary(),"text/html","utf-8");
							new AlertDialog.Builder(SearchActivity.this).setTitle(""+item.getTitle()).setView(dialog).setNeutralButton("关闭", null).show();
						}
					}else{
						Toast.makeText(SearchActivity.this, ""+item.getType(), Toast.LENGTH_SHORT).show();
					}
				}
			}});
    	
    	for(int i=0;i<hintTags.length;i++){
    		Map map = new HashMap();
    		map.put("text", hintTags[i]);
    		hintList.add(map);
    	}
    	
    	CategoryUtil.init();
    	// History keywords become maps keyed "text", so both grids can share the same
    	// SimpleAdapter row layout.
    	List list = CategoryUtil.getSearchHistory(this);
    	for(int i=0;i<list.size();i++){
    		Map map = new HashMap();
    		map.put("text", list.get(i));
    		historyList.add(map);
    	}
    	
    	hintGrid.setAdapter(new SimpleAdapter(this, hintList, R.layout.search_hint_item_layout, new String[]{"text"}, new int[]{R.id.search_hint_item_text}));
    	historyGrid.setAdapter(new SimpleAdapter(this, historyList, R.layout.search_hint_item_layout, new String[]{"text"}, new int[]{R.id.search_hint_item_text}));
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		// The back button and the logo both close the activity.
		case R.id.search_back_btn:
		case R.id.qitu_market_logo:
			finish();
			break;
		case R.id.search_btn:
			StatService.onEvent(SearchActivity.this, "btn_searche", "搜索按钮");
			// The trimmed text is both searched and saved. Blank input, such as "   ", only shows
			// a toast and starts no task.
			if(searchEdit.getText().toString().trim().length()>0){
				SearchTask task = new SearchTask(this,this);
				task.execute(searchEdit.getText().toString().trim());
				CategoryUtil.init();
				CategoryUtil.saveSearchHistory(this, searchEdit.getText().toString().trim());
			}else{
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		// Clearing the field also returns to the default layout and hides any shown results.
		case R.id.search_empty_edit_btn:
			searchEdit.setText("");
			defaultLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Shared by hint, history and suggestion taps. It puts the keyword into the field so the field
	 * matches what was searched, then runs and saves it like the search button, but without
	 * trimming or an empty check.
	 */
	private void doSearch(String keyword){
		searchEdit.setText(keyword);
		SearchTask task = new SearchTask(this,this);
		task.execute(keyword);
		CategoryUtil.init();
		CategoryUtil.saveSearchHistory(this, keyword);
	}

	@Override
	public final void onResult(int taskId, Object result) {
		// A null result changes nothing, not even resultType, so the screen keeps its previous
		// content.
		if(result!=null){
			if(taskId==-1){//匹配
				List suggest = (List)result;
				// A fresh list is built for each result. For example, suggestions ["a","b"] become
				// [{name=a},{name=b}] behind a new adapter.
				suggestList = new ArrayList();
				if(suggest!=null){
					for(int i=0;i<suggest.size();i++){
						Map map = new HashMap();
						map.put("name", suggest.get(i));
						suggestList.add(map);
					}
					resultListView.setAdapter(new SimpleAdapter(this, suggestList, R.layout.search_hint_item_layout, new String[]{"name"}, new int[]{R.id.search_hint_item_text}));
					defaultLayout.setVisibility(View.GONE);
					resultLayout.setVisibility(View.VISIBLE);
					// The count line is hidden for suggestions and shown only for item results.
					resultCountText.setVisibility(View.GONE);
				}
			}else if(taskId==-2){//搜索结果
				resultItems = (List)result;
				resultListView.setAdapter(new GameAdapter(this,resultItems));
				// Shows the number of items; for example, 12 items give 共有12个搜索结果.
				resultCountText.setText("共有"+Html.fromHtml("<font color='#4babea'>"+resultItems.size()+"</font>")+"个搜索结果");
				resultCountText.setVisibility(View.VISIBLE);
				defaultLayout.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);
				
			}
			// Updated only after the new list is shown, so later row taps read the list now on
			// screen.
			resultType = taskId;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume below, so the statistics service records each visible
		// span of this screen.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
