/*
 * Shows a swipeable intro of six images, each inflated from an item layout and handed with titles
 * "page_0" to "page_5" to a ViewPagerAdapter. The last three pages show a text link, and the final
 * page also a start button; both open WYSLoginActivity and close this screen. A row of dot
 * buttons, one per page, follows the selected page through the page-change listener and the shared
 * currentPage index. Storage permission is declared to the base class, and once both permissions
 * are granted checkFirstRun reads the RUN_COUNT value that LoginActivity increments.
 */
package com.evrovo.wys.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity
{
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    private LayoutInflater inflater;
    private List<View> pageViews = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    private LinearLayout dotsLayout;
    /**
     * Index of the page whose dot is highlighted; onPageSelected updates it and initView resets it
     * to 0 at the end.
     */
    private int currentPage;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.view_guide;
    }
    
    @Override
    protected boolean isShowTitle()
    {
        return false;
    }
    
    @Override
    protected boolean hasBackButton()
    {
        return false;
    }
    
    @Override
    protected void initView()
    {
        inflater = LayoutInflater.from(this);
        
        pager = (ViewPager) findViewById(R.id.guide_view_pager);
        
        // The page count comes from this array's length; the dot loop below makes exactly one dot
        // per page.
        int guides[] = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4, R.drawable.guide5, R.drawable.guide6};
        for(int i = 0; i < guides.length; ++ i)
        {
            View newPage = inflater.inflate(R.layout.activity_guide_item, null);
            ImageView guideImage = (ImageView) newPage.findViewById(R.id.guid_image);
            guideImage.setImageResource(guides[i]);
            // Only i == 5, the sixth page, shows the start button.
            if(i == guides.length - 1)
            {
                Button button = (Button) newPage.findViewById(R.id.guid_start);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(GuideActivity.this, WYSLoginActivity.class);
                        GuideActivity.this.startActivity(intent);
                        GuideActivity.this.finish();
                    }
                });
            }
            // With six images guides.length - 4 is 2, so i = 3, 4 and 5, the last three pages,
            // show the link; it leads to the same login screen as the start button.
            if(i > guides.length - 4)
            {
                TextView tvOpen = (TextView)newPage.findViewById(R.id.tv_open_main);
                tvOpen.setVisibility(View.VISIBLE);
                tvOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GuideActivity.this, WYSLoginActivity.class);
                        GuideActivity.this.startActivity(intent);
                        GuideActivity.this.finish();
                    }
                });
            }

            pageViews.add(newPage);
            pageTitles.add("page_" + i);
        }

        // Views and titles are parallel lists, with the title for each page at the same index as
        // its view.
        pagerAdapter = new ViewPagerAdapter(pageViews, pageTitles);
        
        pager.setCurrentItem(0);
        // Up to three pages on each side of the current one are kept alive, so with six pages most
        // of the inflated views stay attached while swiping.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            
            }
            
            @Override
            public void onPageScrolled(int view, float positionOffset, int positionOffsetPixels)
            {
            
            }
            
            @Override
            public void onPageSelected(int position)
            {
                // Keeps position inside the page range, which is also the range of valid dot
                // indexes because there is one dot per page.
                if(position >= 0 && position <= pageViews.size() - 1)
                {
                    if(currentPage != position)
                    {
                        // dotsLayout is assigned below, after this listener is added; nothing in
                        // between changes the page, so it is set by the time this runs.
                        dotsLayout.getChildAt(currentPage).setBackgroundResource(R.drawable.btn_oval_bg1);
                        dotsLayout.getChildAt(position).setBackgroundResource(R.drawable.btn_oval_white_bg);
                        currentPage = position;
                    }
                }
            }
        });
        
        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        // Each dot is 5 dp square with a 10 dp right margin, converted to pixels for the screen
        // density.
        int dotWith = ToastUtils.dip2px(this, 5);
        for(int p = 0; p < pageViews.size(); ++ p)
        {
            Button button = new Button(this);
            if(p == 0)
            {
                button.setBackgroundResource(R.drawable.btn_oval_white_bg);
            }
            else
            {
                button.setBackgroundResource(R.drawable.btn_oval_bg1);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWith, dotWith);
            layoutParams.rightMargin = dotWith * 2;
            button.setLayoutParams(layoutParams);
            dotsLayout.addView(button);
        }
        
        // Matches the dot highlighted first in the loop above and the pager's starting page.
        currentPage = 0;
    }
    
    @Override
    protected void initData()
    {
        // If both storage permissions are already granted, checkFirstRun runs now; otherwise it
        // waits for allPermissionGranted to report success.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            checkFirstRun();
        }
    }
    
    @Override
    protected BaseActivity.Permission[] requirePermission()
    {
        return new BaseActivity.Permission[]{BaseActivity.Permission.EREADWRITESTORAGE};
    }
    
    @Override
    protected void allPermissionGranted(boolean result)
    {
        // A denial leaves checkFirstRun uncalled, so the counter is never read.
        if(result == true)
        {
            checkFirstRun();
        }
    }
    
    private void checkFirstRun()
    {
        // Reads 0 when RUN_COUNT was never stored; LoginActivity.initView adds one to it each time
        // it runs.
        int count = ToastUtils.getInt(this,"RUN_COUNT",0);
        if(count == 0)
        {
            // 首次运行时暂无处理
        }
    }
}
