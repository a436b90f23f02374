/*
 * Displays a homework report's photos. createIntent passes the image paths, a HomeworkReportItem
 * and optional chapter titles. initData builds the screen only when at least one path arrives: a
 * header made of book and unit names, an optional title list, and a thumbnail grid through
 * PhotoGridAdapter. Tapping a thumbnail opens the photo picker library's preview at that position.
 * With no paths, only the toolbar title set in initView remains.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.adapter.HomeworkChapterAdapter;
import com.evrovo.wys.book.homework.student.model.HomeworkReportItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

import me.nereo.multi_image_selector.photopicker.intent.PhotoPreviewIntent;

/**
 * 图片预览
 */

public class PhotoShowActivity extends BaseActivity {

    private HomeworkReportItem reportItem;
    private ArrayList<String> titles;
    private GridView gridView;
    private PhotoGridAdapter gridAdapter;
    /**
     * One list is shared by the grid adapter and the preview intent, so a grid position and a
     * preview index refer to the same photo.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private TextView titleView;
    private MyRecyclerView recyclerView;

    /**
     * The report item is passed as a Parcelable, and initData reads it back with
     * getParcelableExtra.
     */
    public static Intent createIntent(Context context, ArrayList<String> paths, HomeworkReportItem reportItem, ArrayList<String> titles){
        Intent intent = new Intent(context, PhotoShowActivity.class);
        intent.putExtra("homeworkReportItem", reportItem);
        intent.putStringArrayListExtra("images", paths);
        intent.putStringArrayListExtra("titles", titles);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_show;
    }

    @Override
    protected void initView() {
        setToolBarTitle("查看图片");
    }

    @Override
    protected void initData() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra("images");
        // Every view lookup and adapter setup sits inside this check. A null or empty path list
        // leaves the grid, header and title list unbound.
        if(paths != null && paths.size()!=0){
            // The paths are copied into the field list, which was created empty when the activity
            // was constructed.
            for(String path : paths){
                photoPaths.add(path);
            }
            reportItem = getIntent().getParcelableExtra("homeworkReportItem");
            titles = getIntent().getStringArrayListExtra("titles");
            gridView = (GridView) findViewById(R.id.gridView);
            titleView = getTextView(R.id.tv_title);
            recyclerView = getMyRecyclerView(R.id.recyclerview);
            // Chapter titles are optional. Without them the recycler view gets no adapter.
            if(titles != null && titles.size() > 0){
                HomeworkChapterAdapter adapter = new HomeworkChapterAdapter(this, titles);
                recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
            }
            // The report item must be present whenever paths are given. For example, book "X" and
            // unit "Y" give the header "X Y".
            titleView.setText(reportItem.getBookName() + " " + reportItem.getUnitName());
            gridAdapter = new PhotoGridAdapter(photoPaths);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(PhotoShowActivity.this);
                    // The grid position is used directly as the preview index, because the grid
                    // adapter wraps the same photoPaths list.
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(photoPaths);
                    intent.setTypes(2);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Grid adapter with one cell per photo path. It uses the holder pattern so recycled cells skip
     * the view lookup.
     */
    private class PhotoGridAdapter extends BaseAdapter {

        private ArrayList<String> photos;
        private LayoutInflater inflater;

        public PhotoGridAdapter(ArrayList<String> photos){
            this.photos = photos;
            inflater = LayoutInflater.from(PhotoShowActivity.this);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        public String getPhoto(int i){
            return photos.get(i);
        }
        @Override
        public Object getItem(int i) {
            return getPhoto(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the stable id, since cells are never reordered.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ImageHolder holder;
            // A cell is inflated only when none can be reused. Reused cells carry their holder in
            // the view tag.
            if(convertView == null){
                holder = new ImageHolder();
                convertView = inflater.inflate(R.layout.item_photo, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            }else {
                holder = (ImageHolder) convertView.getTag();
            }
            String photoPath = photos.get(i);
            // The image is loaded on every call, because a recycled cell may still show the photo
            // from its previous position.
            ImageLoader2.loadImage(holder.imageView, photoPath);

            return convertView;
        }

        class ImageHolder{
            ImageView imageView;
        }
    }
}
