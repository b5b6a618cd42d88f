/*
 * Shows a secondary web page whose navigation style and right-hand buttons come from a TransmitDto
 * passed in the launching intent under the key "transmitDto". onCreate sets up the layout, the web
 * view and the close bar. If that extra is missing, it uses an empty TransmitDto instead, then
 * applies the style and loads the page. The right-region list drives the options menu twice. First
 * it builds one item per entry, using the entry's index as both item id and order. Then, on a tap,
 * that id picks the entry whose callback name and address are passed to regionMethod.
 */
package com.sylelin.fastcard.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sylelin.fastcard.R;
import com.sylelin.fastcard.base.BaseActivity;
import com.sylelin.fastcard.base.bean.RegionDetail;
import com.sylelin.fastcard.base.bean.TransmitDto;

import java.util.List;

/**
 * 二级页面：显示 url，按 transmitDto 设置导航样式与右侧按钮
 */
public class NavActivity extends BaseActivity {
    /** regionMethod 中页面地址的类型前缀 */
    private static final String TYPE_PAGE = "HTTP/HTTPS:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);
        this.setTransparent(true);
        setupPage(R.id.wv_nav);
        this.close_bar = findViewById(R.id.close_bar);
        close_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        transmitDto = (TransmitDto) getIntent().getSerializableExtra("transmitDto");
        if (transmitDto == null) {
            transmitDto = new TransmitDto();
        }
        initWebStyle(transmitDto);
        // A page address with the TYPE_PAGE prefix is loaded without it, so the prefix followed by
        // an address loads just that address; any other address loads unchanged.
        mwebView.loadUrl(webUrl.startsWith(TYPE_PAGE) ? webUrl.substring(TYPE_PAGE.length()) : webUrl);
    }

    /**
     * 右侧按钮：有图标显示图标，否则显示文字
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        List<RegionDetail> regions = transmitDto.getRightRegion();
        for (int i = 0; regions != null && i < regions.size(); i++) {
            MenuItem item = menu.add(Menu.NONE, i, i, regions.get(i).getText());
            // Icons pair with buttons by index, so a missing or shorter bitmapList leaves the
            // later buttons as text only.
            Bitmap icon = bitmapList != null && i < bitmapList.size() ? bitmapList.get(i) : null;
            if (icon != null) {
                item.setIcon(new BitmapDrawable(getResources(), icon));
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        List<RegionDetail> regions = transmitDto.getRightRegion();
        // Item ids are the list indexes assigned in onCreateOptionsMenu, so any other id, such as
        // a platform item, falls through to the default handling.
        if (item.getItemId() >= 0 && item.getItemId() < regions.size()) {
            RegionDetail detail = regions.get(item.getItemId());
            showMethod = detail.getCallFunc();
            regionMethod(this, detail.getUrl(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
