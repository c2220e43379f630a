/*
 * Screen that shows families in a paged pull-to-refresh grid. onRefresh sends a GET for one page
 * and a JsonCallback handles the reply. Mode 1 clears the list and reloads from page 0, and any
 * other mode appends the next page. Tapping a family opens its detail screen with the family id,
 * and the top-right action opens family creation. When the static removal flag is set on return,
 * onResume drops the tapped family from the grid. Any failed load hides the grid and shows an
 * error text instead.
 */
package com.welvivel.ksong.home.find;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.family.FamilyCreateActivity;
import com.welvivel.ksong.home.family.FamilyDetailActivity;
import com.welvivel.ksong.home.family.adapter.FamilyHallAdapter;
import com.welvivel.ksong.home.family.entity.FamilyEntity;
import com.welvivel.ksong.home.family.entity.FamilyHallEntity;
import com.welvivel.ksong.utilities.UrlUtil;
import com.welvivel.ksong.widget.pull.PullToRefreshBase;
import com.welvivel.ksong.widget.pull.PullToRefreshGridView;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.JsonCallback;
import com.stay.lib.utilities.Trace;

import java.util.ArrayList;

public class FamilyActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, TitleNavView.TitleListener {
    /**
     * Public and static, so any class can set it. onResume clears it only when a family has been
     * tapped in this screen.
     */
    public static boolean isRemoveFamily = false;
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    /**
     * Starts at -1 so that a next-page load with nothing loaded yet asks for page 0 (-1 + 1).
     */
    private int currPage = -1;
    /**
     * Remembered on each tap so onResume knows which entry to remove.
     */
    private FamilyEntity currSelectFamilyEntity = null;
    private TextView errorInfoTv = null;
    private ArrayList<FamilyEntity> familyEntities = new ArrayList<FamilyEntity>();
    private FamilyHallAdapter adapter = null;
    private TitleNavView titleView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.family_hall_layout);
    }

    @Override
    protected void initializeViews() {
        titleView = new TitleNavView(findViewById(R.id.top), R.string.other_info_title, this, false);
        titleView.setTitle("江湖");
        errorInfoTv = (TextView) findViewById(R.id.errorInfo);
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.mFragmentFamilyHallGrd);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(this);
        mPullRefreshGridView.setRefreshing(2);
        adapter = new FamilyHallAdapter(this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    protected void initializeData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset only inside this branch, so it stays set while no family has been
        // tapped.
        if (isRemoveFamily && currSelectFamilyEntity != null) {
            familyEntities.remove(currSelectFamilyEntity);
            adapter.notifyDataSetChanged();
            isRemoveFamily = false;
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onTopRightClick() {
        Intent intent = new Intent(this, FamilyCreateActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh(final int mode) {
        int page;
        // mode 1 reloads from the first page, otherwise the next page is loaded
        if (mode == 1) {
            page = 0;
        } else {
            page = currPage + 1;
        }
        // The page counter advances as soon as the request is sent and steps back when a next page
        // fails.
        currPage = page;

        // Example: with currPage 3, a next-page load asks for page 4. If that fails, currPage
        // returns to 3, so the next try asks for 4 again. A failed reload leaves currPage at 0.
        RequestInformation request = new RequestInformation(UrlUtil.getFamilyListUrl(currPage), "GET");
        Trace.d("mode:" + mode + " currPage:" + currPage);
        request.setCallback(new JsonCallback<FamilyHallEntity>() {
            @Override
            public void onCallback(FamilyHallEntity callback) {
                // A null reply is handled like a network failure.
                if (callback == null) {
                    getDataFail();
                    if (mode != 1) {
                        currPage -= 1;
                    }
                    mPullRefreshGridView.onRefreshComplete();
                } else {
                    // A 200 status makes the grid visible again after an earlier failure had
                    // hidden it.
                    if (callback.getStat() == 200) {
                        errorInfoTv.setVisibility(View.GONE);
                        mPullRefreshGridView.setVisibility(View.VISIBLE);
                        // The list is cleared only after a successful reload, so a failed reload
                        // keeps the old items, although the grid stays hidden.
                        if (mode == 1) {
                            familyEntities.clear();
                        }
                        if (callback.getStat() == 200) {
                            familyEntities.addAll(callback.getList());
                            adapter.setFamEntities(familyEntities);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        getDataFail();
                        if (mode != 1) {
                            currPage -= 1;
                        }
                    }
                    // The refresh indicator is stopped on every path, including non-200 replies.
                    mPullRefreshGridView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(AppException exception) {
                getDataFail();
                if (mode != 1) {
                    currPage -= 1;
                }
                mPullRefreshGridView.onRefreshComplete();
            }
        }.setReturnType(FamilyHallEntity.class));
        request.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FamilyDetailActivity.class);
        // position is used as a direct index into familyEntities, so the adapter must show this
        // list in the same order.
        currSelectFamilyEntity = familyEntities.get(position);
        // The numeric id is joined with an empty string so it travels as a String extra under
        // FAMILY_FID.
        intent.putExtra("FAMILY_FID", currSelectFamilyEntity.getId() + "");
        startActivity(intent);
    }

    /**
     * Hides the whole grid, so a failed next-page load also hides pages already shown until a
     * later load succeeds.
     */
    private void getDataFail() {
        mPullRefreshGridView.setVisibility(View.GONE);
        errorInfoTv.setText(R.string.get_info_fail);
        errorInfoTv.setVisibility(View.VISIBLE);
    }
}
