/*
 * Keyword search screen: it sends the trimmed keyword, page size, page number and a tab type (1 to
 * 3) to the inherited doSerach and shows the results in a pull-to-refresh list. logicDispose picks
 * the starting tab from the launching intent, creates the adapter and starts the first search
 * through that tab's handler. Tab clicks, the search button and the keyboard's search action all
 * restart from page 1. Pull-down reloads page 1 and pull-up appends the next page. Results are
 * collected in _searchList, which the adapter displays, and each request ends by stopping the
 * refresh indicator.
 */
package com.norbetro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbetro.R;
import com.norbetro.adapter.SearchListViewAdapter;
import com.norbetro.bean.SearchResultModle;
import com.norbetro.controler.activitycontroller.ContractSearchActivityControler;
import com.norbetro.uitls.SoftKeyWindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 找合约  页面
 */
public class ContractPhoneActivity extends ContractSearchActivityControler{
    
    /**
     * Selected tab: 1 to 3 once logicDispose has run, -1 only before then. It is passed to
     * doSerach with every request, so the same keyword returns different results per tab.
     */
    private int _operateType = -1;
    
    private RelativeLayout _rl_left;
    private RelativeLayout _rl_right;
    private LinearLayout _tab_1;
    private LinearLayout _tab_2;
    private LinearLayout _tab_3;
    

    private EditText _edt_search;
    private TextView _tv_1;
    private TextView _tv_2;
    private TextView _tv_3;
    private PullToRefreshListView _mListView;
    /**
     * Page size and 1-based page number of the paged request. Pull-up advances the number; a new
     * search or a pull-down resets it to 1.
     */
    private int _pageSize = 10;
    private int _pageNumber = 1;
    SearchListViewAdapter _adapter;
    /**
     * Backing list shared with the adapter. Results are appended here and the adapter is only
     * notified, so clearing this list empties the visible rows.
     */
    List<SearchResultModle> _searchList = new ArrayList<SearchResultModle>();
    
    /**
     * Message code 1 ends the pull-to-refresh animation on the main thread; other codes are
     * ignored.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    stopLoad();
                    break;

                default:
                    break;
            }
        };
    };
    
    @Override
    public void onClick(View view) {
        // Every action except back first passes checkInput, and each tab handler also runs a fresh
        // search.
        switch (view.getId()) {
        case R.id.rl_left:
            finish();
            break;
        case R.id.rl_right:
            if (checkInput()) {
                search();
            }
            break;
        case R.id.tab_1:
            if (checkInput()) {
                tab1Click();
            }
            break;
        case R.id.tab_2:
            if (checkInput()) {
                tab2Click();
            }
            break;
        case R.id.tab_3:
            if (checkInput()) {
                tab3Click();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_contract_search);
    }
    
    /**
     * Starts a new query. It hides the keyboard, resets to page 1 and clears the shown rows before
     * the request, so rows from a previous keyword or tab never mix with the new ones.
     */
    private void search() {
        SoftKeyWindowUtils.hideSoftKeyWindow(ContractPhoneActivity.this);
        _pageNumber = 1;
        _searchList.clear();
        if (_adapter != null) {
            _adapter.notifyDataSetChanged();
        }
        doSerach(_edt_search.getText().toString().trim(), _pageSize, _pageNumber, _operateType,
                new DataRequestListener() {

                    @Override
                    public void onFailure() {
                        // On failure only the refresh indicator stops; the list stays empty
                        // because it was cleared above.
                        stopLoad();
                    }

                    @Override
                    public void onSuccess(List<SearchResultModle> result) {
                        updateListView(result);
                    }
                });
    }
    
