/*
 * Shows a list of image URLs as swipeable full-screen pages, opening at a chosen index. start
 * packs the list and the index into the intent. onCreate reads them back and gives the list to an
 * inline PagerAdapter. That adapter builds one fitted drawee image view per page on demand and
 * removes it when the pager drops the page.
 */
package cn.alvarel.alvarel2s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2s.BaseActivity;
import cn.alvarel.alvarel2s.R;
import cn.alvarel.alvarel2s.utils.Utils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: a pager of the given images, opened at index.
 */
public class PhotoPagerActivity extends BaseActivity {

    public static void start(Context context, List<String> urls, int index) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        // putStringArrayListExtra takes only an ArrayList, so any List is copied into one.
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        final List<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = findViewById(R.id.photoPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the image view itself as the page key, so a view matches
                // a key only when they are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                // FIT_CENTER shows the whole image scaled to the page and keeps its aspect ratio.
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                image.setImageURI(Utils.getImageUrl(container.getContext(), urls.get(position)));
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // This is set after the adapter so the index refers to existing pages; it is 0 when no
        // index was passed.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
