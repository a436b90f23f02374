/*
 * Counts speech-evaluation requests, successes and failures in memory through one shared instance.
 * upload() merges these counts into an hourly record through FlippedService: when the service
 * already has a record for the current hour, the local counts are added to it; otherwise a new
 * record is built from them. After the record is sent the counters go back to zero, so each count
 * is uploaded once.
 */
package com.galveren.ienglish.speech.helper;

import android.content.Context;

import com.galveren.flippedjxb.sdk.SDKClient;
import com.galveren.flippedjxb.sdk.db.SpeechTj;
import com.galveren.flippedjxb.sdk.service.FlippedService;

import org.apache.log4j.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SpeechUsageStats {

    private static SpeechUsageStats instance;

    private Context context;

    /// <summary>
    /// 日志
    /// </summary>
    private static Logger logger = Logger.getLogger(SpeechUsageStats.class);

    private int requestCount = 0;
    //成功次数统计
    private int successCount = 0;
    //失败次数统计
    private int failCount = 0;

    /**
     * The Context is stored only by the first call; contexts passed to later calls are not used.
     */
    public static SpeechUsageStats getInstance(Context context) {
        if (null == instance) {
            instance = new SpeechUsageStats();
            instance.context = context;
        }
        return instance;
    }

    public void recordRequest() {
        requestCount++;
    }

    public void recordSuccess() {
        successCount++;
    }

    public void recordFailure(){
        failCount++;
    }

    public void reset() {
        requestCount = 0;
        successCount = 0;
        failCount = 0;
    }

    private SpeechTj buildTj() {
        SpeechTj tj = new SpeechTj();
        tj.setRequestFrequency(requestCount);
        tj.setFailFrequency(failCount);
        tj.setSuccessFrequency(successCount);
        return  tj;
    }

    public void upload() {
        // Nothing is sent when all three counters are zero.
        if (requestCount != 0 || successCount != 0 || failCount != 0) {
            // The timestamp is floored to the hour, so every upload within the same hour is added
            // to one record.
            long timestamp = toHourMillis(System.currentTimeMillis());

            SpeechTj tj = SDKClient.getService(FlippedService.class).cxyytj(timestamp, context);
            if (tj != null) {
                tj.setSuccessFrequency(tj.getSuccessFrequency() + successCount);
                tj.setFailFrequency(tj.getFailFrequency() + failCount);
                tj.setRequestFrequency(tj.getRequestFrequency() + requestCount);
                // The merged record is stamped with the hour timestamp before being sent back.
                tj.setXunfeiTimestamp(timestamp);

                logger.info("[语音使用统计]：存在相同时间节点");
            } else {
                logger.info("[语音使用统计]：不存在相同时间节点");
                tj = buildTj();
                tj.setXunfeiTimestamp(timestamp);
            }
            logger.info("[语音使用统计]：]userid："+ SDKClient.getService(FlippedService.class).getUser(context).getUserID());
            tj.setAppId(SDKClient.getService(FlippedService.class).getUser(context).getAppID());
            tj.setUserId(SDKClient.getService(FlippedService.class).getUser(context).getUserID());
            SDKClient.getService(FlippedService.class).yytj(tj, context);
            // Counters are cleared only after yytj returns; an exception before this point keeps
            // them for the next upload.
            reset();
        }
    }

    /**
     * 将时间戳转换成小时单位的毫秒时间（时间戳只关注小时单位，跳过分钟和秒）
     * @param timeInMillis 毫秒时间
     * @return 跳过分钟和秒的毫秒时间
     */
    private long toHourMillis(long timeInMillis) {
        // Formats the time as "yyyy-MM-dd HH" in the default time zone and parses it back,
        // dropping minutes, seconds and milliseconds, e.g. 14:37:12 becomes 14:00:00 on the same
        // day. It returns 0 if parsing fails.
        SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyy-MM-dd HH");
        long hourTimeInMillis = 0;
        try {
            hourTimeInMillis = sdfSrc.parse(sdfSrc.format(timeInMillis)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hourTimeInMillis;
    }
}
