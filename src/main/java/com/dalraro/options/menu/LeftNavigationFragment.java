/*
 * Builds the left navigation drawer: a list of icon-and-title items from two parallel resource
 * arrays, a tap on the avatar that opens UserInfoActivity, and a header filled from driver info
 * loaded through LeftNavigationPresenter. onAttach captures the host context and, if the host
 * implements the item click listener, that listener. setupViews then uses the context and
 * initialized hands the listener to the adapter, so onAttach must run first.
 */
package com.dalraro.options.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.mvp.factory.MvpPresenter;
import com.android.framework.mvp.view.BaseMvpView;
import com.google.gson.JsonObject;
import com.dalraro.R;
import com.dalraro.options.menu.adapter.LeftNavigationAdapter;
import com.dalraro.options.menu.mvp.LeftNavigationPresenter;
import com.dalraro.options.userinfo.UserInfoActivity;
import com.dalraro.pojo.menu.DriverInfo;
import com.dalraro.pojo.menu.NavItem;
import com.dalraro.service.AbstractParentFragment;
import com.dalraro.service.TaskID;
import com.library.base.OnRecyclerViewItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

@MvpPresenter(LeftNavigationPresenter.class)
public class LeftNavigationFragment extends AbstractParentFragment<BaseMvpView, LeftNavigationPresenter> implements
        BaseMvpView {

    private Context context;
    private ImageView userImageImageView;
    private TextView usernameTextView;
    private RecyclerView navigationView;

    /**
     * Taken from the host in onAttach; it stays null when the host does not implement the
     * listener, and the adapter then receives that null.
     */
    private OnRecyclerViewItemClickListener<NavItem> itemClickListener;


    @Override
    protected int getLayoutId() {
        return R.layout.navigation_left;
    }

    @Override
    protected void setupViews(View parentView) {
        userImageImageView = parentView.findViewById(R.id.personal_userimg_ImageView);
        usernameTextView = parentView.findViewById(R.id.personal_username_TextView);
        navigationView = parentView.findViewById(R.id.general_RecyclerView);

        // Uses the context saved in onAttach, which Android calls before the fragment's views are
        // created.
        navigationView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initialized(Bundle savedInstanceState) {
        String[] titles = getResources().getStringArray(R.array.nav_text_array);
        TypedArray icons = getResources().obtainTypedArray(R.array.nav_icon_array);

        List<NavItem> data = new ArrayList<>();
        // Titles and icons are matched by index, so the icon array needs at least as many entries
        // as the title array; with four titles, icons 0 to 3 are read.
        for (int i = 0; i < titles.length; ++i) {
            NavItem item = new NavItem();
            item.setIcon(icons.getDrawable(i));
            item.setTitle(titles[i]);
            data.add(item);
        }

        LeftNavigationAdapter adapter = new LeftNavigationAdapter(data);
        navigationView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(itemClickListener);
        // Recycled only after every drawable has been read from it.
        icons.recycle();

        userImageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UserInfoActivity.class);
            }
        });
    }

    @Override
    public void threadTask() {
        JsonObject params = new JsonObject();
        // Requests driver info with no parameters; the result comes back through
        // notifyDataSetChanged.
        getMvpPresenter().executeRequest(activity, TaskID.TASK_DRIVER_INFO, params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        if (context instanceof OnRecyclerViewItemClickListener) {
            // Unchecked cast: the host's listener is assumed to accept NavItem clicks.
            itemClickListener = (OnRecyclerViewItemClickListener<NavItem>) context;
        }
    }

    @Override
    public void notifyDataSetChanged(Object data, Enum reqId) {
        // Anything other than a DriverInfo is ignored.
        if (data instanceof DriverInfo) {
            DriverInfo info = (DriverInfo) data;
            // The default avatar shows while the image loads and also when loading fails.
            Picasso.get()
                    .load(info.getDriverImage())
                    .placeholder(R.mipmap.user_pic_default_male)
                    .error(R.mipmap.user_pic_default_male)
                    .into(userImageImageView);
            usernameTextView.setText(info.getDriverName());
        }
    }
}
