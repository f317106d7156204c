package com.meldeto.huilem.utils;

import java.text.SimpleDateFormat;

/**
 *
 * Description: 消息类型检测工具类
 * File:com.meldeto.huilem.utils.NoticeUtil.java
 */
public class NoticeUtil {

    /**
     * 判断消息是否是快捷消息
     * @param notiType
     * @param contentType
     * @param receiverType
     * @return
     */
    public static boolean isQuickPic(String notiType,String contentType,String receiverType){
        // The constants come first, so null arguments give false instead of throwing.
        return StaticValues.NotifyType.QUICK_PIC.equals(notiType) && StaticValues.NotifyContentType.PIC.equals(contentType) && StaticValues.NotifyReceiverType.CHILD.equals(receiverType);
    }

    /**
     * 构造快捷消息 ID
     * @param classId
     * @param ctime
     * @return
     */
    public static String getQuickNotiId(String classId,String ctime){
        // ctime is epoch milliseconds. The id is classId followed by yyyyMMdd in the device's time
        // zone, so each class gets one id per local day.
        long millis = Long.parseLong(ctime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String time = sdf.format(millis);
        return classId+time;
    }
}
