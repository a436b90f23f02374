package com.evrovo.wys.framework.widget.rview;

/**
 * RecyclerTipsListener whose tip click may also be handled as tipsClick.
 */
public abstract class RecyclerViewListener implements RecyclerTipsListener {

    public void tipsClick(MRecyclerTipsItem item) {
    }

    @Override
    public void TipsClick(MRecyclerTipsItem item) {
        tipsClick(item);
    }
}
