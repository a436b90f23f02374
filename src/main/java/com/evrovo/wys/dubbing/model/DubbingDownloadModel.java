/*
 * Holds the local file names and saved update records for the eDownLoadFileKanTuPeiYin download,
 * and turns a payment order response into a BookWXPayItem. The constructor does all setup at once,
 * so a fresh instance already has both names and the record list. parsePayItem keeps no state and
 * can be called any number of times.
 */
package com.evrovo.wys.dubbing.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.wys.book.download.model.DownloadModel;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.model.BaseModel;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.pay.BookWXPayItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DubbingDownloadModel extends BaseModel {

    private Context context;
    public String fileName = "", zipFileName = "";
    private DownloadModel downloadModel;
    private List<FileUpdateInfo> downloadFiles = new ArrayList<>();
    private String fileType = "hb";


    public DubbingDownloadModel(Context context) {
        super();
        this.context = context;
        downloadModel = new DownloadModel(context);
        // This replaces the empty list set at the field with the records DownloadModel returns for
        // type "hb". The field's own initial list is only a placeholder until this line runs.
        downloadFiles = downloadModel.findUpdateInfos(fileType);
        // Both names come from the same enum entry with an empty first argument; zipFileName
        // carries the "zip" extension and fileName does not.
        zipFileName = DownLoadFileDefine.getFileNameWithExtension("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "zip");
        fileName = DownLoadFileDefine.getFileName("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin);
    }

    /**
     * A null or empty response returns null rather than an empty item. Any missing key, or a
     * totalFee that is not numeric, throws JSONException to the caller, so no partially filled
     * item is ever returned.
     */
    public BookWXPayItem parsePayItem(String response) throws JSONException {
        BookWXPayItem wxPayItem = null;
        if (!TextUtils.isEmpty(response)) {
            wxPayItem = new BookWXPayItem();
            JSONObject jsonObject = new JSONObject(response);
            wxPayItem.setId(jsonObject.getString("id"));
            wxPayItem.setBody(jsonObject.getString("body"));
            wxPayItem.setCreateDate(jsonObject.getString("createDate"));
            wxPayItem.setOutTradeNo(jsonObject.getString("outTradeNo"));
            wxPayItem.setPuserId(jsonObject.getString("puserId"));
            wxPayItem.setSubject(jsonObject.getString("subject"));
            wxPayItem.setTotalFee(jsonObject.getDouble("totalFee"));
            wxPayItem.setAppid(jsonObject.getString("appid"));
            wxPayItem.setmPackage(jsonObject.getString("package"));
            wxPayItem.setNoncestr(jsonObject.getString("noncestr"));
            wxPayItem.setPartnerid(jsonObject.getString("partnerid"));
            wxPayItem.setSign(jsonObject.getString("sign"));
            wxPayItem.setPrepayid(jsonObject.getString("prepayid"));
            wxPayItem.setTimestamp(jsonObject.getString("timestamp"));
        }
        return wxPayItem;
    }

}
