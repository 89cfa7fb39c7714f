/*
 * Lets the user pick a place by keyword search or from saved history, and returns its coordinates
 * to the caller. onCreate reads the caller's latitude and longitude and starts an async reverse
 * geocode. Its reply fills the "near" address label and sets cityCode, which scopes later keyword
 * searches. The search box only exists once the options menu is created; each text change then
 * clears the results and starts a POI search. Tapping a row reaches returnMap, which records the
 * place in history, saves the history to a file and finishes with RESULT_OK and the coordinates.
 */
package com.yl.ubike.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.yl.ubike.R;
import com.yl.ubike.analytics.DialogUtils;
import com.yl.ubike.base.BaseActivity;
import com.yl.ubike.cache.FileCache;
import com.yl.ubike.cache.PoiSearchRecord;
import com.yl.ubike.widget.adapter.SearchHistoryAdapter;
import com.yl.ubike.widget.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for both AMap searches; onPoiItemSearched and onGeocodeSearched
 * are left empty because only keyword searches and reverse geocodes are started.
 */
public class AddressSearchActivity extends BaseActivity
        implements GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private EditText searchInput;
    private ImageButton clearButton;
    private ListView searchListView;
    private ListView historyListView;
    private TextView myAddressView;
    private SearchResultAdapter addressAdapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Built from the launching intent's extras and used only for the reverse geocode.
     */
    private LatLng currentLocation;

    private GeocodeSearch geocodeSearch;
    private PoiSearch poiSearch;

    /**
     * The most recent keyword query; onPoiSearched drops any reply whose query does not equal it.
     */
    private PoiSearch.Query poiQuery;
    private RegeocodeQuery regeocodeQuery;

    /**
     * Stays null until a reverse geocode succeeds with a formatted address, so searches typed
     * before then pass a null city to the query.
     */
    private String cityCode;
    private List<PoiItem> poiItems = new ArrayList<>();
    /**
     * This same list instance is handed to SearchResultAdapter, so it is always changed in place
     * and followed by notifyDataSetChanged; assigning a new list would cut the adapter off.
     */
    private List<PoiSearchRecord> searchResults = new ArrayList<>();
    /**
     * May be null when FileCache.loadSearchHistory returns null, which is why every use checks it
     * first.
     */
    private List<PoiSearchRecord> searchHistory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        titleView.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // The caller must supply extras; missing "latitude" or "longitude" keys read as 0.0
        // through Bundle.getDouble.
        currentLocation = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Reverse geocodes the current position with a search radius of 100 in AMap coordinates;
        // onRegeocodeSearched handles the reply.
        regeocodeQuery = new RegeocodeQuery(new LatLonPoint(currentLocation.latitude, currentLocation.longitude), 100, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);

        searchHistory = new ArrayList<>();
        // Whether this returns a list or null decides whether the history list is shown in
        // initViews.
        searchHistory = FileCache.loadSearchHistory();
        initViews();
    }

    /**
     * Each call starts a separate async search and nothing is cancelled. onPoiSearched keeps only
     * the reply to the latest query.
     */
    private void searchPoi(String keyWord) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", cityCode);
        // Stored before the async search starts so the reply can be matched against it.
        poiQuery = query;
        query.requireSubPois(true);
        // Only the first page of at most 10 results is ever requested; there is no paging.
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        PoiSearch search = new PoiSearch(this, query);
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
    }

    private void initViews() {
        myAddressView = findViewById(R.id.tv_my_address);
        searchListView = findViewById(R.id.lv_search);
        historyListView = findViewById(R.id.lv_search_history);

        // A non-null but empty history still shows the list, which then holds only the
        // clear-history footer.
        if (null == searchHistory) {
            historyListView.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.VISIBLE);
        }

        searchListView.setVisibility(View.GONE);
        addressAdapter = new SearchResultAdapter(searchResults, this);
        historyAdapter = new SearchHistoryAdapter(this, searchHistory);
        searchListView.setAdapter(addressAdapter);
        // The footer clears history only after the user confirms in a dialog. It deletes the file,
        // empties the in-memory list the adapter reads, and hides the list.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footview_search_his, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(AddressSearchActivity.this, "", getResources().getString(R.string.clean_cache), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileCache.deleteSearchHistoryFile();
                        searchHistory.clear();
                        historyListView.setVisibility(View.GONE);
                    }
                }).show();

            }
        });
        // The footer is added before setAdapter, which older ListView versions require.
        historyListView.addFooterView(footerView);
        historyListView.setAdapter(historyAdapter);
    }

    /**
     * Called from onCreateOptionsMenu, because searchInput is only found once the menu's action
     * view is inflated.
     */
    private void addSearchTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of non-empty text fires a search. For example, typing "abc" one
                // character at a time sends three queries, and only the reply for "abc" is kept.
                if (!s.toString().isEmpty()) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.VISIBLE);
                    historyListView.setVisibility(View.GONE);
                    String inputText = s.toString();
                    if (searchResults != null) {
                        searchResults.clear();
                    }
                    searchPoi(inputText);
                } else {
                    if (searchResults != null) {
                        searchResults.clear();
                    }
                    clearButton.setVisibility(View.GONE);
                    searchListView.setVisibility(View.GONE);
                    if (null == searchHistory) {
                        historyListView.setVisibility(View.GONE);
                    } else {
                        historyListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Replies to older queries are ignored. A null poiResult passes this check and is then
        // logged below.
        if (poiResult != null && !poiResult.getQuery().equals(poiQuery)) {
            return;
        }
        // Only resultCode 1000 is handled; any other code is dropped without logging.
        if (resultCode == 1000) {
            if (null != poiResult && poiResult.getPois() != null) {
                if (poiItems != null) {
                    poiItems.clear();
                }
                if (searchResults != null) {
                    searchResults.clear();
                }
                // Each PoiItem becomes a PoiSearchRecord built from its toString text, its snippet
                // and its latitude and longitude, so 10 items give 10 rows.
                poiItems.addAll(poiResult.getPois());
                for (int index = 0; index < poiItems.size(); index++) {
                    searchResults.add(new PoiSearchRecord(poiItems.get(index).toString(), poiItems.get(index).getSnippet(),
                            poiItems.get(index).getLatLonPoint().getLatitude(), poiItems.get(index).getLatLonPoint().getLongitude()));
                }
                addressAdapter.notifyDataSetChanged();
            } else {
                com.yl.ubike.logging.Logger.error("tag","poisearch-error");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // On success the label becomes the formatted address followed by "附近", and cityCode is set
        // from the same reply.
        if (resultCode == 1000 && regeocodeResult != null) {
            if (regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress() + "附近";
                cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                myAddressView.setText(addressName);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
    }

    /**
     * Clicks whose view tag is not a PoiSearchRecord do nothing. Otherwise the record is returned
     * under the same "latitude" and "longitude" keys the caller sent in.
     */
    public void returnMap(View view) {
        if (view.getTag() instanceof PoiSearchRecord) {
            PoiSearchRecord oneRecord= (PoiSearchRecord) view.getTag();
            Intent intent = new Intent();
            if (oneRecord != null) {
                if (searchHistory != null) {
                    boolean add = true;
                    // Duplicates are found with equals in a linear scan. A duplicate is not
                    // appended, but the history is still saved and the result still returned.
                    for (PoiSearchRecord r : searchHistory) {
                        if (r.equals(oneRecord)) {
                            add = false;
                            break;
                        }
                    }
                    if (add) {
                        searchHistory.add(oneRecord);
                    }
                } else {
                    searchHistory = new ArrayList<>();
                    searchHistory.add(oneRecord);
                }
                // The whole history list is rewritten on each pick.
                FileCache.saveSearchHistory(searchHistory);
                intent.putExtra("latitude", oneRecord.latitude);
                intent.putExtra("longitude", oneRecord.longitude);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.address_search, menu);
        // Both the search box and the clear button live inside the action_search item's action
        // view. Both fields stay null until this runs after onCreate.
        searchInput = menu.findItem(R.id.action_search).getActionView().findViewById(R.id.edt_search);
        clearButton = menu.findItem(R.id.action_search).getActionView().findViewById(R.id.ib_search_canale);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchResults != null) {
                    searchResults.clear();
                }
                // Setting empty text triggers the watcher's empty branch, which restores the
                // history view.
                searchInput.setText("");
            }
        });
        addSearchTextWatcher();
        return super.onCreateOptionsMenu(menu);
    }

}
