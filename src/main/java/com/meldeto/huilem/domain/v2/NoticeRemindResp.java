package com.meldeto.huilem.domain.v2;

/**
 * Reply to NoticeRemindReq; only result and msg, as in CommonResp.
 */
public class NoticeRemindResp extends CommonResp {
}
