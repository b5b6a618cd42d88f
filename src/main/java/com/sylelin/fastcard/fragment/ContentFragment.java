/*
 * Builds the main screen from a ViewPager holding three BasePager pages (home, my services,
 * personal centre), switched by a RadioGroup of tabs. initView inflates the layout and hands the
 * feedback views to MainActivity. initData must run after initView: it creates the pagers, sets
 * the adapter and wires the tab listener. It then picks the starting tab by whether
 * Constants.FIRST_PAGE_URL contains "/memberCard" or "/user". Each page loads its data when
 * selected, and pagePosition tracks the shown page so willShow can reload it.
 */
package com.sylelin.fastcard.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelin.fastcard.R;
import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.base.BaseFragment;
import com.sylelin.fastcard.base.BasePager;
import com.sylelin.fastcard.custom_view.NoScrollViewPager;
import com.sylelin.fastcard.impl.CategoryPager;
import com.sylelin.fastcard.impl.HomePager;
import com.sylelin.fastcard.impl.MinePager;
import com.sylelin.fastcard.utils.Constants;

import java.util.ArrayList;

/**
 * 主页面内容详情
 */
public class ContentFragment extends BaseFragment{

    private NoScrollViewPager mViewPager;

    /** tab放置按钮的组RadioGroup */
    public RadioGroup rgGroup;

    private RadioButton homeTab;
    private RadioButton serviceTab;
    private RadioButton mineTab;
    public TextView msgMark;
    private RelativeLayout feedbackRel;
    private ImageView feedbackImg;

    private ArrayList<BasePager> mPagers;
    /**
     * Index of the page being shown. It is set once after the starting tab is checked and again on
     * every page selection, and willShow reads it.
     */
    public int pagePosition = 0;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_content, null);

        mViewPager = view.findViewById(R.id.vp_content);
        rgGroup = view.findViewById(R.id.rg_group);
        homeTab = view.findViewById(R.id.rb_home);
        serviceTab = view.findViewById(R.id.rb_category);
        mineTab = view.findViewById(R.id.rb_mine);
        msgMark = view.findViewById(R.id.msg_mark);
        feedbackRel = view.findViewById(R.id.feedbackRel);
        feedbackImg = view.findViewById(R.id.feedbackImg);

        ((MainActivity)mActivity).feedbackRel = feedbackRel;
        ((MainActivity)mActivity).feedbackImg = feedbackImg;
        return view;
    }

    @Override
    public void initData() {
        // The list order must match the tab positions 0, 1 and 2 used by the tab listener,
        // chooseTab and getCount.
        mPagers = new ArrayList<>();
        mPagers.add(new HomePager(mActivity,msgMark));//首页
        mPagers.add(new CategoryPager(mActivity,msgMark));//我的服务
        mPagers.add(new MinePager(mActivity,msgMark));//个人中心


        mViewPager.setAdapter(new ContentAdapter());


        // Passing false jumps straight to the page with no animation. The page change listener
        // added below then loads that page's data.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home://首页：滑动到第一页
                        mViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_category://我的服务
                        mViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.rb_mine://个人中心
                        mViewPager.setCurrentItem(2, false);
                        break;
                    default:
                        break;
                }
            }
        });
        // The tab listener is already registered, so a tab that becomes checked also moves the
        // pager. initData is called directly because the page listener is not attached yet. For
        // example, a URL containing "/user" checks the mine tab, moves to page 2 and loads
        // MinePager.
        if(Constants.FIRST_PAGE_URL.contains("/memberCard")){
            homeTab.setChecked(true);
            //跳到首页
            mPagers.get(0).initData();
        } else if (Constants.FIRST_PAGE_URL.contains("/user")) {//在“个人中心”页
            mineTab.setChecked(true);
            mPagers.get(2).initData();
        } else {//在“我的服务”页
            serviceTab.setChecked(true);
            mPagers.get(1).initData();
        }
        // Read after the tab is checked, so it holds the starting page rather than the pager's
        // default.
        pagePosition = mViewPager.getCurrentItem();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            //维护一个position
            public void onPageSelected(int position) {
                pagePosition = position;
                // Every selection reruns that page's initData, so returning to a tab reloads it.
                mPagers.get(position).initData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    /**
     * 选择对应的tab
     */
    public void chooseTab(int position) {
        // All three tabs are unchecked first, then the wanted one is checked both on its button
        // and through the group, which fires the tab listener and moves the pager. A position
        // outside 0..2 leaves every tab unchecked.
        clearTab();
        switch (position) {
            case 0: // 首页
                homeTab.setChecked(true);
                rgGroup.check(R.id.rb_home);
                break;
            case 1: // 我的服务
                serviceTab.setChecked(true);
                rgGroup.check(R.id.rb_category);
                break;
            case 2: // 个人中心
                mineTab.setChecked(true);
                rgGroup.check(R.id.rb_mine);
                break;
        }
    }

    /**
     * 清除tab状态
     */
    private void clearTab() {
        homeTab.setChecked(false);
        serviceTab.setChecked(false);
        mineTab.setChecked(false);
    }

    /**
     * 重新加载当前页的数据
     */
    public void willShow(){
        // Reloads the page named by pagePosition. initData must have run first, because mPagers is
        // null before that.
        mPagers.get(pagePosition).initData();
    }

    /**
     * Serves the pagers' prebuilt root views instead of creating new ones. A view is added on
     * instantiate and removed on destroy, so it can be added again later.
     */
    class ContentAdapter extends PagerAdapter{

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BasePager pager = mPagers.get(position);
            View mRootView = pager.mRootView;
            container.addView(mRootView);
            return mRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the pagers added in initData.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the root view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }
    }
}
