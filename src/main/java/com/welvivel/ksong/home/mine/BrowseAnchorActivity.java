/*
 * Shows a list of users fetched with a GET request and opens a video screen for the user whose row
 * is tapped. setContentView builds the title bar and wires the list view, its click listener and
 * the inner adapter, and then initializeData starts loadData. The response callback parses the
 * JSON into a VideoHallEntity and copies its list into the entities field. It then hands that same
 * ArrayList to the adapter, so the click handler and the rendered rows index one list. A loading
 * panel stays visible until a callback runs. A failure, a non-200 stat or a list rejected by
 * TextUtil.isValidate hides the list and shows an error text.
 */
package com.welvivel.ksong.home.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.TitleNavView;
import com.welvivel.ksong.home.entity.UserEntity;
import com.welvivel.ksong.home.entity.VideoHallEntity;
import com.welvivel.ksong.home.video.VideoInstanceActivity;
import com.welvivel.ksong.utilities.CommonMethodUtils;
import com.welvivel.ksong.utilities.Utils;
import com.stay.lib.AppException;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.net.callback.StringCallback;
import com.stay.lib.utilities.TextUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class BrowseAnchorActivity extends BaseFragmentActivity implements TitleNavView.TitleListener, AdapterView.OnItemClickListener
{
    private LinearLayout loadingLayout;
    private ListView anchorLsv;
    private TextView errorInfoTv;
    private Adapter adapter;
    private CommonMethodUtils commMethod = new CommonMethodUtils();
    /**
     * Filled only by onCallback. The adapter receives this same list object, so a position in
     * onItemClick matches the row that was drawn.
     */
    private ArrayList<UserEntity> entities = new ArrayList<>();

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.browse_anchor_layout);
        // 查找标题栏
        View titleView = findViewById(R.id.top);
        new TitleNavView(titleView, R.string.browse_anchor_title, this, false);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        // Visible from the start. Both the failure branch and the success branch of the request
        // callback hide it.
        loadingLayout.setVisibility(View.VISIBLE);
        errorInfoTv = (TextView) findViewById(R.id.errorInfo);
        anchorLsv = (ListView) findViewById(R.id.browseLsv);
        anchorLsv.setOnItemClickListener(this);
        adapter = new Adapter();
        anchorLsv.setAdapter(adapter);

    }

    @Override
    protected void initializeViews()
    {
    }

    @Override
    protected void initializeData()
    {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        UserEntity entity = entities.get(position);
        if (entity != null)
        {
            // The uid is turned into a String by concatenating it with "", so uid 1024 is passed
            // as "1024".
            VideoInstanceActivity.startVideoHallActivity(BrowseAnchorActivity.this, entity.getUid() + "");
        }
    }

    private void loadData()
    {
        // This only builds the request. Nothing is sent until execute runs at the end of the
        // method, after the callback has been attached.
        RequestInformation request = new RequestInformation("https://phone.app.example/index/visit", "GET");
        request.setCallback(new StringCallback()
        {

            @Override
            public void onFailure(AppException error)
            {
                loadingLayout.setVisibility(View.GONE);
                anchorLsv.setVisibility(View.GONE);
                errorInfoTv.setVisibility(View.VISIBLE);
                errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
            }

            @Override
            public void onCallback(String result)
            {
                loadingLayout.setVisibility(View.GONE);
                StringReader reader;
                try
                {
                    // Cleared before parsing so that a repeated load does not append to the
                    // earlier rows.
                    entities.clear();
                    reader = new StringReader(result);
                    JsonReader jsonReader = new JsonReader(reader);
                    VideoHallEntity videoHallEntity = new VideoHallEntity();
                    videoHallEntity.readFromJson(jsonReader, null);
                    // Rows are shown only when stat is 200 and TextUtil.isValidate accepts the
                    // list. Any other stat or list falls through to the empty-state message.
                    if (videoHallEntity.getStat() == 200 && TextUtil.isValidate(videoHallEntity.getList()))
                    {
                        entities.addAll(videoHallEntity.getList());
                        // Passes the shared list reference. notifyDataSetChanged makes the
                        // ListView ask getCount again and redraw its rows.
                        adapter.setEntityList(entities);
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        errorInfoTv.setText(Utils.getResorcString(R.string.NO_BrowseFavorite));
                        errorInfoTv.setVisibility(View.VISIBLE);
                        anchorLsv.setVisibility(View.GONE);
                    }
                } catch (IOException e)
                {
                    // Reached when JsonReader cannot read the response text as JSON.
                    anchorLsv.setVisibility(View.GONE);
                    errorInfoTv.setVisibility(View.VISIBLE);
                    errorInfoTv.setText(Utils.getResorcString(R.string.get_info_fail));
                }
            }
        });
        request.execute();
    }

    @Override
    public void onBack()
    {
        finish();
    }

    @Override
    public void onTopRightClick()
    {
        // Sets the static Utils.isBackVideoHall flag before closing. onBack only closes.
        Utils.isBackVideoHall = true;
        finish();

    }

    /**
     * Renders entityList as rows and keeps a ViewHolder in each row view's tag. The holder field
     * is reassigned on every getView call, so it only describes the row currently being bound.
     */
    class Adapter extends BaseAdapter
    {
        private ArrayList<UserEntity> entityList;
        private ViewHolder holder;

        public void setEntityList(ArrayList<UserEntity> entityList)
        {
            this.entityList = entityList;
        }

        @Override
        public int getCount()
        {
            // Returns 0 while no list has been set, so the ListView draws nothing until the first
            // successful response.
            return (entityList != null && entityList.size() > 0) ? entityList.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return entityList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled view that has no tag is inflated again instead of being cast, because
            // getTag would give nothing usable as a ViewHolder.
            if (convertView == null || convertView.getTag() == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BrowseAnchorActivity.this).inflate(R.layout.item_list_fragment_search, null);
                holder.mItemFragmentSearchAvatarImg = (ImageView) convertView.findViewById(R.id.mItemFragmentSearchAvatarImg);
                holder.mItemFragmentSearchStatusImg = (ImageView) convertView.findViewById(R.id.mItemFragmentSearchStatusImg);
                holder.mItemFragmentSearchNameLabel = (TextView) convertView.findViewById(R.id.mItemFragmentSearchNameLabel);
                holder.mItemFragmentSearchScoreLabel = (TextView) convertView.findViewById(R.id.mItemFragmentSearchScoreLabel);
                holder.levelImg = (ImageView) convertView.findViewById(R.id.levelImg);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            UserEntity entity = entityList.get(position);
            try
            {
                // If an OutOfMemoryError is thrown while loading the avatar, the loader's memory
                // cache is cleared and the row is still bound.
                ImageLoader.getInstance().displayImage(entity.getFace(), holder.mItemFragmentSearchAvatarImg, CaoLiuApplication.getGlobalImgOptions());
            } catch (OutOfMemoryError e)
            {
                ImageLoader.getInstance().clearMemoryCache();
            }
            // A live value of 0 selects the offline icon. Any other value selects the live icon.
            if (entity.getLive() == 0)
            {
                holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_offline);
            } else
            {
                holder.mItemFragmentSearchStatusImg.setBackgroundResource(R.drawable.ic_user_live);
            }
            holder.mItemFragmentSearchNameLabel.setText(entity.getNickname());

            holder.levelImg.setBackgroundResource(commMethod.getMainPlayerResourceId(entity.getGrade()));
            // For uid 1024 the label reads "ID : 1024".
            holder.mItemFragmentSearchScoreLabel.setText("ID : " + entity.getUid());
            holder.arrowIcon.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Holds a row's child views so that findViewById runs once per inflated row and not on every
     * bind.
     */
    class ViewHolder
    {
        ImageView mItemFragmentSearchAvatarImg;

        ImageView mItemFragmentSearchStatusImg;

        TextView mItemFragmentSearchNameLabel;

        TextView mItemFragmentSearchScoreLabel;

        ImageView levelImg, arrowIcon;

    }

}
