/*
 * DownLoadAdapter for KanTuPeiYinListItem rows. Its only change is getName, which reads the name
 * from that type instead of casting to DownLoadItem.
 */
package com.evrovo.wys.book.download;

import android.content.Context;

import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;

import java.util.List;

/**
 * 看图配音的下载列表
 */
public class KanTuPeiYinAdapter extends DownLoadAdapter<KanTuPeiYinListItem> {

    public KanTuPeiYinAdapter(Context context, List<KanTuPeiYinListItem> data, ItemActionListener listener) {
        super(context, data, listener);
    }

    @Override
    protected String getName(KanTuPeiYinListItem item) {
        return item.getName();
    }
}