    @Override
    public void initView() {
        _rl_left = (RelativeLayout)findViewById(R.id.rl_left);
        _rl_right = (RelativeLayout)findViewById(R.id.rl_right);
        _tab_1 = (LinearLayout)findViewById(R.id.tab_1);
        _tab_2 = (LinearLayout)findViewById(R.id.tab_2);
        _tab_3 = (LinearLayout)findViewById(R.id.tab_3);
        _edt_search = (EditText)findViewById(R.id.edt_search);
        _edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断是否是“完成”键  	IME_ACTION_SEARCH 	IME_ACTION_DONE	IME_ACTION_GO
                if(actionId==EditorInfo.IME_ACTION_SEARCH||actionId==EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_GO){
                    if (checkInput()) {
                        search();
                    }
                    // The key is consumed for all three actions, even when checkInput rejects the
                    // input. Other actions return false below, so the editor handles them as
                    // usual.
                    return true;
                }
                return false;
            }
        });
        _tv_1 = (TextView)findViewById(R.id.tv_1);
        _tv_2 = (TextView)findViewById(R.id.tv_2);
        _tv_3 = (TextView)findViewById(R.id.tv_3);
        
        _mListView = (PullToRefreshListView)findViewById(R.id.mListView);
        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page.
        _mListView.setMode(PullToRefreshBase.Mode.BOTH);
        _mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions from the refreshable list count one header row ahead of the data, so
                // position 1 maps to _searchList index 0.
                SearchResultModle modle = _searchList.get(arg2 - 1);
                gotoGoodsDetailPage(modle.id);
            }
        });
        _mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 1 with the current text and tab. The list is cleared only on
                // success, so a failed refresh keeps the old rows on screen.
                _pageNumber = 1;
                doSerach(_edt_search.getText().toString().trim(), _pageSize, _pageNumber, _operateType,
                        new DataRequestListener() {

                            @Override
                            public void onFailure() {
                                stopLoad();
                            }

                            @Override
                            public void onSuccess(List<SearchResultModle> result) {
                                _searchList.clear();
                                updateListView(result);
                            }

                        });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request and is rolled back in
                // onFailure.
                _pageNumber++;
                doSerach(_edt_search.getText().toString().trim(), _pageSize, _pageNumber, _operateType,
                        new DataRequestListener() {

                            @Override
                            public void onFailure() {
                                // Undoes the advance so the next pull-up retries the same page.
                                // For example, if page 3 fails, the number returns to 2 and the
                                // next pull asks for 3 again.
                                _pageNumber--;
                                stopLoad();
                            }

                            @Override
                            public void onSuccess(List<SearchResultModle> result) {
                                // Appends the new page after the rows already shown.
                                updateListView(result);
                            }

                        });
            }
        });
    }
    
    @Override
    public void listener() {
        _rl_left.setOnClickListener(this);
        _rl_right.setOnClickListener(this);
        _tab_1.setOnClickListener(this);
        _tab_2.setOnClickListener(this);
        _tab_3.setOnClickListener(this);
    }
    
    @Override
    public void logicDispose() {
        // The tab comes from the operateType extra. A missing extra, or a value of 0 or below,
        // falls back to 1; values above 3 are kept as they are.
        if (getIntent() != null && getIntent().hasExtra("operateType")) {
            _operateType = getIntent().getIntExtra("operateType", 1);
            if (_operateType <= 0) {
                _operateType = 1;
            }
        } else {
            _operateType = 1;
        }
        // The adapter must exist before initTabView runs, because the tab handlers notify it and
        // then start the first search.
        initData();
        initTabView();
    }
    
    private void initData() {
        _adapter = new SearchListViewAdapter(this, _searchList);
        _mListView.setAdapter(_adapter);
    }
    
    private boolean checkInput() {
        
        // Returns true for any input, so each guarded action proceeds even with an empty keyword.
        return true;
    }
    
    private void stopLoad() {
        _mListView.onRefreshComplete();
    }
    
    private void changTextColor(TextView v, boolean isCheck) {
        if (isCheck) {
            v.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            v.setTextColor(getResources().getColor(R.color.text_grey));
        }
    }
    
    /**
     * Stops the refresh indicator, appends a non-empty result to _searchList and refreshes the
     * adapter. A null or empty result just redraws the current rows, which is how the tab handlers
     * use it.
     */
    private void updateListView(List<SearchResultModle> result) {
        stopLoad();
        if (result != null && result.size() != 0) {
            for (int i = 0; i < result.size(); i++) {
                _searchList.add(result.get(i));
            }
        }
        if (_adapter == null) {
            _adapter = new SearchListViewAdapter(this, result);
            _mListView.setAdapter(_adapter);
        } else {
            _adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen started from here that returns RESULT_OK closes this page as well.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void initTabView() {
        // Dispatches on the initial tab. A type outside 1 to 3 matches no case, so no label is
        // highlighted and no search starts.
        switch (_operateType) {
        case 1:
            tab1Click();
            break;
        case 2:
            tab2Click();
            break;
        case 3:
            tab3Click();
            break;
        }
    }
    
    private void tab1Click() {
        // Stops any running refresh and redraws the list before the type changes. search below
        // then clears the rows and queries with type 1.
        updateListView(null);
        _operateType = 1;
        changTextColor(_tv_1, true);
        changTextColor(_tv_2, false);
        changTextColor(_tv_3, false);
        search();
    }
    
    private void tab2Click() {
        updateListView(null);
        // Same steps as tab1Click, with type 2; only the second label gets the checked color.
        _operateType = 2;
        changTextColor(_tv_1, false);
        changTextColor(_tv_2, true);
        changTextColor(_tv_3, false);
        search();
    }
    
    private void tab3Click() {
        updateListView(null);
        // Same steps as tab1Click, with type 3; only the third label gets the checked color.
        _operateType = 3;
        changTextColor(_tv_1, false);
        changTextColor(_tv_2, false);
        changTextColor(_tv_3, true);
        search();
    }
}
